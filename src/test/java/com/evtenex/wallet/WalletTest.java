/*
 * Robolectric tests of the coach's wallet screen against the seeded server. They cover its figures
 * and links, and the two refusals of 提现, each of which keeps the next screen from starting.
 */
package com.evtenex.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.evtenex.protocol.CashTask;
import com.evtenex.ui.activity.AboutActivity;
import com.evtenex.ui.activity.ExchangeCashActivity;
import com.evtenex.ui.activity.MyWalletActivity;
import com.evtenex.ui.activity.WalletDetailListActvity;
import com.evtenex.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** MyWalletActivity: the wallet, its payment records, its rule and when 提现 is refused. */
public class WalletTest extends Steps {

	@Test
	public void wallet() throws Exception {
		loginAsCoach();
		MyWalletActivity wallet = start(MyWalletActivity.class, null);
		// texts gives every shown text on its own line; passing it as the message prints the whole
		// screen when the check fails.
		assertTrue(texts(wallet), texts(wallet).contains("余额\n￥400\n即将到账\n￥120\n总收入\n￥600\n已提现\n￥200\n"));
		click(findText(wallet, "明细"));
		assertTrue(texts(startNext(wallet, WalletDetailListActvity.class)).contains("提现至中国工商银行(0123)"));
		click(findText(wallet, "提现规则"));
		assertTrue(texts(startNext(wallet, AboutActivity.class)).contains("余额每周可提现一次"));
		click(findText(wallet, "提现"));
		startNext(wallet, ExchangeCashActivity.class);
	}

	/** 提现 is refused a second time in a week and with a zero balance. */
	@Test
	public void refused() throws Exception {
		loginAsCoach();
		// A withdrawal stamped now makes the once-a-week limit apply.
		PreferenceUtils.setLong(RuntimeEnvironment.getApplication(), "last_exchange", System.currentTimeMillis());
		MyWalletActivity wallet = start(MyWalletActivity.class, null);
		click(findText(wallet, "提现"));
		assertEquals("每周只能提现一次", toast());
		assertNull(shadowOf(wallet).getNextStartedActivity());

		// Withdraws the whole 400 on the server, and a fresh activity then loads the zero balance.
		assertTrue(new CashTask().request("1", "1", "400", "123456").isStatusOk());
		wallet = start(MyWalletActivity.class, null);
		click(findText(wallet, "提现"));
		assertEquals("余额不足不能提现", toast());
		assertNull(shadowOf(wallet).getNextStartedActivity());
	}
}
