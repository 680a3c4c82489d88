/*
 * Sets up the change-password screen: it loads the activity_update_passwd layout, sets the 修改密码
 * title and sets the back button image.
 */
package com.evtenex.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.evtenex.R;
import com.evtenex.base.BaseNavigationFragmentActivity;

/**
 * 修改密码
 */
public class PasswdUpdateActivity extends BaseNavigationFragmentActivity implements OnClickListener{

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_passwd);
		setTitle("修改密码");
		setBackBackground(R.drawable.img_sample_back);
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	public void commit(View view){
		
	}
}
