// Stand-in for JPush's alias/tag result callback (cn.jpush.android.api.TagAliasCallback).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	/** responseCode 0 = success. */
	void gotResult(int responseCode, String alias, Set<String> tags);
}
