/*
 * Holds the signed-in user's data and keeps it in preferences as a single serialized string.
 * readFromPref turns that string back into a User, and writeToPref stores one or clears the key.
 * isEmpty decides whether the object stands for a logged-in user by checking the token. equals and
 * hashCode defer entirely to PersonModel, which compares and hashes every one of its eleven
 * fields.
 */
package cn.ralravex.shopping.model;

import android.content.Context;

import cn.briletia.common.json.JSONBean;
import cn.briletia.common.util.PreferenceUtils;
import cn.briletia.common.util.SerializeUtils;
import cn.briletia.common.util.StringUtils;

public class User implements JSONBean {

	/**
	 * 用户
	 */
	private static final long serialVersionUID = 7192176049117993028L;
	public PersonModel data;

	public boolean isEmpty() {
		// Empty when data is missing or its token fails StringUtils.isNotEmpty. For example, a
		// User whose data has a null token counts as empty even if account_id is set.
		return data == null || !StringUtils.isNotEmpty(data.token);
	}
	
	/**
	 * Both readFromPref and writeToPref use this one key, so they must keep sharing it or a stored
	 * user will not be found.
	 */
	private static final String PREF_KEY_LOGINED_USER = "pref_key_logined_user";

	/**
	 * The instanceof check returns null both when nothing usable is stored and when the
	 * deserialized object is some other type, so callers must handle null.
	 */
	public static User readFromPref(Context context) {
		Object obj = SerializeUtils.deserializeFromString(PreferenceUtils
				.getInstance(context).getString(PREF_KEY_LOGINED_USER));
		return (obj instanceof User) ? ((User) obj) : null;
	}

	/**
	 * If StringUtils.isEmpty reports the serialized string empty, the key is removed instead of
	 * written. A later readFromPref then finds no User.
	 */
	public static void writeToPref(Context context, User user) {
		String str = SerializeUtils.serializeToString(user);
		if (StringUtils.isEmpty(str)) {
			PreferenceUtils.getInstance(context).remove(PREF_KEY_LOGINED_USER);
		} else {
			PreferenceUtils.getInstance(context).putString(
					PREF_KEY_LOGINED_USER, str);
		}
	}

	/**
	 * Built from data's hash alone with the usual 31 multiplier. A null data gives 31*1+0 = 31,
	 * and Users whose data are equal by PersonModel.equals hash alike, matching equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((data == null) ? 0 : data.hashCode());
		return result;
	}

	/**
	 * Equal only when both objects are exactly User, since getClass rejects subclasses. Their data
	 * must also both be null or be equal by PersonModel.equals.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		User other = (User) obj;
		if (data == null) {
			if (other.data != null)
				return false;
		} else if (!data.equals(other.data))
			return false;
		return true;
	}

	/**
	 * Holds the account fields. token is the field User.isEmpty checks, and balance and
	 * income_balance are strings rather than numbers.
	 */
	public static class PersonModel implements JSONBean {

		/**
		 * 用户
		 */
		private static final long serialVersionUID = 2794931449926141980L;
		public String account_id;
		public String avatar;
		public String nickname;
		public int is_disturb;
		public int is_register;
		public int score;
		public String balance;
		public int is_sign;
		public String sign_days;
		/**
		 * A non-empty token is what makes User.isEmpty return false.
		 */
		public String token;
		public String income_balance;

		/**
		 * Folds all eleven fields in a fixed order as result = 31*result + h, where a null string
		 * counts 0 and an int adds as is. Score is folded ninth, so a score higher by 1 shifts the
		 * hash by 31*31 = 961, while token, folded last, shifts it by its own string hash.
		 * Overflow simply wraps.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result
					+ ((account_id == null) ? 0 : account_id.hashCode());
			result = prime * result
					+ ((avatar == null) ? 0 : avatar.hashCode());
			result = prime * result
					+ ((balance == null) ? 0 : balance.hashCode());
			result = prime
					* result
					+ ((income_balance == null) ? 0 : income_balance.hashCode());
			result = prime * result + is_disturb;
			result = prime * result + is_register;
			result = prime * result + is_sign;
			result = prime * result
					+ ((nickname == null) ? 0 : nickname.hashCode());
			result = prime * result + score;
			result = prime * result
					+ ((sign_days == null) ? 0 : sign_days.hashCode());
			result = prime * result + ((token == null) ? 0 : token.hashCode());
			return result;
		}

		/**
		 * Compares all eleven fields, treating two null strings as equal and requiring the exact
		 * same class. It checks the same fields as hashCode, so equal objects always hash alike.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			PersonModel other = (PersonModel) obj;
			if (account_id == null) {
				if (other.account_id != null)
					return false;
			} else if (!account_id.equals(other.account_id))
				return false;
			if (avatar == null) {
				if (other.avatar != null)
					return false;
			} else if (!avatar.equals(other.avatar))
				return false;
			if (balance == null) {
				if (other.balance != null)
					return false;
			} else if (!balance.equals(other.balance))
				return false;
			if (income_balance == null) {
				if (other.income_balance != null)
					return false;
			} else if (!income_balance.equals(other.income_balance))
				return false;
			if (is_disturb != other.is_disturb)
				return false;
			if (is_register != other.is_register)
				return false;
			if (is_sign != other.is_sign)
				return false;
			if (nickname == null) {
				if (other.nickname != null)
					return false;
			} else if (!nickname.equals(other.nickname))
				return false;
			if (score != other.score)
				return false;
			if (sign_days == null) {
				if (other.sign_days != null)
					return false;
			} else if (!sign_days.equals(other.sign_days))
				return false;
			if (token == null) {
				if (other.token != null)
					return false;
			} else if (!token.equals(other.token))
				return false;
			return true;
		}

	}
}
