/*
 * One test walks through InviteActivity: showing and hiding the reward rule, validating and
 * sending an SMS invitation, and the four share buttons. Login and the screen helpers come from
 * Steps.
 */
package com.evtenex.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.evtenex.R;
import com.evtenex.ui.activity.InviteActivity;
import com.evtenex.wallet.Steps;

import org.junit.Test;

/** InviteActivity: the reward rule, an SMS invitation and sharing the invite link. */
public class InviteTest extends Steps {

	@Test
	public void invite() throws Exception {
		loginAsCoach();
		InviteActivity invite = start(InviteActivity.class, null);
		View rule = invite.findViewById(R.id.tv);
		assertTrue(texts(rule).contains("邀请其他教练使用您的邀请码注册"));
		click(invite.findViewById(R.id.rule));
		// The rule is hidden as INVISIBLE, so it keeps its space in the layout.
		assertEquals(View.INVISIBLE, rule.getVisibility());

		click(findText(invite, "短信邀请"));
		assertEquals("请输入手机号", toast());
		// Ten digits fails the format check and eleven passes; a successful send clears the field.
		type(invite, R.id.phone, "1390013900");
		click(findText(invite, "短信邀请"));
		assertEquals("手机号输入格式不正确", toast());
		type(invite, R.id.phone, "13900139000");
		click(findText(invite, "短信邀请"));
		assertEquals("短信邀请成功！", toast());
		assertEquals("", texts(invite.findViewById(R.id.phone)).trim());

		// Each share button starts an activity whose intent wraps the send intent in EXTRA_INTENT;
		// its text must end with the register link and invite code.
		for (int id : new int[] { R.id.share_1, R.id.share_2, R.id.share_3, R.id.share_4 }) {
			click(invite.findViewById(id));
			Intent send = shadowOf(invite).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
			assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/Home/User/coach_register/invite/K8M2Q6"));
			assertEquals("分享成功", toast());
		}
	}
}
