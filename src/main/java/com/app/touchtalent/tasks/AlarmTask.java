/*
 * A Runnable built with the push extras and a target time. run copies the extras without
 * NOTIFICATION_TYPE and schedules a wakeup alarm that delivers them back to GcmIntentService.
 */
package com.app.touchtalent.tasks;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.app.touchtalent.GcmIntentService;
import com.app.touchtalent.flowdata.TTLConstants;

import java.util.Calendar;

/**
 * Holds a push back until a given time: an alarm hands the push extras to GcmIntentService again
 * at that time, without the "notificationType" that delayed them, so the push is then shown as
 * its category says.
 */
public class AlarmTask implements Runnable {

	private GcmIntentService service;
	private Calendar when;
	private int id;
	private Bundle extras;

	/**
	 * @param id request code of the alarm; a later task with the same id replaces it
	 */
	public AlarmTask(GcmIntentService service, Calendar when, int id, Bundle extras) {
		this.service = service;
		this.when = when;
		this.id = id;
		this.extras = extras;
	}

	@Override
	public void run() {
		// The copy leaves the caller's bundle unchanged, and removing the type keeps the
		// re-delivered push from being delayed again.
		Bundle push = new Bundle(extras);
		push.remove(TTLConstants.NOTIFICATION_TYPE);
		Intent intent = new Intent(service, GcmIntentService.class);
		intent.putExtras(push);
		// FLAG_UPDATE_CURRENT swaps in the new extras when a pending intent with this id already
		// exists.
		PendingIntent pending = PendingIntent.getService(service, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP wakes the device at the wall-clock time in when; on newer Android versions
		// the system may defer a set alarm slightly.
		alarmManager.set(AlarmManager.RTC_WAKEUP, when.getTimeInMillis(), pending);
	}
}
