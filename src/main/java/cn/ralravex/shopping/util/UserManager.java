/*
 * Holds the current User for the whole process and stores it in preferences through
 * User.readFromPref and User.writeToPref. getUser loads the user lazily and never returns null.
 * setUser and logout replace the cached user and save it. getToken and getAccountId read
 * preferences again on each call instead of using the cached user.
 */
package cn.ralravex.shopping.util;

import android.content.Context;

import cn.ralravex.shopping.model.User;

/**
 * 用来保存和管理user相关信息的
 */
public class UserManager {
	private Context context;
	private static UserManager instance;
	private User user;

	/**
	 * Double-checked creation under the class lock. The first caller's context decides which
	 * application context is kept.
	 */
	public static UserManager getInstance(Context context) {
		if (UserManager.instance == null) {
			synchronized (UserManager.class) {
				if (UserManager.instance == null) {
					UserManager.instance = new UserManager(context);
				}
			}
		}
		return UserManager.instance;
	}

	private UserManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public synchronized User getUser() {
		if (user == null) {
			user = User.readFromPref(context);
		}

		// Reached when preferences hold no user. The empty User is cached, so later calls skip the
		// read.
		if (user == null) {
			user = new User();
		}

		return user;
	}

	public synchronized void setUser(User user) {
		// A null argument becomes an empty User, and logout relies on this to clear the stored
		// user.
		if (user == null) {
			user = new User();
		}
		this.user = user;

		User.writeToPref(context, user);
	}

	public synchronized String getToken() {
		User user = User.readFromPref(context);
		// Returns an empty string when no user or no user data is stored.
		return (user != null && user.data != null) ? user.data.token : "";
	}

	public synchronized String getAccountId() {
		User user = User.readFromPref(context);
		return (user != null && user.data != null) ? user.data.account_id : "";
	}

	/**
	 * The context parameter is unused. The result is the negation of isEmpty on the cached user.
	 */
	public boolean isLoggedIn(Context context) {
		return !getUser().isEmpty();
	}
	
	public void logout(){
		setUser(null);
	}
}
