/*
 * Checks the message list: the server's three notifications in order, and how a long one collapses
 * to two lines and expands when tapped.
 */
package com.evtenex.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.evtenex.R;
import com.evtenex.ui.activity.MessageListActvity;
import com.evtenex.wallet.Steps;

import org.junit.Test;

/** MessageListActvity: the notifications, a long one collapsed and expanded by a tap. */
public class MessageTest extends Steps {

	@Test
	public void messages() throws Exception {
		loginAsCoach();
		MessageListActvity messages = start(MessageListActvity.class, null);
		ListView list = (ListView) messages.findViewById(R.id.listview);
		assertEquals(3, list.getChildCount());
		assertTrue(texts(messages).contains("审核通过\n您的教练资料已审核通过，现在可以设置可预约时间了。\n新预约\n"));
		TextView notice = (TextView) list.getChildAt(2).findViewById(R.id.content);
		// The collapsed height is kept so that expanding can be checked as more than twice it, and
		// collapsing again as exactly equal to it.
		int collapsed = notice.getHeight();
		assertEquals(2, notice.getLineCount());
		click(notice);
		assertTrue(notice.getHeight() > collapsed * 2);
		click(notice);
		assertEquals(collapsed, notice.getHeight());
		assertEquals(2, ((TextView) list.getChildAt(1).findViewById(R.id.content)).getLineCount());
	}
}
