/*
 * Covers the three registration steps against the in-process backend, checking each screen's
 * toasts and what the backend then holds. Step 1 registers the mobile with an SMS code and an
 * optional invite code. Step 2 stores the licence type and an optional ground and car, passing the
 * car choice to step 3. Step 3 uploads the slot photos, each taken through the camera or the
 * gallery. profile() reads the stored coach back through the login request after each step.
 */
package com.evtenex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.evtenex.R;
import com.evtenex.app.MCApplication;
import com.evtenex.entity.User;
import com.evtenex.protocol.GetPhotosTask;
import com.evtenex.protocol.GetSmsCodeTask;
import com.evtenex.protocol.LoginTask;
import com.evtenex.ui.activity.CropActivity;
import com.evtenex.ui.activity.HomeActivity;
import com.evtenex.ui.activity.LoginActivity;
import com.evtenex.ui.activity.RegistActivity1;
import com.evtenex.ui.activity.RegistActivity2;
import com.evtenex.ui.activity.RegistActivity3;
import com.evtenex.utils.PreferenceUtils;
import com.evtenex.utils.UserManager;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The three registration steps. */
public class RegistTest extends AccountTestCase {

	@Test
	public void step1RegistersAndOpensStep2() throws Exception {
		LoginActivity login = start(LoginActivity.class, null);
		// The register link on the login screen leads to step 1.
		click(findText(login, "还没有账号？注册"));
		RegistActivity1 r1 = startNext(login, RegistActivity1.class);
		type(r1, R.id.et_name, "李四");
		type(r1, R.id.et_phone, "13900000001");
		click(findText(r1, "获取验证码"));
		type(r1, R.id.et_code, server.smsCode("13900000001"));
		click(findText(r1, "有邀请码"));
		type(r1, R.id.et_invite, "K8M2Q6");
		click(findText(r1, "下一步"));
		assertEquals("邀请码激活成功", toast());
		startNext(r1, RegistActivity2.class);
		assertTrue(HomeActivity.haveNewUser);
		User user = profile(PreferenceUtils.getString(r1, "uid"));
		assertEquals("李四", user.getName());
		assertEquals(0, user.getInfo_status());
	}

	@Test
	public void step1Messages() throws Exception {
		RegistActivity1 r1 = start(RegistActivity1.class, null);
		View next = findText(r1, "下一步");
		// Pairs of expected toast and value to type: pass i clicks next, expects fields[2i], then
		// types fields[2i+1] into ids[i]; e.g. pass 2 expects the format message for the ten-digit
		// phone and then types 13800138000.
		String[] fields = {"请输入姓名", "李四", "请输入手机号", "1390000000", "手机号输入格式不正确", "13800138000", "请输入验证码", "1234"};
		int[] ids = {R.id.et_name, R.id.et_phone, R.id.et_phone, R.id.et_code};
		for (int i = 0; i < ids.length; i++) {
			click(next);
			assertEquals(fields[2 * i], toast());
			type(r1, ids[i], fields[2 * i + 1]);
		}
		// 13800138000 belongs to the seeded coach, so with every field filled the backend refuses
		// it as registered.
		click(next);
		assertEquals("该手机号已注册", toast());
		type(r1, R.id.et_phone, "13900000001");
		click(next);
		assertEquals("验证码错误", toast());
		// A letter in the code fails the format check, unlike 1234, which passed the format check
		// and was then judged wrong.
		type(r1, R.id.et_code, "12a4");
		click(next);
		assertEquals("验证码输入格式不正确", toast());
		click(findText(r1, "有邀请码"));
		click(next);
		assertEquals("请输入邀请码", toast());
		type(r1, R.id.et_invite, "AAAAAA");
		click(findText(r1, "获取验证码"));
		type(r1, R.id.et_code, server.smsCode("13900000001"));
		click(next);
		// a wrong invite code does not stop the registration
		assertEquals("邀请码激活失败", toast());
		startNext(r1, RegistActivity2.class);
		// without an invite code; no second SMS while the button counts down
		click(findText(r1, "无邀请码"));
		type(r1, R.id.et_phone, "13900000002");
		click(r1.findViewById(R.id.code));
		assertNull(server.smsCode("13900000002"));
		// The code is fetched through the task, since the button is still counting down.
		new GetSmsCodeTask().request("13900000002");
		type(r1, R.id.et_code, server.smsCode("13900000002"));
		click(next);
		startNext(r1, RegistActivity2.class);
	}

	@Test
	public void step2SavesLicenceGroundAndCar() throws Exception {
		// Step 2 runs after step 1 with a location and city code set.
		String uid = registeredWithLocation("13900000002");
		RegistActivity2 r2 = start(RegistActivity2.class, null);
		click(findText(r2, "C2"));
		// tv3 and tv5 choose to enter a ground and a car; the fields filled after each belong to
		// that choice.
		click(r2.findViewById(R.id.tv3));
		type(r2, R.id.et11, "白云训练场");
		type(r2, R.id.et1, "白云区机场路1号");
		click(r2.findViewById(R.id.tv5));
		String[] car = {"大众", "桑塔纳", "白色", "粤A54321"};
		int[] ids = {R.id.ev2, R.id.ev3, R.id.ev4, R.id.ev5};
		for (int i = 0; i < ids.length; i++) {
			type(r2, ids[i], car[i]);
		}
		click(findText(r2, "下一步"));
		// The car choice travels to step 3, which then also requires the car photo in slot 8.
		assertTrue(next(r2).getBooleanExtra("car", false));
		User user = profile(uid);
		assertEquals(1, user.getInfo_status());
		assertEquals("白云训练场", user.getAreaEntity().getName());
		assertEquals("白云区机场路1号", user.getAreaEntity().getAddr());
	}

	@Test
	public void step2Messages() throws Exception {
		String uid = registeredWithLocation("13900000002");
		RegistActivity2 r2 = start(RegistActivity2.class, null);
		View next = findText(r2, "下一步");
		click(r2.findViewById(R.id.tv3));
		click(r2.findViewById(R.id.tv5));
		String[] messages = {"请输入训练场名称", "请输入训练场地址", "请输入车辆品牌", "请输入车辆型号", "请输入车辆颜色", "请输入车牌号"};
		int[] ids = {R.id.et11, R.id.et1, R.id.ev2, R.id.ev3, R.id.ev4, R.id.ev5};
		for (int i = 0; i < ids.length; i++) {
			click(next);
			assertEquals(messages[i], toast());
			type(r2, ids[i], "x");
		}
		// without ground and car: nothing of them is sent
		click(r2.findViewById(R.id.tv4));
		click(r2.findViewById(R.id.tv6));
		click(next);
		assertFalse(next(r2).getBooleanExtra("car", true));
		assertFalse(profile(uid).isSelfAera());
	}

	@Test
	public void step3UploadsPhotosAndClosesRegistration() throws Exception {
		String uid = registered("13900000003");
		// The earlier screens are opened too, so a successful submit can be shown to finish all of
		// them.
		Activity[] open = {start(LoginActivity.class, null), start(RegistActivity1.class, null), start(RegistActivity2.class, null)};
		RegistActivity3 r3 = start(RegistActivity3.class, new Intent().putExtra("car", true));
		photo(r3, R.id.iv1, true);
		// Slot 2 goes through the gallery path, the rest through the camera.
		photo(r3, R.id.iv2, false);
		photo(r3, R.id.iv3, true);
		photo(r3, R.id.iv4, true);
		photo(r3, R.id.iv8, true);
		photo(r3, R.id.iv7, true);
		// Slot 7 leads to CropActivity; confirming there and passing its result back completes the
		// slot.
		CropActivity crop = startNext(r3, CropActivity.class);
		click(findText(crop, "确定"));
		back(crop, r3);
		click(findText(r3, "提交"));
		// Submit uploads off the main thread, so the test polls until r3 finishes.
		waitFor(finishing(r3));
		assertEquals("注册成功，等待资料审核", toast());
		for (Activity activity : open) {
			assertTrue(activity.isFinishing());
		}
		// Six slots were filled: 1, 2, 3, 4, 8 and 7.
		assertEquals(6, new GetPhotosTask().request(uid).list.size());
		User user = profile(uid);
		assertEquals(2, user.getInfo_status());
		assertNotEquals("", user.getHeadicon());
	}

	/** Slots 1 to 4 (and 8 with a car) are required; a failed upload stops; a rejected coach resubmits any photo. */
	@Test
	public void step3Rules() throws Exception {
		registered("13900000003");
		RegistActivity3 r3 = start(RegistActivity3.class, new Intent().putExtra("car", true));
		View submit = findText(r3, "提交");
		String[] messages = {"请上传身份证正面", "请上传身份证反面", "请上传教练证正面", "请上传教练证反面", "请上传车辆实拍照片"};
		int[] ids = {R.id.iv1, R.id.iv2, R.id.iv3, R.id.iv4, R.id.iv8};
		// Each submit names the first missing slot, in the order 1, 2, 3, 4, 8, before that slot
		// is filled.
		for (int i = 0; i < ids.length; i++) {
			click(submit);
			assertEquals(messages[i], toast());
			photo(r3, ids[i], true);
		}
		// a photo taken again is the one kept
		final String path = photo(r3, R.id.iv1, true, Color.RED);
		// The default picture is 0xff3366cc, whose red channel is 0x33 = 51, so a first pixel
		// above 200 means the file now holds the red one.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Bitmap kept = BitmapFactory.decodeFile(path);
				return kept != null && Color.red(kept.getPixel(0, 0)) > 200;
			}
		});
		// An unknown uid makes the upload fail: the general network toast shows and the screen
		// stays open.
		PreferenceUtils.setString(r3, "uid", "999");
		click(submit);
		assertEquals("网络异常，请稍后再试", toast());
		assertFalse(r3.isFinishing());

		// the rejected coach (uid 2) replaces one photo: sent back to review
		PreferenceUtils.setString(r3, "uid", "2");
		// Loads coach 2 and adds its stored photos to the user, so step 3 opens with them present
		// and no car extra.
		new LoginTask().request("2", null, null, "");
		UserManager.getInstance().getUser().getPhotoList().addAll(new GetPhotosTask().request("2").list);
		r3 = start(RegistActivity3.class, null);
		photo(r3, R.id.iv5, true);
		click(findText(r3, "提交"));
		waitFor(finishing(r3));
		assertEquals("资料修改成功，等待重新审核", toast());
		assertTrue(UserManager.getInstance().getUser().isReLoadPhoto());
		assertEquals(0, profile("2").getStatus());
		// the server can't be reached: the steps stay open
		UserManager.getInstance().getUser().getPhotoList().addAll(new GetPhotosTask().request("2").list);
		r3 = start(RegistActivity3.class, null);
		// Stopped after the screen has opened, so only the submit meets the unreachable backend.
		server.stop();
		click(findText(r3, "提交"));
		assertEquals("网络异常，请稍后再试", toast());
		assertFalse(r3.isFinishing());
	}

	/**
	 * Sets the static location and city code that the base class clears before each test, then
	 * registers.
	 */
	private String registeredWithLocation(String mobile) throws Exception {
		MCApplication.bdLocation = new BDLocation();
		MCApplication.cityCode = 440100;
		return registered(mobile);
	}

	/**
	 * Returns the intent step 2 started last, after checking that it opens step 3.
	 */
	private static Intent next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(RegistActivity3.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * Loads the coach through the login request, which sets UserManager's user; any earlier user
	 * is replaced.
	 */
	private static User profile(String uid) throws Exception {
		new LoginTask().request(uid, null, null, "");
		return UserManager.getInstance().getUser();
	}

	/**
	 * A condition for waitFor that holds once the activity is finishing.
	 */
	private static Callable<Boolean> finishing(final Activity activity) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		};
	}

	private static void photo(RegistActivity3 r3, int id, boolean camera) throws Exception {
		photo(r3, id, camera, 0xff3366cc);
	}

	/** Taps the slot, picks 拍照 (a picture of color written where the camera writes it) or 相册 (a file URI), waits for it to show; its path. */
	private static String photo(RegistActivity3 r3, int id, boolean camera, int color) throws Exception {
		final ImageView iv = (ImageView) r3.findViewById(id);
		click(iv);
		// The slot opens a dialog offering camera or gallery.
		click(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), camera ? "拍照" : "相册"));
		Intent intent = shadowOf(r3).getNextStartedActivityForResult().intent;
		Intent data = null;
		String path;
		if (camera) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, intent.getAction());
			// The camera writes where EXTRA_OUTPUT points, so the test writes the PNG to that
			// path.
			path = ((Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		} else {
			// A gallery pick returns a file URI as the result data; one file per slot id keeps the
			// slots apart.
			path = new File(r3.getCacheDir(), "gallery" + id + ".png").getPath();
			data = new Intent().setData(Uri.fromFile(new File(path)));
		}
		png(path, color);
		// RESULT_OK comes with null data for the camera and with the file URI for the gallery.
		shadowOf(r3).receiveResult(intent, Activity.RESULT_OK, data);
		settle();
		assertEquals(View.GONE, ((ViewGroup) iv.getParent()).getChildAt(1).getVisibility());
		// Slot 7 goes on to CropActivity instead of showing the picture right away, so its
		// drawable is not awaited.
		if (id != R.id.iv7) {
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return iv.getDrawable() != null;
				}
			});
		}
		return path;
	}
}
