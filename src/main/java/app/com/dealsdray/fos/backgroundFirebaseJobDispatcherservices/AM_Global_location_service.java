/*
 * A short-lived foreground service that hands location work to WorkManager. Each start posts a
 * notification, enqueues one Global_Location_UpdateService_AM run that waits for a connected
 * network, and then stops itself. The work has a unique name and uses the KEEP policy, so a start
 * while an earlier run is still pending or running adds nothing.
 */
package app.com.dealsdray.fos.backgroundFirebaseJobDispatcherservices;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.com.dealsdray.fos.R;
import app.com.dealsdray.fos.utilities.Utils;

import java.util.concurrent.TimeUnit;

/**
 * Started by ExampleService's timer: queues one run of the Global_Location_UpdateService_AM
 * worker, then stops.
 */
public class AM_Global_location_service extends Service
{
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Utils.printValue("rowan service ********** AM_Global_location_service onStartCommand  ******** ","");
        Notification notification = new NotificationCompat.Builder(this, ExampleService.CHANNEL_ID)
                .setContentTitle("FOS App")
                .setContentText("Updating location")
                .setSmallIcon(R.mipmap.ab_app_icon)
                .build();
        // Called before any other work so the service meets the foreground-start rule; the
        // notification uses ExampleService's CHANNEL_ID.
        startForeground(1992, notification);

        Data myData = new Data.Builder()
                .putString("worker", "Global_Location_UpdateService_AM-backgroundtask")
                .build();
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        // Waits 10 s before the first try. Each retry waits 10 s longer than the last under linear
        // backoff: 10 s, then 20 s, then 30 s.
        OneTimeWorkRequest locationWork = new OneTimeWorkRequest.Builder(Global_Location_UpdateService_AM.class)
                .setInputData(myData)
                .setInitialDelay(10, TimeUnit.SECONDS)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
                .setConstraints(constraints)
                .addTag("Global_Location_UpdateService_AM")
                .build();
        WorkManager.getInstance(getApplicationContext())
                .enqueueUniqueWork("Global_Location_UpdateService_AM", ExistingWorkPolicy.KEEP, locationWork);

        // The work is already queued with WorkManager, so the service stops at once, and
        // START_NOT_STICKY keeps it from being restarted if it is killed.
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
