package app.com.dealsdray.fos.backgroundFirebaseJobDispatcherservices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.com.dealsdray.fos.utilities.Utils;

/**
 * Life-log alarm receiver: only writes a log line when the alarm fires.
 */
public class AlarmReceiverLifeLog extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Utils.printValue("rowan AlarmReceiverLifeLog ", "onReceive");
        Utils.writeLog("\n\n AlarmReceiverLifeLog onReceive ");
    }
}
