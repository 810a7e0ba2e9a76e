/*
 * Sends the stored account id to the push SDK as the alias; AliasResultCallback decides whether to
 * retry.
 */
package cn.ralravex.shopping;

import cn.jpush.android.api.JPushInterface;

final class SetAliasRunnable implements Runnable {

		@Override
		public void run() {
			JPushInterface.setAlias(AppInitializer.appContext, AppInitializer.accountId, new AliasResultCallback(this));
		}
	}
