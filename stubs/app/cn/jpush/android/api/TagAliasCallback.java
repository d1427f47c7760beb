/*
 * Stands in for the JPush push SDK's TagAliasCallback (cn.jpush.android.api), whose push server
 * can't be had here: the answer to JPushInterface.setAliasAndTags.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	/** code 0: the alias and tags are kept */
	void gotResult(int code, String alias, Set<String> tags);
}
