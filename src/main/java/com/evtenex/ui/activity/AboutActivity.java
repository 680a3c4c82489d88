/*
 * Shows one server article. onCreate sets the title from the id and posts message 1048832 to the
 * background. The background handler fetches the article and posts its content back under the same
 * code, and the UI handler renders that content as HTML. A failed or refused fetch ends in
 * showHttpError.
 */
package com.evtenex.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.widget.TextView;

import com.evtenex.R;
import com.evtenex.base.BaseNavigationFragmentActivity;
import com.evtenex.protocol.GetArticleTask;
import com.framework.base.AppException;

/**
 * The article of the int extra "id" (1 about, 3 withdrawal rules, 5 user agreement) as HTML.
 */
public class AboutActivity extends BaseNavigationFragmentActivity {
	private int id;
	private TextView tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// Defaults to 1; any id other than 3 or 5 gets the about title.
		id = getIntent().getIntExtra("id", 1);
		setTitle(id == 3 ? "提现规则" : id == 5 ? "用户协议" : "关于我们");
		setBackBackground(R.drawable.img_sample_back);
		tv = (TextView) findViewById(R.id.tv);
		sendEmptyBackgroundMessage(1048832);
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		if (msg.what == 1048832)
			tv.setText(Html.fromHtml((String) msg.obj));
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		if (msg.what == 1048832) {
			try {
				GetArticleTask.CommonResponse response = new GetArticleTask().request(id);
				if (response != null && response.isOk() && response.isStatusOk()) {
					Message me = obtainUiMessage();
					me.what = 1048832;
					me.obj = response.content;
					sendUiMessage(me);
					// Returning here skips showHttpError; every other path, AppException included,
					// falls through to it.
					return;
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			showHttpError();
		}
	}
}
