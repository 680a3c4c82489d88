// Stand-in for Baidu map's MapView (com.baidu.mapapi.map.MapView): a plain view drawing the centre and the markers around it at a fixed scale.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MapView extends FrameLayout {

	private static final double METRES_PER_DEGREE = 111320;

	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final LinearLayout zoomControls;
	private double metresPerPixel = 2;
	private boolean scaleShown = true;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		float density = getResources().getDisplayMetrics().density;
		paint.setTextSize(14 * density);
		zoomControls = new LinearLayout(context);
		zoomControls.addView(zoomButton("＋", 0.5));
		zoomControls.addView(zoomButton("－", 2));
		addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
		TextView logo = new TextView(context);
		logo.setText("地图");
		addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));
	}

	private TextView zoomButton(String text, final double factor) {
		TextView b = new TextView(getContext());
		b.setText(text);
		b.setTextSize(24);
		b.setPadding(20, 0, 20, 0);
		b.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				metresPerPixel *= factor;
				invalidate();
			}
		});
		return b;
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showZoomControls(boolean show) {
		zoomControls.setVisibility(show ? VISIBLE : GONE);
	}

	public void showScaleControl(boolean show) {
		scaleShown = show;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		canvas.drawColor(Color.rgb(236, 232, 222));
		paint.setColor(Color.GRAY);
		canvas.drawLine(cx - 20, cy, cx + 20, cy, paint);
		canvas.drawLine(cx, cy - 20, cx, cy + 20, paint);
		if (map.center != null) {
			double cos = Math.cos(Math.toRadians(map.center.latitude));
			for (MarkerOptions m : map.markers) {
				float x = (float) (cx + (m.position.longitude - map.center.longitude) * METRES_PER_DEGREE * cos / metresPerPixel);
				float y = (float) (cy - (m.position.latitude - map.center.latitude) * METRES_PER_DEGREE / metresPerPixel);
				paint.setColor(Color.RED);
				canvas.drawCircle(x, y, 10, paint);
				if (m.title != null) {
					paint.setColor(Color.BLACK);
					canvas.drawText(m.title, x + 14, y + paint.getTextSize() / 3, paint);
				}
			}
		}
		if (scaleShown) {
			paint.setColor(Color.BLACK);
			canvas.drawLine(20, 40, 120, 40, paint);
			canvas.drawText(Math.round(100 * metresPerPixel) + "米", 20, 34, paint);
		}
	}
}
