// Stand-in for Umeng update's UpdateResponse (com.umeng.update.UpdateResponse): the latest version found and its update text.
package com.umeng.update;

public class UpdateResponse {

	public boolean hasUpdate;
	public String version;
	public String updateLog;
}
