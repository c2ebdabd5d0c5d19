package com.app.touchtalent.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Accelerometer listener that reports a shake: three jolts of more than 2.5 g, each 150 to 500 ms
 * after the one before. Readings closer than 150 ms to the last jolt belong to it.
 */
public class ShakeEventListener implements SensorEventListener {
	public interface OnShakeListener {
		void onShake();
	}

	private static final float JOLT_G = 2.5f;
	private static final int JOLTS = 3;
	private static final long SAME_JOLT_MS = 150, MAX_GAP_MS = 500;

	private OnShakeListener listener;
	private long lastJolt;
	private int jolts;

	public void setOnShakeListener(OnShakeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		if (Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH <= JOLT_G) {
			return;
		}
		long now = System.currentTimeMillis();
		if (now - lastJolt < SAME_JOLT_MS) {
			return;
		}
		jolts = now - lastJolt > MAX_GAP_MS ? 1 : jolts + 1;
		lastJolt = now;
		if (jolts >= JOLTS) {
			jolts = 0;
			if (listener != null) {
				listener.onShake();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
