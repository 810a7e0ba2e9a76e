/*
 * Handles the push SDK's answer to an alias request: on a nonzero response code it spends one of
 * AppInitializer's shared retries and reposts the alias runnable after 200 ms; otherwise it drops
 * any pending run.
 */
package cn.ralravex.shopping;

import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

class AliasResultCallback implements TagAliasCallback {

		final SetAliasRunnable owner;

		AliasResultCallback(SetAliasRunnable runnable) {
			this.owner = runnable;
		}

		@Override
		public void gotResult(int responseCode, String aliasName, Set<String> tags) {
			// Retry setting the alias a limited number of times on failure
			if (responseCode != 0 && AppInitializer.aliasRetryCount > 0) {
				AppInitializer.aliasRetryCount--;
				AppInitializer.mHandler.postDelayed(AppInitializer.setAliasRunnable, 200L);
			} else {
				AppInitializer.mHandler.removeCallbacks(AppInitializer.setAliasRunnable);
			}
		}
	}
