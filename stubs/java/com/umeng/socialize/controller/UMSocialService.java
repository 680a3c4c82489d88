// Stand-in for Umeng social's UMSocialService (com.umeng.socialize.controller.UMSocialService): shares through Android's own share intent.
package com.umeng.socialize.controller;

import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMediaObject;

public class UMSocialService {

	private final SocializeConfig config = new SocializeConfig();
	private UMediaObject media;

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareMedia(UMediaObject media) {
		this.media = media;
	}

	/** Hands the title, text and link of the share content set last to a chooser of Android's ACTION_SEND (text/plain). */
	public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		BaseShareContent content = (BaseShareContent) media;
		String text = content.getShareContent();
		String link = content.getTargetUrl();
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
		send.putExtra(Intent.EXTRA_TEXT, link == null || text.contains(link) ? text : text + " " + link);
		context.startActivity(Intent.createChooser(send, content.getTitle()));
		listener.onComplete(platform, 200, new SocializeEntity());
	}
}
