/*
 * Feeds fake accelerometer readings through Robolectric's sensor manager shadow to a ShakeUtils.
 * The ShakeUtils registers itself as the listener on start() and removes itself on stop(). The
 * test counts onShake calls and reads the vibrator's shadow.
 */
package com.evtenex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** ShakeUtils: accelerometer readings past the threshold call onShake and vibrate; below it, nothing. */
@RunWith(RobolectricTestRunner.class)
public class ShakeUtilsTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
	/**
	 * An accelerometer made by the shadow; it is added to the sensor manager at the top of the
	 * test, before ShakeUtils starts.
	 */
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private final Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
	private int shakes;

	private void reading(float x, float y, float z) {
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] { x, y, z }).build());
	}

	@Test
	public void shake() {
		shadowOf(sensors).addSensor(accelerometer);
		ShakeUtils shake = new ShakeUtils(app, new ShakeUtils.OnShakeListener() {
			@Override
			public void onShake() {
				shakes++;
			}
		});
		shake.start();
		assertTrue(shadowOf(sensors).hasListener(shake, accelerometer));
		// The two readings differ only in y, so the threshold lies between 14.9 and 15.5 there; a
		// shake also vibrates for 200 ms.
		reading(3, -14.9f, 9.8f);
		assertEquals(0, shakes);
		assertFalse(shadowOf(vibrator).isVibrating());
		reading(3, -15.5f, 9.8f);
		assertEquals(1, shakes);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(200, shadowOf(vibrator).getMilliseconds());

		// The sensitivity is at least 10: resting gravity (9.8) does not shake, 10.5 does.
		shake.setShakeSensitiveness(5);
		reading(0, 0, 9.8f);
		assertEquals(1, shakes);
		reading(0, 0, 10.5f);
		assertEquals(2, shakes);
		shake.stop();
		// After stop(), ShakeUtils listens to no sensor at all.
		assertFalse(shadowOf(sensors).hasListener(shake));
	}
}
