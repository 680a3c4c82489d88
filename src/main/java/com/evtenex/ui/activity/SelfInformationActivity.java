/*
 * Shows the signed-in coach's profile, read from the user held by UserManager, and lets the coach
 * change the head icon, the sex and the training area. For the head icon, a result under request
 * 101 is read back from the photoPath file and a result under 102 carries an image URI. Both go to
 * CropActivity, whose result under 1110 is uploaded with type 7. The chosen sex is sent to
 * SetProfileTask on the background thread, and UI message 1048834 redraws the label once the
 * server accepts it. A training area returned under request 103 triggers UI message 1048832, which
 * shows the area's address.
 */
package com.evtenex.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtenex.R;
import com.evtenex.base.BaseNavigationFragmentActivity;
import com.evtenex.entity.AreaEntity;
import com.evtenex.entity.EvaluationEntity;
import com.evtenex.entity.PhotoEntity;
import com.evtenex.entity.User;
import com.evtenex.protocol.SetProfileTask;
import com.evtenex.ui.dialog.PickPhotoDialog;
import com.evtenex.ui.dialog.SexDialog;
import com.evtenex.utils.EvalueViewManager4;
import com.evtenex.utils.FileUtils;
import com.evtenex.utils.ImageLoaderUtils;
import com.evtenex.utils.PreferenceUtils;
import com.evtenex.utils.UserManager;
import com.framework.base.AppException;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelfInformationActivity extends BaseNavigationFragmentActivity implements View.OnClickListener {

	/**
	 * Snapshot of UserManager's user, taken in findViews and replaced after a successful sex
	 * change so that the 1048834 redraw reads the new value.
	 */
	private User user;

	private TextView tvName, tvLicense, tvLevel, tvHours, tvSelfArea, tvServiceArea;
	private ImageView iv, verifiedIv;
	/**
	 * Temp file handed to PickPhotoDialog and read back under request 101; it is saved in
	 * onSaveInstanceState and renewed after each successful upload.
	 */
	private String photoPath;
	private List<EvaluationEntity> list;
	private TextView evalue;
	/**
	 * Starts as the user's own area and is replaced by the entity that TrainAddUpdateActivity
	 * returns under request 103.
	 */
	private AreaEntity areaEntity;
	private TextView sex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_self_information);
		setTitle("个人信息");
		setBackBackground(R.drawable.img_sample_back);
		findViews();
		// The temp path is fixed before any photo dialog can open, because request 101 reads the
		// camera result back from this same file; a screen recreated while the camera is in front
		// keeps it.
		photoPath = savedInstanceState != null ? savedInstanceState.getString("photoPath") : FileUtils.getTakePhotoTempPath();
		loadData();

	}

	/**
	 * Caches the user and area and binds the views; it must run before loadData, which
	 * dereferences both. The reviews list is only inflated when it has entries.
	 */
	@SuppressLint("CutPasteId")
	private void findViews() {
		user = UserManager.getInstance().getUser();
		areaEntity = user.getAreaEntity();
		tvName = (TextView) findViewById(R.id.tv_name);
		tvLicense = (TextView) findViewById(R.id.tv_license);
		tvLevel = (TextView) findViewById(R.id.tv_level);
		tvHours = (TextView) findViewById(R.id.tv_hours);
		tvSelfArea = (TextView) findViewById(R.id.tv_self_area);
		tvServiceArea = (TextView) findViewById(R.id.tv_service);
		evalue = (TextView) findViewById(R.id.evalue);
		sex = (TextView) findViewById(R.id.sex);
		verifiedIv = (ImageView) findViewById(R.id.menu_iv);

		findViewById(R.id.ll1).setOnClickListener(this);
		findViewById(R.id.ll2).setOnClickListener(this);
		findViewById(R.id.ll11).setOnClickListener(this);

		iv = (ImageView) findViewById(R.id.iv);
		// The verified badge keeps its layout visibility unless status is exactly 1.
		if (user.getStatus() == 1) {
			verifiedIv.setVisibility(View.VISIBLE);
		}
		iv.setOnClickListener(this);
		loadImage(user.getHeadicon(), iv, R.drawable.img_default_headicon, true);

		if (user.getReviews() != null && !user.getReviews().isEmpty()) {
			EvalueViewManager4 manager = new EvalueViewManager4(this);
			manager.dynamicAddView(null, (LinearLayout) findViewById(R.id.ll_evalue), user.getReviews());
		}
	}

	/**
	 * The training-area address is filled only when isSelfAera is true and an area exists, and the
	 * review count only when reviews exist. For example, getAssess 3 gives "教练等级：LV3", and sex 1
	 * shows 男 while any other value shows 女.
	 */
	private void loadData() {
		tvName.setText(user.getName());
		tvLicense.setText("教练编号：" + user.getSerial());
		tvLevel.setText("教练等级：LV" + user.getAssess());
		tvHours.setText(user.getClassHour() + "小时");

		findViewById(R.id.ll1).setVisibility(View.VISIBLE);
		if (user.isSelfAera()) {
			if (areaEntity != null) {
				tvSelfArea.setText(areaEntity.getAddr());
			}
		}
		list = user.getReviews();
		if (list != null && !list.isEmpty()) {
			evalue.setText("学员评价(" + list.size() + ")");
		}
		if (user.getSex() == 1) {
			sex.setText("男");
		} else {
			sex.setText("女");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv:
			new PickPhotoDialog(this, photoPath).show();
			break;
		case R.id.ll11:
			// The chosen type rides in msg.obj to handleBackgroundMessage, so the SetProfileTask
			// request runs off the UI thread.
			new SexDialog(this, new SexDialog.OnSelect() {

				@Override
				public void select(int type) {
					Message me = obtainBackgroundMessage();
					me.what = 1048832;
					me.obj = type;
					sendBackgroundMessage(me);
				}
			}).show();
			break;
		case R.id.ll1:
			// The current area, if any, is passed along so the next screen edits it rather than
			// adding a new one; its answer arrives as request 103.
			Intent intent = new Intent(this, TrainAddUpdateActivity.class);
			Bundle bundle = new Bundle();
			if (areaEntity != null) {
				bundle.putSerializable("entity", areaEntity);
			}
			intent.putExtras(bundle);
			startActivityForResult(intent, 103);
			break;
		case R.id.ll2:
			startActivity(ServiceAreaUpdateActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photoPath", photoPath);
	}

	/**
	 * Any result code other than RESULT_OK is ignored. A camera result is also dropped when the
	 * temp file was never written.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 101 && resultCode == RESULT_OK) {
			File file = new File(photoPath);
			if (file.exists()) {
				goCrop(file.getAbsolutePath());
			}
		} else if (requestCode == 102 && resultCode == RESULT_OK) {
			// A picked image arrives as a URI string rather than a file path and is handed to the
			// crop screen unchanged.
			goCrop(data.getData().toString());
		} else if (requestCode == 103 && resultCode == RESULT_OK) {
			areaEntity = (AreaEntity) data.getSerializableExtra("entity");
			sendEmptyUiMessage(1048832);
		} else if (requestCode == 1110 && resultCode == RESULT_OK) {
			uploadPhoto(data.getStringExtra("result"));
		}
	}

	/**
	 * The crop result comes back as request 1110, with the cropped path under "result", which
	 * onActivityResult uploads.
	 */
	private void goCrop(String path) {
		Intent intent = new Intent(this, CropActivity.class);
		intent.putExtra("path", path);
		intent.putExtra("backPath", true);
		startActivityForResult(intent, 1110);
	}

	/**
	 * 上传图片
	 */
	public void uploadPhoto(String path) {
		// The loading indicator shown here is dismissed in uploadPhotoCall on both the success and
		// the failure path.
		showLoading();
		super.uploadPhoto(path, 7);
	}
	
	/**
	 * Success needs statusCode 1 and then "status" 1 in the JSON body. For example,
	 * {"status":1,"data":{"image":U}} makes U the user's head icon, shows it in iv and copies it
	 * to every photo entry of type 7, the type passed to uploadPhoto. Any other outcome falls
	 * through to showHttpError.
	 */
	@Override
	public void uploadPhotoCall(int type, int statusCode, String msg) {
		super.uploadPhotoCall(type, statusCode, msg);
		if (statusCode == 1) {
			try {
				JSONObject jsonObject = new JSONObject(msg);
				if (jsonObject.getInt("status") == 1) {
					String url = jsonObject.getJSONObject("data").getString("image");
					UserManager.getInstance().getUser().setHeadicon(url);
					ImageLoader.getInstance().displayImage(url, iv, ImageLoaderUtils.buildSimpleOptions(0));
					List<PhotoEntity> list = UserManager.getInstance().getUser().getPhotoList();
					if (list != null && !list.isEmpty()) {
						for (PhotoEntity entity : list) {
							if (entity.getType() == 7) {
								entity.setUrl(url);
							}
						}
					}
					showToast("头像修改成功");
					// A fresh temp path keeps the next camera capture from reusing the file that
					// was just uploaded.
					photoPath = FileUtils.getTakePhotoTempPath();
					dismiss();
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		showHttpError();
		dismiss();
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		// Reached after request 103; a null area here means nothing usable came back.
		case 1048832:
			if (areaEntity != null) {
				findViewById(R.id.ll1).setVisibility(View.VISIBLE);
				tvSelfArea.setText(areaEntity.getAddr());
			} else {
				showToast("获取训练成数据出错");
			}
			break;
		case 1048834:
			if (user.getSex() == 1) {
				sex.setText("男");
			} else {
				sex.setText("女");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case 1048832:
			try {
				// Only the last argument carries the selected type; the others are passed as null,
				// 0 or -1.
				SetProfileTask.CommonResponse response = new SetProfileTask().request(PreferenceUtils.getString(this, "uid"), null, null, null, null, 0, null, null, -1, Integer
						.parseInt(msg.obj.toString()));
				if (response != null && response.isOk() && response.isStatusOk()) {
					// The local user changes only after the server accepts the change, and the
					// break skips the error below.
					UserManager.getInstance().getUser().setSex(Integer.parseInt(msg.obj.toString()));
					user = UserManager.getInstance().getUser();
					sendEmptyUiMessage(1048834);
					break;
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			showHttpError();
			break;
		default:
			break;
		}
	}
}
