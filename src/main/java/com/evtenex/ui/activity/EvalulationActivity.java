/*
 * Shows a student's course evaluation tags grouped by title, lets the user submit tags one at a
 * time or add a custom tag, and closes once enough titles are rated. The background handler makes
 * the network calls and the UI handler changes the views, and each message code means something on
 * each side. On the background side 1048832 fetches the groups and on the UI side it scrolls down.
 * On the UI side 1048834 renders the groups and on the background side it submits one tag. 1048833
 * adds a custom tag and reloads, and 1048835 sends the finish request. The keys list and maxSize,
 * shared by both handlers and onBackPressed, decide when leaving is allowed.
 */
package com.evtenex.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtenex.R;
import com.evtenex.app.MCApplication;
import com.evtenex.base.BaseNavigationFragmentActivity;
import com.evtenex.entity.CourseProgess;
import com.evtenex.entity.EvaluationEntity;
import com.evtenex.protocol.AddTagTask;
import com.evtenex.protocol.CommentListTask;
import com.evtenex.protocol.FinishReviewTask;
import com.evtenex.protocol.SetPreviewTask;
import com.evtenex.utils.EvalueViewManager6;
import com.evtenex.utils.PreferenceUtils;
import com.framework.base.AppException;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class EvalulationActivity extends BaseNavigationFragmentActivity implements View.OnClickListener {
	private ScrollView sv;
	private LinearLayout commentParent;
	private EditText input;
	private View laber;
	private EvalueViewManager6 evalueViewManager;
	
	private String studentId;
	private int cid;
	private int course;
	/**
	 * Titles not yet rated, read and changed by both the UI and the background handlers.
	 */
	private List<String> keys = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Largest number of titles seen in a load; maxSize - keys.size() gives how many titles are
	 * rated so far.
	 */
	private int maxSize = 0;
	/**
	 * Set once the finish request succeeds; it switches onBackPressed to closing the screen.
	 */
	private boolean isFinishView;
	private TextView tvCourse;
	/**
	 * Cleared after the first non-empty load, so later reloads do not add titles to keys again.
	 */
	private boolean isFirstTime=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluation);
		setTitle("评价");
		setBackBackground(R.drawable.img_sample_back);
		cid=getIntent().getIntExtra("cid", 0);
		course =getIntent().getIntExtra("course", 0);
		studentId=getIntent().getStringExtra("uid");
		initView();
		// Starts the first load of the tag groups on the background handler.
		sendEmptyBackgroundMessage(1048832);
		
	}
	
	@Override
	public void onClick(View v) {
	}
	
	private void initView() {
		commentParent = (LinearLayout) findViewById(R.id.com);
		laber = findViewById(R.id.laber);
		input = (EditText) findViewById(R.id.et);
		sv=(ScrollView) findViewById(R.id.sv);
		tvCourse=(TextView) findViewById(R.id.course);
		// Course 2 shows subject two; any other value, including the default 0, shows subject
		// three.
		if(course ==2)
			tvCourse.setText("科目二");
		else
			tvCourse.setText("科目三");
		evalueViewManager=new EvalueViewManager6(this);
		evalueViewManager.setAddClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				// A view without a tag opens the custom-tag input; a tagged view carries the
				// EvaluationEntity that the background handler submits.
				if (view.getTag() == null) {
					laber.setVisibility(View.VISIBLE);
					input.requestFocus();// 强制获取焦点
					// After 200 ms the UI handler's 1048832 scrolls to the bottom, by which time
					// the input has been made visible.
					sendEmptyUiMessageDelayed(1048832,200);
				} else {
					// 设置选中样式，提交该项评价并增加计数
					view.setClickable(false);
					ViewGroup vp = (ViewGroup) view;
					vp.getChildAt(0).setBackgroundResource(R.drawable.shape_left_corner);
					vp.getChildAt(1).setBackgroundResource(R.drawable.shape_right_corner);
					vp.setBackgroundColor(Color.parseColor("#FFFFFF"));
					((TextView) vp.getChildAt(0)).setTextColor(Color.parseColor("#FFFFFF"));
					((TextView) vp.getChildAt(1)).setTextColor(Color.parseColor("#FFFFFF"));
					Message me = obtainBackgroundMessage();
					me.what = 1048834;
					me.obj = view.getTag();
					sendBackgroundMessage(me);
					
					TextView tv = (TextView) view.findViewById(R.id.num);
					// The count rises on screen at once, e.g. 3 becomes 4, without waiting for the
					// server reply.
					tv.setText((Integer.parseInt(getValue(tv)) + 1) + "");
				}
			}
		});
		
		

	}

	
	
	/**
	 * Hides the custom-tag input without sending anything.
	 */
	public void cancel(View view) {
		laber.setVisibility(View.GONE);
	}
	
	public void ok(View view) {
		// Text shorter than two characters is ignored; e.g. a single character sends nothing.
		if (getValue(input).length() >= 2) {
			sendEmptyBackgroundMessage(1048833);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case 1048832:
			sv.fullScroll(View.FOCUS_DOWN);
			break;
		case 1048834:
			try{
				commentParent.removeAllViews();
				Map<String, List<EvaluationEntity>> map = (Map<String, List<EvaluationEntity>>) msg.obj;
				if (map != null && !map.isEmpty()) {
					for (String key : map.keySet()) {
						if(keys ==null){
							keys = new ArrayList<String>();
						}
						if(isFirstTime==true){
							keys.add(key);
						}
						List<EvaluationEntity> list1 = new ArrayList<EvaluationEntity>();
						for (EvaluationEntity entity : map.get(key)) {
							list1.add(entity);
						}
						View commentView = getLayoutInflater().inflate(R.layout.view_evalue_comment, null);
						TextView title = (TextView) commentView.findViewById(R.id.title);
						StringBuffer sb = new StringBuffer();
						// Breaks the title after every second character except at the end, e.g.
						// "abcde" becomes "ab\ncd\ne" and "abcd" becomes "ab\ncd".
						for (int i = 0; i < key.length(); i++) {
							sb.append(key.charAt(i));
							if (i != 0 && i % 2 != 0 && i != key.length() - 1) {
								sb.append("\n");
							}
						}
						title.setText(sb.toString());
						View leftPaddingView=commentView.findViewById(R.id.lt);
						evalueViewManager.dynamicAddView(leftPaddingView,(LinearLayout) commentView.findViewById(R.id.ll1), list1);
						commentParent.addView(commentView);
						View v = getLayoutInflater().inflate(R.layout.view_divider, null);
						// Each group is followed by a divider 4 px high with 20 px above and
						// below.
						LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 4);
						param.bottomMargin = 20;
						param.topMargin = 20;
						v.setLayoutParams(param);
						commentParent.addView(v);
					}
					isFirstTime=false;
				}
				// If the first response map is empty, keys stays empty and there is nothing to
				// rate. A reload keeps the first load's count, as keys only shrinks after it.
				maxSize=Math.max(maxSize, keys.size());
				// Drops the divider after the last group, so dividers sit only between groups.
				commentParent.removeViewAt(commentParent.getChildCount() - 1);
			}catch(Exception e){
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		
		case 1048832:
			try {
				// Loads the groups for this student and course; a good reply goes to the UI
				// handler as 1048834 and returns, and any other outcome falls through to the
				// failure toast.
				CommentListTask.CommonResponse response = new CommentListTask().request(studentId, course);
				if (response != null && response.isOk()) {
					if (response.isStatusOk()) {
						Message me = new Message();
						me.obj = response.map;
						me.what = 1048834;
						sendUiMessage(me);
						return;
					}
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			showToast("获取课程评价失败");
			break;
		case 1048833:
			try {
				// Sends the input text as a new tag; on success the groups are reloaded so it
				// appears. A failed reply shows an HTTP error, while an exception is only logged.
				AddTagTask.CommonResponse response = new AddTagTask().request(getValue(input));
				if (response != null && response.isOk()) {
					if (response.isStatusOk()) {
						showToast("添加成功");
						sendEmptyBackgroundMessage(1048832);
						return;
					}
				}
				showHttpError();
			} catch (AppException e) {
				e.printStackTrace();
			}
			break;
		//提交单项评价
		case 1048834:
			try {
				EvaluationEntity entity= (EvaluationEntity) msg.obj;
				// Rates with the student id, the stored uid of the current user, the course, the
				// tag's title id, cid and the tag id.
				SetPreviewTask.CommonResponse response = new SetPreviewTask().request(studentId,PreferenceUtils.getString(this, "uid"), course, entity.getTitleId(), cid, entity.getId());
				if (response == null || !response.isOk() || !response.isStatusOk()) {
					// Not saved: the title stays unrated.
					showHttpError();
					break;
				}
				// keys holds titles that are still unrated; each tag the server took removes its
				// title once.
				if(keys.contains(entity.getTitleMsg()))
					keys.remove(entity.getTitleMsg());
				
				// Same rule as onBackPressed: with 5 or fewer titles all must be rated, otherwise
				// 5 are enough; e.g. maxSize 3 needs keys empty, and maxSize 8 is met once keys
				// holds 3.
				if(maxSize<=5 &&keys.isEmpty()){
					onBackPressed();
				}else if((maxSize-keys.size())>=5){
					onBackPressed();
				}
			} catch (AppException e) {
				e.printStackTrace();
				showHttpError();
			}
			break;
		//完成评价
		case 1048835:
			try {
				// Finishes this lesson's review for the current user; success sets isFinishView so
				// onBackPressed closes the screens, and any failure leaves the user here.
				FinishReviewTask.CommonResponse response=new FinishReviewTask().request(PreferenceUtils.getString(this, "uid"),cid+"");
				if(response !=null &&response.isOk()){
					if(response.isStatusOk()){
						isFinishView=true;
						onBackPressed();
					}
				}
				
			} catch (AppException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}



	@Override
	public void onBackPressed() {
		// After the finish request succeeded: closes the first open CourseActivity found in the
		// app's activity list, then this screen.
		if(isFinishView){
			showToast("评价完成");
			for(Activity act:MCApplication.activities){
				if(act instanceof CourseActivity){
					act.finish();
					break;
				}
			}
			finish();
			return ;
		}
		// Leaving is allowed only when the rating rule holds; otherwise the user is told to rate
		// first and stays.
		if (maxSize <=5 &&keys.isEmpty()|| (maxSize - keys.size()) >= 5) {
			try {
				DbUtils db = DbUtils.create(this);
				// Deletes the saved progress of this lesson and closes its dialog, unless that was
				// done by an earlier try whose finish request failed.
				db.delete(CourseProgess.class, WhereBuilder.b("cid", "=", cid));
				if (currentShowingDialogActivity != null && ((BaseNavigationFragmentActivity) currentShowingDialogActivity).evalueDialog.isShowing())
					((BaseNavigationFragmentActivity) currentShowingDialogActivity).evalueDialog.dismiss();
				currentShowingDialogActivity=null;
				// Leaves through the finish request, whose success calls back here with
				// isFinishView set.
				sendEmptyBackgroundMessage(1048835);
			} catch (DbException e) {
				e.printStackTrace();
			}
		} else {
			showToast("请先评价，最多评价三个科目");
		}
	}

	@Override
	protected void onBackClick() {
		// The title bar's back button follows the same rule.
		onBackPressed();
	}
}
