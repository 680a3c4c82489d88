package com.evtenex.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.evtenex.entity.EvaluationEntity;

/**
 * The student's progress tags; the group's highlighted tag (yellowId) is shown in yellow.
 */
public class EvalueViewManager5 extends EvalueViewManager4 {

	public EvalueViewManager5(Context context) {
		super(context);
	}

	@Override
	protected View tagView(EvaluationEntity entity) {
		View tag = super.tagView(entity);
		// Only the entity whose id equals its own yellowId is painted yellow. The others keep the
		// layout's background.
		if (entity.getId() == entity.getYellowId())
			tag.setBackgroundColor(Color.parseColor("#FFD24D"));
		return tag;
	}
}
