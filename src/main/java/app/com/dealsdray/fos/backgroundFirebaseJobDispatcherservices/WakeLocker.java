/*
 * Holds one process-wide wake lock that turns the screen on when taken and keeps it on briefly
 * after release. acquire releases any earlier lock first, and release clears the field.
 */
package app.com.dealsdray.fos.backgroundFirebaseJobDispatcherservices;

import android.content.Context;
import android.os.PowerManager;

public abstract class WakeLocker {
	private static PowerManager.WakeLock wakeLock;
	public static void acquire(Context context) {
		if (wakeLock != null) wakeLock.release();
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK |
				PowerManager.ACQUIRE_CAUSES_WAKEUP |
				PowerManager.ON_AFTER_RELEASE, ":WakeLock");
		wakeLock.acquire();
	}
	public static void release() {
		if (wakeLock != null) wakeLock.release();
		wakeLock = null;
	}
}
