/*
 * Builds one view per evaluation entity and flows the views into horizontal rows stacked in a
 * vertical parent. A new row opens whenever the next tag would pass the width left beside the left
 * view. dynamicAddView does the layout, and buildViews and tagView are the steps subclasses
 * override to add views or restyle single tags.
 */
package com.evtenex.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtenex.R;
import com.evtenex.entity.EvaluationEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays review tags (name and count) out in rows that wrap at the screen width, less the width
 * the left view's row takes.
 */
public class EvalueViewManager4 {
	protected final Context context;

	public EvalueViewManager4(Context context) {
		this.context = context;
	}

	public void dynamicAddView(View leftView, LinearLayout parent, List<EvaluationEntity> list) {
		float density = context.getResources().getDisplayMetrics().density;
		int margin = (int) (4 * density);
		// Available width in pixels is the screen width less 20 dp, the parent's side padding and
		// the measured width of leftView's parent; e.g. 1080 px at density 3, with 30 px padding
		// each side and no left view, gives 1080 - 60 - 60 = 960.
		int width = context.getResources().getDisplayMetrics().widthPixels - (int) (20 * density)
				- parent.getPaddingLeft() - parent.getPaddingRight()
				- (leftView == null ? 0 : AppUtils.getMeasureWidth((View) leftView.getParent()));
		parent.setOrientation(LinearLayout.VERTICAL);
		LinearLayout row = null;
		int used = 0;
		for (View tag : buildViews(list)) {
			int w = AppUtils.getMeasureWidth(tag) + margin * 2;
			// The first tag always opens a row; a tag wider than the whole width still lands,
			// alone, in a fresh row.
			if (row == null || used + w > width) {
				row = new LinearLayout(context);
				parent.addView(row);
				used = 0;
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, margin, margin, margin);
			row.addView(tag, lp);
			used += w;
		}
	}

	protected List<View> buildViews(List<EvaluationEntity> list) {
		List<View> views = new ArrayList<View>();
		for (EvaluationEntity entity : list)
			views.add(tagView(entity));
		return views;
	}

	/** A tag: child 0 the name, child 1 (R.id.num) the count; its tag is the entity. */
	protected View tagView(EvaluationEntity entity) {
		ViewGroup tag = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_tag, null);
		((TextView) tag.getChildAt(0)).setText(entity.getName());
		((TextView) tag.getChildAt(1)).setText(entity.getGrade());
		tag.setTag(entity);
		return tag;
	}
}
