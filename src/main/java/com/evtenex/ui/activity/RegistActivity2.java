/*
 * Runs the second registration step: the user picks one of two license types, whether to add a
 * training area and whether to add a car, and next checks the fields each chosen item needs. A
 * background message then sets the profile with the license, then adds the training area and the
 * car when chosen. Each request uses the uid from preferences and the city code and location kept
 * in MCApplication. Any failed request shows an error and stops before RegistActivity3 opens; an
 * OK result from RegistActivity3 is passed back to this screen's caller.
 */
package com.evtenex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evtenex.R;
import com.evtenex.app.MCApplication;
import com.evtenex.base.BaseNavigationFragmentActivity;
import com.evtenex.protocol.SetCarTask;
import com.evtenex.protocol.SetProfileTask;
import com.evtenex.protocol.SetTrainAreaTask;
import com.evtenex.utils.PreferenceUtils;
import com.framework.base.AppException;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class RegistActivity2 extends BaseNavigationFragmentActivity
		implements View.OnClickListener {

	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private TextView tv4;
	private TextView tv5;
	private TextView tv6;
	@ViewInject(R.id.et1)
	private EditText et1;
	@ViewInject(R.id.et11)
	private EditText et11;
	@ViewInject(R.id.ev2)
	private EditText et2;
	@ViewInject(R.id.ev3)
	private EditText et3;
	@ViewInject(R.id.ev4)
	private EditText et4;
	@ViewInject(R.id.ev5)
	private EditText et5;
	private View area;
	private View card;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist2);
		ViewUtils.inject(this);
		setTitle("注册");
		setBackBackground(R.drawable.img_sample_back);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv4 = (TextView) findViewById(R.id.tv4);
		tv5 = (TextView) findViewById(R.id.tv5);
		tv6 = (TextView) findViewById(R.id.tv6);
		// Start state: first license type, no training area and no car.
		tv1.setSelected(true);
		tv2.setSelected(false);
		tv3.setSelected(false);
		tv4.setSelected(true);
		tv5.setSelected(false);
		tv6.setSelected(true);
		tv1.setOnClickListener(this);
		tv2.setOnClickListener(this);
		tv3.setOnClickListener(this);
		tv4.setOnClickListener(this);
		tv5.setOnClickListener(this);
		tv6.setOnClickListener(this);
		area = findViewById(R.id.ll_area);
		card = findViewById(R.id.card);
	}
	
	@Override
	public void onClick(View v) {
		// The clicked view is selected first and then its partner is cleared: tv1/tv2 pick the
		// license, tv3/tv4 show or hide the area fields, and tv5/tv6 do the same for the car card.
		v.setSelected(true);
		switch (v.getId()) {
		case R.id.tv1:
			tv2.setSelected(false);
			break;
		case R.id.tv2:
			tv1.setSelected(false);
			break;
		case R.id.tv3:
			tv4.setSelected(false);
			area.setVisibility(View.VISIBLE);
			break;
		case R.id.tv4:
			tv3.setSelected(false);
			area.setVisibility(View.GONE);
			break;
		case R.id.tv5:
			tv6.setSelected(false);
			card.setVisibility(View.VISIBLE);
			break;
		case R.id.tv6:
			tv5.setSelected(false);
			card.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}
	
	public void next(View view) {
		//训练场
		if (tv3.isSelected()) {
			if (TextUtils.isEmpty(getValue(et11))) {
				showToast("请输入训练场名称");
				return;
			}
			if (TextUtils.isEmpty(getValue(et1))) {
				showToast("请输入训练场地址");
				return;
			}
		}
		//车辆
		if (tv5.isSelected()) {
			if (TextUtils.isEmpty(getValue(et2))) {
				showToast("请输入车辆品牌");
				return;
			}
			if (TextUtils.isEmpty(getValue(et3))) {
				showToast("请输入车辆型号");
				return;
			}
			if (TextUtils.isEmpty(getValue(et4))) {
				showToast("请输入车辆颜色");
				return;
			}
			if (TextUtils.isEmpty(getValue(et5))) {
				showToast("请输入车牌号");
				return;
			}
		}
		sendEmptyBackgroundMessage(1048832);
	}
	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		// set profile, then optional training area and car
		case 1048832:
			try {
				String uid = PreferenceUtils.getString(this, "uid");
				String license = "C1";
				// Any state with tv1 not selected counts as C2, and the same license string is
				// sent again with the car.
				if (!tv1.isSelected()) {
					//C2
					license = "C2";
				}
				SetProfileTask.CommonResponse resp = new SetProfileTask().request(uid, null, null, null, null, 0, license, null, 1, -1);
				if (resp != null && resp.isOk() && resp.isStatusOk()) {
					//训练场
					if (tv3.isSelected()) {
						// Uses the city code and location cached in MCApplication by the first
						// step, passed here as doubles.
						SetTrainAreaTask.CommonResponse response = new SetTrainAreaTask().request(null, uid, MCApplication.cityCode, true, getValue(et11), getValue(et1), MCApplication.bdLocation.getLongitude(), MCApplication.bdLocation.getLatitude());
						if (response == null || !response.isOk() || !response.isStatusOk()) {
							showHttpError();
							// This break leaves the whole switch, so a failed area request also
							// skips the car request and RegistActivity3.
							break;
						}
					}
					if (tv5.isSelected()) {
						SetCarTask.CommonResponse res = new SetCarTask().request(null, uid, MCApplication.cityCode, true, getValue(et2), getValue(et3), getValue(et4), getValue(et5), license);
						if (res == null || !res.isOk() || !res.isStatusOk()) {
							showHttpError();
							break;
						}
					}
					Intent intent = new Intent(this, RegistActivity3.class);
					// Passes whether the car option was chosen under the key car.
					intent.putExtra("car", tv5.isSelected());
					startActivityForResult(intent, 321);
				} else {
					showHttpError();
				}
			} catch (AppException e) {
				e.printStackTrace();
				showHttpError();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passing RESULT_OK up lets RegistActivity1, which started this screen with the same
		// request code, close as well.
		if (requestCode == 321 && resultCode == RESULT_OK) {
			setResult(resultCode);
			finish();
		}
	}
}
