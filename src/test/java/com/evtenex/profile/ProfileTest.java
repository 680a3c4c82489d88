/*
 * Checks SelfInformationActivity: the profile text, a new avatar from the gallery or camera, sex,
 * the coach's own ground and the service-area city. Each change is checked on screen. Some are
 * checked again after a fresh login reloads the user from the server. A fixed location and city
 * code are set before every test.
 */
package com.evtenex.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.location.BDLocation;
import com.evtenex.R;
import com.evtenex.app.MCApplication;
import com.evtenex.entity.AreaEntity;
import com.evtenex.entity.User;
import com.evtenex.protocol.SetTrainAreaTask;
import com.evtenex.ui.activity.CropActivity;
import com.evtenex.ui.activity.SelfInformationActivity;
import com.evtenex.ui.activity.ServiceAreaUpdateActivity;
import com.evtenex.ui.activity.TrainAddUpdateActivity;
import com.evtenex.utils.UserManager;
import com.evtenex.wallet.Steps;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** SelfInformationActivity: the profile, its avatar, sex, own training ground and service-area lists. */
public class ProfileTest extends Steps {

	@Before
	public void located() {
		// These are static fields on MCApplication, so each test resets them to a known position
		// and the city code 440100.
		MCApplication.bdLocation = new BDLocation();
		MCApplication.bdLocation.setLatitude(23.1);
		MCApplication.bdLocation.setLongitude(113.3);
		MCApplication.cityCode = 440100;
	}

	/** The coach's profile as the server has it now. */
	private static User fresh() throws Exception {
		// Logging in again reloads the user from the server into UserManager, so edits kept only
		// in memory do not show.
		loginAsCoach();
		return UserManager.getInstance().getUser();
	}

	/** Saves the ground from the ground screen started by the profile and hands it back. */
	private static void saveGround(SelfInformationActivity self, String name, String addr) {
		// ll1 opens the ground editor; back() returns its result so the profile row updates.
		click(self.findViewById(R.id.ll1));
		TrainAddUpdateActivity ground = startNext(self, TrainAddUpdateActivity.class);
		type(ground, R.id.name, name);
		type(ground, R.id.addr, addr);
		click(findText(ground, "保存"));
		back(ground, self);
	}

	@Test
	public void profile() throws Exception {
		loginAsCoach();
		SelfInformationActivity self = start(SelfInformationActivity.class, null);
		// The screen's texts are compared as one string with line breaks between views; on failure
		// the message shows the actual text.
		assertTrue(texts(self), texts(self).contains("张教练\n教练编号：JL20150001\n教练等级：LV3\n性别\n男\n教学时长\n326小时\n训练场  \n广州市海珠区新港西路135号\n服务区  \n\n学员评价(3)\n"));

		click(self.findViewById(R.id.iv));
		// The dialog's cancel button starts the gallery pick, while sure starts the camera as in
		// the camera test.
		click(dialog().findViewById(R.id.cancel));
		Intent pick = shadowOf(self).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A real 300×200 PNG in the cache directory is returned as the picked image, so the crop
		// screen has a picture to decode.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(self).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		settle();
		CropActivity crop = startNext(self, CropActivity.class);
		click(findText(crop, "确定"));
		back(crop, self);
		assertEquals("头像修改成功", toast());
		String avatar = UserManager.getInstance().getUser().getHeadicon();
		// The avatar URL must lie under the test server's files path; it is kept for the check
		// after the fresh login.
		assertTrue(avatar, avatar.startsWith(server.url() + "/files/u"));

		click(self.findViewById(R.id.ll11));
		// Cancel in the sex dialog selects the second option, saved as 2 below.
		click(dialog().findViewById(R.id.cancel));
		assertTrue(texts(self).contains("性别\n女\n"));

		saveGround(self, "东区练车场", "广州市天河区中山大道1号");
		assertTrue(texts(self).contains("训练场  \n广州市天河区中山大道1号\n"));

		click(self.findViewById(R.id.ll2));
		ServiceAreaUpdateActivity areas = startNext(self, ServiceAreaUpdateActivity.class);
		click(findText(areas, "选择城市"));
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		((ListView) pop.getContentView()).performItemClick(null, 1, 0);
		settle();
		assertEquals("东莞", toast());
		assertFalse(pop.isShowing());

		User saved = fresh();
		assertEquals(avatar, saved.getHeadicon());
		assertEquals(2, saved.getSex());
		assertEquals("广州市天河区中山大道1号", saved.getAreaEntity().getAddr());
	}

	/** A picture taken with the camera reaches the crop screen though the profile was recreated meanwhile. */
	@Test
	public void cameraPhotoAfterRecreation() throws Exception {
		loginAsCoach();
		// A controller is used instead of start() so the same activity can be recreated.
		ActivityController<SelfInformationActivity> controller = Robolectric.buildActivity(SelfInformationActivity.class).setup();
		settle();
		click(controller.get().findViewById(R.id.iv));
		click(dialog().findViewById(R.id.sure));
		Intent camera = shadowOf(controller.get()).getNextStartedActivity();
		// The picture is written to the file the camera intent names as EXTRA_OUTPUT, where the
		// activity looks for it.
		FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Recreation replaces the instance, so the result below goes to a new activity that never
		// started the camera itself.
		controller.recreate();
		settle();
		// Request code 101 arrives with no data intent, so the crop screen can only be reached
		// through the output file.
		shadowOf(controller.get()).callOnActivityResult(101, Activity.RESULT_OK, null);
		startNext(controller.get(), CropActivity.class);
	}

	/** A coach without a ground set adds one, then updates it: the server keeps the coach's one ground. */
	@Test
	public void newGround() throws Exception {
		loginAsCoach();
		// This call must succeed before the second login; afterwards the profile shows no ground
		// set.
		assertTrue(new SetTrainAreaTask().request(null, "1", 440100, false, null, null, 113.3, 23.1).isStatusOk());
		loginAsCoach();
		SelfInformationActivity self = start(SelfInformationActivity.class, null);
		assertTrue(texts(self).contains("训练场  \n未设置\n"));
		click(self.findViewById(R.id.ll1));
		TrainAddUpdateActivity ground = startNext(self, TrainAddUpdateActivity.class);
		// The name is checked before the address, so two saves show two different toasts.
		click(findText(ground, "保存"));
		assertEquals("请输入训练场的名称", toast());
		type(ground, R.id.name, "自有场地");
		click(findText(ground, "保存"));
		assertEquals("请输入训练场的地址", toast());
		saveGround(self, "自有场地", "广州市白云区机场路8号");
		assertTrue(texts(self).contains("训练场  \n广州市白云区机场路8号\n"));
		saveGround(self, "自有场地", "广州市白云区机场路9号");
		assertTrue(texts(self).contains("训练场  \n广州市白云区机场路9号\n"));
		AreaEntity area = fresh().getAreaEntity();
		// After two saves the ground still has id 3, so the second save updated the same record.
		assertEquals(3, area.getId());
		assertEquals("广州市白云区机场路9号", area.getAddr());
	}
}
