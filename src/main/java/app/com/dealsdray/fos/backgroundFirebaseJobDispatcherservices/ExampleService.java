/*
 * Keeps a foreground service alive that, on a fixed-rate timer, starts AM_Global_location_service.
 * onStartCommand makes sure the notification channel exists, then promotes the service to the
 * foreground with a notification that opens SplashActivity. onCreate schedules a Timer whose
 * TimeDisplay task runs on a background thread and posts the real work to the main thread through
 * mHandler. That work starts the location service, using startForegroundService on Android O and
 * later. onDestroy cancels the timer so no further runs are scheduled, and binding is refused.
 */
package app.com.dealsdray.fos.backgroundFirebaseJobDispatcherservices;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import app.com.dealsdray.fos.R;
import app.com.dealsdray.fos.activities.SplashActivity;
import app.com.dealsdray.fos.utilities.ApiCall;
import app.com.dealsdray.fos.utilities.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class ExampleService extends Service
{
    public static final String CHANNEL_ID = "ForegroundServiceChannel";
    /**
     * With no looper given, the handler binds to the thread that constructs the service, which is
     * the main thread, so runnables posted from the timer thread run there.
     */
    private Handler mHandler = new Handler();
    /**
     * Shared by onCreate, which schedules TimeDisplay on it, and onDestroy, which cancels it.
     */
    private Timer mTimer = null;

    public ExampleService()
    {
    }

    /*****
     * Called by the system when the service is first created.  Do not call this method directly.
     *****/
    @Override
    public void onCreate()
    {
        super.onCreate();
        Utils.printValue("rowan service ********** ExampleService onCreate  ******** ","");
        if (mTimer != null) // Cancel if already existed
            mTimer.cancel();
        else
            mTimer = new Timer();   //recreate new
        // The first run fires at once because the delay is 0, and the period is the product in
        // milliseconds; for example, factors of 60 and 5 would give 60 * 1000 * 5 = 300000 ms
        // between runs.
        mTimer.scheduleAtFixedRate(new TimeDisplay(), 0, ApiCall.ALARM_INTERVAL_MIN * 1000 * ApiCall.ALARM_MIN);   //Schedule task
    }


    /*****
     * Called by the system every time a client explicitly starts the service by calling
     * android.content.Context#startService
     *****/
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Utils.printValue("rowan service ********** ExampleService onStartCommand  ******** ","");
        // On O and later the channel must exist before a notification naming CHANNEL_ID is shown,
        // so it is created on every start command before the build.
        createNotificationChannel();
        Intent notificationIntent = new Intent(this, SplashActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0, notificationIntent, 0);
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("FOS App")
                .setContentText("Brightmart FOS App is running")
                .setSmallIcon(R.mipmap.ab_app_icon)
                .setContentIntent(pendingIntent)
                .build();
        // Each start command reuses the same non-zero id, so the existing notification is replaced
        // rather than a second one being added.
        startForeground(1991, notification);
        // START_STICKY asks the system to recreate the service after it is killed and call this
        // method again, possibly with a null intent, which this method never reads.
        return START_STICKY;
    }


    /*****
     * Called by the system when the service is no longer used or destroy.  Do not call this method directly.
     *****/
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cancelling stops later runs, but a runnable already posted to mHandler may still run
        // once.
        if (mTimer != null)
            mTimer.cancel();
        Utils.printValue("rowan service ********** ExampleService onDestroy  ******** ","");
    }


    @Override
    public IBinder onBind(Intent intent)
    {
        Utils.printValue("rowan service ********** ExampleService onBind  ******** ","");
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * The timer thread does nothing but post, so every service start happens on the main thread.
     */
    class TimeDisplay extends TimerTask
    {
        public void run()
        {
            mHandler.post(new Runnable()
            {
                public void run()
                {
                    Utils.printValue("rowan SS service ********** ExampleService Running 5 min ******** ","");
                    try
                    {
                        Utils.printValue("rowan SS service AlarmReceiverLifeLog exception => ","Pre");
                        Intent intentBroadcastLocationService = new Intent(getApplicationContext(), AM_Global_location_service.class);
                        // From O onward the service is started with startForegroundService, which
                        // obliges the started service to call startForeground soon after.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        {
                            getApplicationContext().startForegroundService(intentBroadcastLocationService);
                            Utils.printValue("rowan SS service AlarmReceiverLifeLog exception => ","Pre >= 0 ");
                        }
                        else
                        {
                            getApplicationContext().startService(intentBroadcastLocationService);
                            Utils.printValue("rowan SS service AlarmReceiverLifeLog exception => ","Pre <= 0 ");
                        }
                    }
                    catch (Exception e)
                    {
                        // Any failure to start is only logged, and the timer keeps firing, so the
                        // next period tries again.
                        Utils.printValue("rowan SS service AlarmReceiverLifeLog exception => ",""+e.toString());
                    }
                }
            });
        }
    }

    private void createNotificationChannel()
    {
        // Notification channels exist only from API 26, so older versions skip this and the
        // builder's channel id goes unused.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID,
                    "Foreground Service Channel",
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
    }
}
