/*
 * Detects shakes from accelerometer readings. start() registers this listener, and each reading
 * with an x, y or z magnitude above the sensitivity threshold vibrates the device and calls the
 * listener. stop() unregisters it. The setters can change the threshold and vibration time at any
 * point, because each reading reads them again.
 */
package com.evtenex.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

public class ShakeUtils implements SensorEventListener {

	private SensorManager mSensorManager;
	// 摇晃监听接口
	private OnShakeListener listener;
	// 振动器
	private Vibrator vibrator;
	// 设置振动时间
	private int vibTime = VIBRATOR_TIME;
	// 设置摇晃灵敏度(数字越大，需要摇晃的力度越大)
	private int shakeSensitiveness = 15;
	// 设置默认振动时间
	private static final int VIBRATOR_TIME = 200;

	// 设置摇晃监听接口
	public interface OnShakeListener {
		public void onShake();
	}

	/**
	 * The context must provide both the sensor and vibrator services, since later calls use them
	 * without null checks.
	 */
	public ShakeUtils(Context context, OnShakeListener listener) {
		mSensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		this.listener = listener;
	}

	// 重力感应器感应获得变化数据
	@Override
	public void onSensorChanged(SensorEvent event) {
		// 传感器信息改变时执行该方法
		float[] values = event.values;
		float x = values[0]; // x轴方向的重力加速度，向右为正
		float y = values[1]; // y轴方向的重力加速度，向前为正
		float z = values[2]; // z轴方向的重力加速度，向上为正
		// 灵敏度最低为10
		if (shakeSensitiveness < 10) {
			// The clamp runs on every reading, so a value below 10 passed to setShakeSensitiveness
			// is raised on the next event.
			shakeSensitiveness = 10;
		}
		// Readings include gravity, about 9.8 at rest, so 10 is a floor. With the default 15, a
		// reading of x=16 fires. No debounce exists, so one shake can fire on several readings.
		if (Math.abs(x) > shakeSensitiveness || Math.abs(y) > shakeSensitiveness
				|| Math.abs(z) > shakeSensitiveness) {
			// 摇动手机后，再伴随震动提示~~
			if (vibTime > 0) {
				// A vibration time of zero or less skips vibrating but still notifies.
				vibrator.vibrate(vibTime);
			}
			if(this.listener != null){
				this.listener.onShake();
			}
		}
	}

	// 注册传感器
	public void start() {
		mSensorManager.registerListener(this,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	// 销毁传感器
	public void stop() {
		mSensorManager.unregisterListener(this);
	}

	/**
	 * 设置手机震动时间(默认200ms)
	 * @param vibTime 震动时间(毫秒)
	 */
	public void setVibratorTime(int vibTime){
		this.vibTime = vibTime;
	}
	
	/**
	 * 设置摇晃灵敏度(数字越大，需要摇晃的力度越大)
	 * @param shakeSensitiveness 摇晃灵敏度(数字越大，需要摇晃的力度越大)
	 */
	public void setShakeSensitiveness(int shakeSensitiveness){
		this.shakeSensitiveness = shakeSensitiveness;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

}
