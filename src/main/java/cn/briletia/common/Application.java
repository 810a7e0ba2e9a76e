/*
 * Runs startup work when the process starts: onCreate calls startApp, which initializes
 * BaseHttpsManager with this application and logs the start.
 */
package cn.briletia.common;

import android.util.Log;

import cn.briletia.common.d.BaseHttpsManager;

public class Application extends android.app.Application{
	
	@Override
	public void onCreate() {
		super.onCreate();
		startApp();
	}

	/**
	 * 需要在app启动时操作的内容
	 */
	protected void startApp(){
		BaseHttpsManager.init(this);
		Log.i("Application", "Application onAppStart");
	}
	
	
}
