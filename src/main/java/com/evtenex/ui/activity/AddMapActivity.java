/*
 * Shows where a student is. The intent's latitude and longitude centre the map and place a marker
 * titled with the student's name. The name, the date with the time, the address and the avatar URL
 * from the same intent fill the views below the map.
 */
package com.evtenex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.evtenex.R;
import com.evtenex.extras.map.BaseMap;

/**
 * Where to meet the student: the map centred on the student's place with a marker, and the
 * student's avatar, name, date, time and address below.
 */
public class AddMapActivity extends BaseMap {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_map);
		setTitle("学员位置");
		setBackBackground(R.drawable.img_sample_back);
		setMapView(R.id.mapview);
		Intent intent = getIntent();
		// A missing coordinate defaults to 0, so the map centres on latitude 0, longitude 0
		// instead of failing.
		LatLng latLng = new LatLng(intent.getDoubleExtra("latitude", 0), intent.getDoubleExtra("longitude", 0));
		baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
		baiduMap.addOverlay(new MarkerOptions().position(latLng).title(intent.getStringExtra("name")));
		((TextView) findViewById(R.id.name)).setText(intent.getStringExtra("name"));
		((TextView) findViewById(R.id.date)).setText(intent.getStringExtra("date") + " " + intent.getStringExtra("time"));
		((TextView) findViewById(R.id.addr)).setText(intent.getStringExtra("addr"));
		loadImage(intent.getStringExtra("url"), (ImageView) findViewById(R.id.iv), R.drawable.img_default_headicon, true);
	}
}
