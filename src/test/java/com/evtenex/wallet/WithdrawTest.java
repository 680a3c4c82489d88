/*
 * Robolectric tests of the withdrawal path. The wallet opens the card step, then the amount step
 * with its agreement, then the payment password, which withdraws and opens the success page.
 * Adding a card runs through the bank type list and the card form, and each hands the card back by
 * result to the screen that opened it. The checks read the balance from the server, not the
 * screen, so they compare against what was really withdrawn.
 */
package com.evtenex.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.evtenex.R;
import com.evtenex.constants.CommonConstants;
import com.evtenex.entity.CardEntity;
import com.evtenex.protocol.CardListTask;
import com.evtenex.protocol.ValidPaymentPwdTask;
import com.evtenex.protocol.WalletTask;
import com.evtenex.ui.activity.AboutActivity;
import com.evtenex.ui.activity.BankTypeSelectActivity;
import com.evtenex.ui.activity.ExchangeCashActivity;
import com.evtenex.ui.activity.ExchangeCashActivity2;
import com.evtenex.ui.activity.ExchangeCashActivity3;
import com.evtenex.ui.activity.ExchangeCashActivity4;
import com.evtenex.ui.activity.ExchangeCashActivity5;
import com.evtenex.ui.activity.ForgetPasswordActivity;
import com.evtenex.ui.activity.MyWalletActivity;
import com.evtenex.ui.dialog.ForgetPasswdDialog2;
import com.evtenex.ui.dialog.SettingOkDialog;
import com.evtenex.utils.PreferenceUtils;
import com.evtenex.utils.UserManager;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Withdrawal with a card and the payment password, the new card, adding a card. */
public class WithdrawTest extends Steps {

	/** From the card step: the card picked in its dialog (row), the phone and the agreement, then step 2. */
	private ExchangeCashActivity2 cardStep(ExchangeCashActivity step1) {
		type(step1, R.id.phone, "13800138000");
		click(findText(step1, "下一步"));
		return startNext(step1, ExchangeCashActivity2.class);
	}

	/** From the amount step: the amount, then the verified password withdraws to the success page. */
	private void cash(ExchangeCashActivity2 step2, String amount) {
		type(step2, R.id.money, amount);
		click(findText(step2, "下一步"));
		ExchangeCashActivity3 step3 = startNext(step2, ExchangeCashActivity3.class);
		type(step3, R.id.et, "123456");
		// Nothing is clicked after typing: six digits in the password field are enough to submit
		// it.
		startNext(step3, ExchangeCashActivity4.class);
	}

	private static double balance() throws Exception {
		// The balance as the server holds it, not as the screen or the cached user shows it.
		return new WalletTask().request("1").amount;
	}

	@Test
	public void withdraw() throws Exception {
		loginAsCoach();
		MyWalletActivity wallet = start(MyWalletActivity.class, null);
		click(findText(wallet, "提现"));
		ExchangeCashActivity step1 = startNext(wallet, ExchangeCashActivity.class);
		click(step1.findViewById(R.id.tv_banktype));
		pick(0);
		ExchangeCashActivity2 step2 = cardStep(step1);
		assertTrue(texts(step2).contains("中国工商银行(0123)"));
		click(step2.findViewById(R.id.xy));
		assertTrue(texts(startNext(step2, AboutActivity.class)).contains("提现协议"));
		cash(step2, "100");
		// The seeded 400 less 100 leaves 300.
		assertEquals(300, balance(), 0);
		// Withdrawing finishes the card and amount steps but leaves the wallet open.
		assertTrue(step1.isFinishing() && step2.isFinishing() && !wallet.isFinishing());
		// The withdrawal stamps last_exchange within a minute of now.
		assertTrue(System.currentTimeMillis() - PreferenceUtils.getLong(RuntimeEnvironment.getApplication(), "last_exchange", 0) < 60000);
	}

	/** A new card from the card dialog's last entry, handed back to the card step and on to the amount. */
	@Test
	public void newCard() throws Exception {
		loginAsCoach();
		ExchangeCashActivity step1 = start(ExchangeCashActivity.class, null);
		click(step1.findViewById(R.id.tv_banktype));
		// With one saved card, row 1 is the entry that adds a new one.
		pick(1);
		BankTypeSelectActivity banks = startNext(step1, BankTypeSelectActivity.class);
		((ListView) banks.findViewById(R.id.listview)).performItemClick(null, 1, 0);
		ExchangeCashActivity5 add = startNext(banks, ExchangeCashActivity5.class);
		type(add, R.id.et_card, "6217001234567890");
		type(add, R.id.phone, "13800138000");
		click(findText(add, "下一步"));
		back(add, banks);
		back(banks, step1);
		// The new card reads as its bank plus the number's last four digits, 7890, after passing
		// back through both screens.
		assertTrue(texts(step1).contains("中国建设银行(7890)"));
		ExchangeCashActivity2 step2 = cardStep(step1);
		assertTrue(texts(step2).contains("中国建设银行(7890)"));
		// back from the amount step hands its card back
		step2.onBackPressed();
		back(step2, step1);
		assertTrue(texts(step1).contains("中国建设银行(7890)"));
	}

	/** The four bank types, the card number and phone checks, add_bank and the card handed back. */
	@Test
	public void addCard() throws Exception {
		loginAsCoach();
		BankTypeSelectActivity banks = start(BankTypeSelectActivity.class, null);
		assertTrue(texts(banks).contains("中国工商银行\n储蓄卡\n中国建设银行\n储蓄卡\n中国农业银行\n储蓄卡\n中国银行\n储蓄卡\n"));
		((ListView) banks.findViewById(R.id.listview)).performItemClick(null, 3, 0);
		ExchangeCashActivity5 add = startNext(banks, ExchangeCashActivity5.class);
		// A 17-digit card number is refused, while the 16 digits in newCard and the 19 below pass.
		type(add, R.id.et_card, "62170012345678901");
		click(findText(add, "下一步"));
		assertEquals("银行卡号格式不正确", toast());
		type(add, R.id.et_card, "6217001234567890123");
		// A 10-digit phone number is refused; 11 digits pass.
		type(add, R.id.phone, "1380013800");
		click(findText(add, "下一步"));
		assertEquals("手机号输入格式不正确", toast());
		type(add, R.id.phone, "13900139000");
		server.stop();
		click(findText(add, "下一步"));
		assertEquals(CommonConstants.HTTP_ERROR, toast());
		// With the server stopped, the form stays open, so the same input can be sent again after
		// restartServer.
		assertFalse(add.isFinishing());
		restartServer();
		click(findText(add, "下一步"));
		back(add, banks);
		CardEntity card = (CardEntity) shadowOf(banks).getResultIntent().getSerializableExtra("card");
		assertEquals("中国银行(0123)", card.getBankNameAddNum());
		// The new card is saved after the seeded one at index 0, and the card handed back carries
		// its id.
		CardEntity saved = new CardListTask().request("1").list.get(1);
		assertEquals(saved.getId(), card.getId());
	}

	/** The amount step's checks, and a cash refusal (a stale cached balance) clearing the password. */
	@Test
	public void amountRules() throws Exception {
		loginAsCoach();
		CardEntity card = new CardListTask().request("1").list.get(0);
		// The amount step checks against the cached user's money, set here to match the server's
		// 400.
		UserManager.getInstance().getUser().setMoney(400);
		ExchangeCashActivity2 step2 = start(ExchangeCashActivity2.class, new Intent().putExtra("card", card));
		click(findText(step2, "下一步"));
		assertEquals("请输入提现金额", toast());
		type(step2, R.id.money, "401");
		click(findText(step2, "下一步"));
		assertEquals("可用余额不足", toast());
		// An 11-digit amount, past the range of an int, gets the same refusal as 401.
		type(step2, R.id.money, "12345678901");
		click(findText(step2, "下一步"));
		assertEquals("可用余额不足", toast());
		// The agreement starts agreed; this click clears it.
		click(step2.findViewById(R.id.agree));
		click(findText(step2, "下一步"));
		assertEquals("请选择用户协议", toast());

		// Cached money of 5000 while the server still holds 400: the amount step caps at 3000 and
		// lets 3000 through, and the server refuses at the password.
		UserManager.getInstance().getUser().setMoney(5000);
		step2 = start(ExchangeCashActivity2.class, new Intent().putExtra("card", card));
		assertEquals("最多可提现3000元", ((EditText) step2.findViewById(R.id.money)).getHint().toString());
		type(step2, R.id.money, "3001");
		click(findText(step2, "下一步"));
		assertEquals("提现额度最高为3000", toast());
		type(step2, R.id.money, "3000");
		click(findText(step2, "下一步"));
		ExchangeCashActivity3 step3 = startNext(step2, ExchangeCashActivity3.class);
		type(step3, R.id.et, "123456");
		assertEquals("余额不足", toast());
		assertEquals("", ((EditText) step3.findViewById(R.id.et)).getText().toString());
		// The refused withdrawal leaves the balance at 400.
		assertEquals(400, balance(), 0);
	}

	/** The first password set, a wrong one retried, then forgotten: identity checked and a new one set. */
	@Test
	public void password() throws Exception {
		loginAsCoach();
		Intent extras = new Intent().putExtra("card", new CardListTask().request("1").list.get(0)).putExtra("amount", "100");
		// With no payment password set, step 3 opens as the set-password screen.
		UserManager.getInstance().getUser().setSetPassword(false);
		ExchangeCashActivity3 step3 = start(ExchangeCashActivity3.class, extras);
		assertEquals("设置支付密码", texts(step3.findViewById(R.id.tv_title)).trim());
		type(step3, R.id.et, "111111");
		assertTrue(dialog() instanceof SettingOkDialog);
		// Runs the looper 1.5 s ahead so the success dialog's delayed work can finish step 3.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertTrue(step3.isFinishing());
		assertTrue(new ValidPaymentPwdTask().request("1", "111111").isStatusOk());

		step3 = start(ExchangeCashActivity3.class, extras);
		assertEquals("验证支付密码", texts(step3.findViewById(R.id.tv_title)).trim());
		type(step3, R.id.et, "222222");
		assertTrue(dialog() instanceof ForgetPasswdDialog2);
		assertSame(Looper.getMainLooper(), dialog().getWindow().getDecorView().getHandler().getLooper());
		// Choosing sure in the dialog clears the input for another try; cancel leads to the
		// forgotten-password screen.
		click(dialog().findViewById(R.id.sure));
		assertEquals("", ((EditText) step3.findViewById(R.id.et)).getText().toString());
		type(step3, R.id.et, "222222");
		click(dialog().findViewById(R.id.cancel));
		ForgetPasswordActivity forget = startNext(step3, ForgetPasswordActivity.class);
		type(forget, R.id.name, "张教练");
		type(forget, R.id.number, "440106198501012346");
		type(forget, R.id.card, "6222021234567890123");
		click(findText(forget, "下一步"));
		assertEquals("身份验证失败", toast());
		assertFalse(forget.isFinishing());
		// Only the identity number changes between the refused try and the accepted one.
		type(forget, R.id.number, "440106198501012345");
		click(findText(forget, "下一步"));
		back(forget, step3);
		// Back from the identity check, step 3 has switched to setting a new password.
		assertEquals("设置支付密码", texts(step3.findViewById(R.id.tv_title)).trim());
		type(step3, R.id.et, "333333");
		assertTrue(dialog() instanceof SettingOkDialog);
		assertTrue(new ValidPaymentPwdTask().request("1", "333333").isStatusOk());

		// the server can't be reached: said so, and the input is cleared for another try
		step3 = start(ExchangeCashActivity3.class, extras);
		// The server is stopped after the screen opens, so only the password's submit meets the
		// stopped server.
		server.stop();
		type(step3, R.id.et, "333333");
		assertEquals(CommonConstants.HTTP_ERROR, toast());
		assertEquals("", ((EditText) step3.findViewById(R.id.et)).getText().toString());
	}
}
