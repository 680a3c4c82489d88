/*
 * Invite screen. On creation it requests the reward rule text and a QR image of the invite link.
 * It lets the user send an SMS invite to a validated phone number, and shares an invite link to
 * one of four social platforms. Work is routed by message codes: handleBackgroundMessage calls the
 * protocol tasks and hands results to handleUiMessage through UI messages. Sharing takes two
 * steps: doShare first fetches the user's invite code into the code field, then the UI step calls
 * doshare, which builds the link from that code and posts it through the Umeng social service.
 */
package com.evtenex.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtenex.R;
import com.evtenex.base.BaseNavigationFragmentActivity;
import com.evtenex.constants.SocialConstants;
import com.evtenex.protocol.GetArticleTask;
import com.evtenex.protocol.GetInviteCodeTask;
import com.evtenex.protocol.SmsInviteTask;
import com.evtenex.utils.AppUtils;
import com.evtenex.utils.PreferenceUtils;
import com.evtenex.utils.RegexUtils;
import com.framework.base.AppException;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class InviteActivity extends BaseNavigationFragmentActivity implements
		View.OnClickListener {

	/**
	 * Filled by ViewUtils.inject in onCreate, so it is null before that call; it displays the
	 * reward rule loaded by GET_RULE.
	 */
	@ViewInject(R.id.tv)
	private TextView ruleTv;

	/**
	 * The SMS_INVITE background step reads this field's text through getValue, so the number sent
	 * is whatever the field holds at that moment; it is cleared after a successful invite.
	 */
	private EditText phone;

	/**
	 * Holds the invite code from the latest successful GET_INVITECODE response, and doshare
	 * appends it to the share link.
	 */
	private String code;
	private ImageView qrImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite);
		ViewUtils.inject(this);
		setTitle("邀请好友");
		setBackBackground(R.drawable.img_sample_back);
		findView();
		findViewById(R.id.share_1).setOnClickListener(this);
		findViewById(R.id.share_2).setOnClickListener(this);
		findViewById(R.id.share_3).setOnClickListener(this);
		findViewById(R.id.share_4).setOnClickListener(this);
		phone = (EditText) findViewById(R.id.phone);
		AppUtils.bindPhoneEdit(phone);
		findViewById(R.id.rule).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// INVISIBLE rather than GONE keeps the rule view's space in the layout
						// while it is hidden.
						ruleTv.setVisibility(ruleTv.getVisibility() == View
								.VISIBLE ? View.INVISIBLE : View.VISIBLE);
					}
				});
		// Both requests are queued at creation, and each result comes back later as a UI message
		// with the same code.
		sendEmptyBackgroundMessage(GET_RULE);
		sendEmptyBackgroundMessage(GET_QR);
	}

	private void findView() {
		qrImageView = (ImageView) findViewById(R.id.iv_qr);
	}

	/**
	 * Checks run in order: empty field, then RegexUtils.checkMobile; only a number that passes
	 * both queues SMS_INVITE.
	 */
	public void next(View view) {

		if (TextUtils.isEmpty(phone.getText())) {
			showToast("请输入手机号");
		} else if (!RegexUtils.checkMobile(getValue(phone))) {
			showToast("手机号输入格式不正确");
		} else {
			sendEmptyBackgroundMessage(SMS_INVITE);
		}
	}

	@Override
	public void onClick(View v) {
		// share_1 to share_4 map to WEIXIN (3), WEIXIN_CIRCLE (4), QQ (2) and Sina (1); any other
		// id does nothing.
		switch (v.getId()) {
		case R.id.share_1:
			doShare(WEIXIN);
			break;
		case R.id.share_2:
			doShare(WEIXIN_CIRCLE);
			break;
		case R.id.share_3:
			doShare(QQ);
			break;
		case R.id.share_4:
			doShare(Sina);
			break;

		default:
			break;
		}

	}

	/**
	 * 发送分享 1微博 2qq空间 3微信 4朋友圈
	 */
	public void doShare(final Integer type) {
		// Does not share directly: it queues GET_INVITECODE with the platform type in obj, and
		// only a successful code fetch forwards that type to doshare, so a failed fetch shares
		// nothing.
		Message message = obtainBackgroundMessage();
		message.what = GET_INVITECODE;
		message.obj = type;
		sendBackgroundMessage(message);
	}

	/**
	 * These codes travel in Message.obj and come back through Integer.parseInt(obj.toString()) in
	 * handleUiMessage, so they must stay plain integers.
	 */
	private static final int WEIXIN_CIRCLE = 4;
	private static final int WEIXIN = 3;
	private static final int QQ = 2;
	private static final int Sina = 1;

	/**
	 * Picks the content class and SSO handler by type. The Integer type compares by value against
	 * the int constants through unboxing. An unknown type shows a toast and returns before
	 * postShare.
	 */
	private void doshare(final Integer type) {
		/** 第一步 获取UMSocialService对象 */
		UMSocialService mController = UMServiceFactory
				.getUMSocialService("com.umeng.share");
		UMImage urlImage = new UMImage(InviteActivity.this,
				R.drawable.img_icon);

		// GET_QR builds the same prefix plus code, so the QR image and the shared link match while
		// the code is unchanged.
		String target = "https://cms.app.example/v2/ecar/index.php?s=/Home/User/coach_register/invite/"
				+ code;
		String content = "你以为学车只能去驾校吗？你以为教练都是凶巴巴吗？你以为攒够钱才能学车？no[NO][NO][NO]，还这么想你就out了！手脚不协调星人？一点就通星人？来吧，我们都有合适的菜哟～[阴险][阴险]";
		String title = "不知道这样学车你就out了！";
		SHARE_MEDIA platform = null;

		/** 第三步 根据不同的平台设置不同的分享内容 */
		if (type == Sina) {
			platform = SHARE_MEDIA.SINA;
			SinaShareContent sinaContent = new SinaShareContent();
			// Only the SINA content carries the link inside its text; the other platforms get it
			// only through setTargetUrl.
			sinaContent.setShareContent(content + "  " + target);
			sinaContent.setTitle(title);
			sinaContent.setTargetUrl(target);
			sinaContent.setShareMedia(urlImage);
			mController.setShareMedia(sinaContent);
		} else if (type == QQ) {
			// 设置QQ/QZone分享需要点击跳转的链接
			QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(
					InviteActivity.this, SocialConstants.QQ_KEY,
					SocialConstants.QQ_SECRET);
			// The QQ and WeChat branches register their SSO handler on every share before
			// postShare; onActivityResult depends on that registration to finish authorization.
			qZoneSsoHandler.setTargetUrl(target);
			qZoneSsoHandler.addToSocialSDK();
			platform = SHARE_MEDIA.QZONE;
			QZoneShareContent qzone = new QZoneShareContent();
			qzone.setShareContent(content);
			qzone.setTargetUrl(target);
			qzone.setTitle(title);
			// 设置图片
			qzone.setShareMedia(urlImage);
			mController.setShareMedia(qzone);
		} else if (type == WEIXIN) {// 微信
			UMWXHandler wxHandler = new UMWXHandler(InviteActivity.this,
					SocialConstants.WX_KEY, SocialConstants.WX_SECRET);
			wxHandler.showCompressToast(false);
			wxHandler.addToSocialSDK();
			platform = SHARE_MEDIA.WEIXIN;
			WeiXinShareContent weixinContent = new WeiXinShareContent();
			weixinContent.setShareContent(content);
			weixinContent.setTitle(title);
			weixinContent.setTargetUrl(target);
			weixinContent.setShareMedia(urlImage);
			mController.setShareMedia(weixinContent);
		} else if (type == WEIXIN_CIRCLE) {// 微信朋友圈
			UMWXHandler wxCircleHandler = new UMWXHandler(
					InviteActivity.this, SocialConstants.WX_KEY,
					SocialConstants.WX_SECRET);
			wxCircleHandler.showCompressToast(false);
			// setToCircle(true) is the only difference from the WEIXIN handler, which uses the
			// same keys.
			wxCircleHandler.setToCircle(true);
			wxCircleHandler.addToSocialSDK();
			platform = SHARE_MEDIA.WEIXIN_CIRCLE;
			CircleShareContent circleMedia = new CircleShareContent();
			circleMedia.setShareContent(content);
			circleMedia.setTitle(title);
			circleMedia.setTargetUrl(target);
			circleMedia.setShareMedia(urlImage);
			mController.setShareMedia(circleMedia);
		} else {
			showToast("非法分享平台");
			return;
		}

		/**
		 * 第四步 执行直接分享 参数1 为当前Activity 参数2
		 * 为分享平台 参数3 为分享操作回调
		 */
		mController.getConfig().closeToast();
		mController.postShare(InviteActivity.this, platform,
				new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA platform,
							int eCode, SocializeEntity entity) {
						// Only code 200 gives feedback; every other code ends silently.
						if (eCode == 200) {
							Toast.makeText(InviteActivity.this, "分享成功",
									Toast.LENGTH_SHORT).show();
						}
					}
				});

	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case SMS_INVITE:
			try {
				// Sends the "uid" preference, which LoginActivity saves after login, together with
				// the typed phone number.
				SmsInviteTask.CommonResponse response = new SmsInviteTask().request(
						PreferenceUtils.getString(InviteActivity.this,
								"uid"), getValue(phone));
				if (response != null && response.isOk()
						&& response.isStatusOk()) {
					// Returns early on success, so showHttpError below runs only for a failed
					// response or an AppException.
					showToast("短信邀请成功！");
					sendEmptyUiMessage(SMS_INVITE);
					return;
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			showHttpError();
			break;
		case GET_RULE: // 奖励规则
			try {
				// The rule content is forwarded as HTML text, which handleUiMessage renders with
				// Html.fromHtml.
				GetArticleTask.CommonResponse rule_response = new GetArticleTask()
						.request(4);
				if (rule_response != null && rule_response.isOk()
						&& rule_response.isStatusOk()) {
					Message msgSend = obtainUiMessage();
					msgSend.what = msg.what;
					msgSend.obj = rule_response.content;
					sendUiMessage(msgSend);
					return;
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			showHttpError();
			break;
		case GET_INVITECODE:
			try {
				// Unlike SMS_INVITE and GET_RULE, a failure here shows no error; the share simply
				// never starts.
				GetInviteCodeTask.CommonResponse codeResponse = new GetInviteCodeTask()
						.request(PreferenceUtils.getString(InviteActivity.this,
								"uid"));
				if (codeResponse != null && codeResponse.isOk()
						&& codeResponse.isStatusOk()) {
					// The field must be set before the UI message is sent, because doshare reads
					// code when that message is handled.
					code = codeResponse.code;
					Message msgSend = obtainUiMessage();
					msgSend.what = msg.what;
					msgSend.obj = msg.obj;
					sendUiMessage(msgSend);
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			break;
		case GET_QR:
			try {
				// Fetches the code separately from GET_INVITECODE and does not store it in code;
				// only the built link goes to the UI step.
				GetInviteCodeTask.CommonResponse codeResponse = new GetInviteCodeTask()
						.request(PreferenceUtils.getString(InviteActivity.this,
								"uid"));
				if (codeResponse != null && codeResponse.isOk()
						&& codeResponse.isStatusOk()) {
					Message msgSend = obtainUiMessage();
					msgSend.what = msg.what;
					msgSend.obj = "https://cms.app.example/v2/ecar/index."
							+ "php?s=/Home/User/coach_register/invite/"
							+ codeResponse.code;
					sendUiMessage(msgSend);
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
		default:
			break;
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case SMS_INVITE:
			phone.setText("");
			break;
		case GET_RULE:
			ruleTv.setText(Html.fromHtml(msg.obj.toString()));
			break;
		case GET_INVITECODE:
			// obj is the type queued by doShare; for example, share_3 queues QQ, which is 2, and
			// doshare takes the QZONE branch.
			doshare(Integer.parseInt(msg.obj.toString()));
			break;
		case GET_QR:
			// Turns the link built in GET_QR into a bitmap through createQr below.
			Bitmap qrbitmap = createQr(msg.obj.toString());
			if(qrbitmap != null){
				qrImageView.setImageBitmap(qrbitmap);
			}
		default:
			break;
		}
	}

	/**
	 * Each code pairs a case in handleBackgroundMessage with the case of the same value in
	 * handleUiMessage; the four values are distinct from each other.
	 */
	private static final int SMS_INVITE = 0x100100;
	private static final int GET_RULE = 0x100101;
	private static final int GET_INVITECODE = 0x100102;
	private static final int GET_QR = 0x100103;

	private Bitmap createQr(String link) {
		// Pixel size is dimen d_2, which getDimensionPixelSize already gives in pixels. A null
		// bitmap from createQr leaves the image unchanged.
		int qrSize = getResources().getDimensionPixelSize(R.dimen.d_2);
		return AppUtils.createQr(link, qrSize);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMSocialService mController = UMServiceFactory
				.getUMSocialService("com.umeng.share");
		/**使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		// getSsoHandler gives null for request codes that have no registered social handler, so
		// other activity results are ignored here.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
