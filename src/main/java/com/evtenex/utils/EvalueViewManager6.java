package com.evtenex.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evtenex.R;
import com.evtenex.entity.EvaluationEntity;

import java.util.List;

/**
 * Clickable tags to rate a student, followed by an add view (null tag); the listener from
 * setAddClickListener gets the clicks of all of them.
 */
public class EvalueViewManager6 extends EvalueViewManager4 {
	private View.OnClickListener listener;

	public EvalueViewManager6(Context context) {
		super(context);
	}

	public void setAddClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	protected List<View> buildViews(List<EvaluationEntity> list) {
		// The add view goes last, so it lays out after every tag.
		List<View> views = super.buildViews(list);
		TextView add = new TextView(context);
		add.setText(" + 添加 ");
		add.setPadding(16, 8, 16, 8);
		add.setBackgroundResource(R.drawable.shape_tag);
		views.add(add);
		// Tags and the add view share one listener. getTag() tells them apart: the entity, or null
		// for add. setAddClickListener must come before dynamicAddView.
		for (View v : views)
			v.setOnClickListener(listener);
		return views;
	}
}
