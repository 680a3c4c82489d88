package com.evtenex.ui.dialog;

import android.content.Context;
import android.content.Intent;

import com.evtenex.entity.CourseProgess;
import com.evtenex.ui.activity.EvalulationActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Tells that a lesson has ended; its button opens EvalulationActivity for the lesson's student.
 * It can't be cancelled: EvalulationActivity dismisses it once the student is rated.
 */
public class CourseFinishDialog extends CommonDialog {
	public CourseFinishDialog(final Context context, final CourseProgess progress) {
		// Course 3 reads 三, any other value 二; the end shows only its time, read as the start's
		// day.
		super(context, "科目" + (progress.getCourse() == 3 ? "三" : "二") + "课程（"
				+ new SimpleDateFormat("MM.dd HH:mm").format(new Date(progress.getStartTime())) + "-"
				+ new SimpleDateFormat("HH:mm").format(new Date(progress.getEndTime())) + "）已结束，请评价学员", "去评价", null);
		// Stays up after 去评价.
		autoDismiss = false;
		// The back key and outside taps can't close it either.
		setCancelable(false);
		setOnSureListener(new OnSureListener() {
			@Override
			public void onSure() {
				Intent intent = new Intent(context, EvalulationActivity.class);
				intent.putExtra("cid", progress.getCid());
				intent.putExtra("course", progress.getCourse());
				intent.putExtra("uid", progress.getStudentId());
				context.startActivity(intent);
			}
		});
	}
}
