/*
 * Handles push messages. Each message's data fields, with its notification part as a fallback,
 * become one row in Fos_Database. The stored unread count then goes up by one, and two local
 * broadcasts let open screens refresh their count and list. A new registration token is saved
 * under two preference keys.
 */
package app.com.dealsdray.fos.fcm;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.com.dealsdray.fos.modalClasses.ModelNotificationsDetails;
import app.com.dealsdray.fos.utilities.SharedPrefs;
import app.com.dealsdray.fos.utilities.Utils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Stores each push message in Fos_Database, raises the unread count and tells the open screens.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        String heading = data.get("heading");
        String description = data.get("description");
        String image = data.get("image");
        // Data fields take priority; the notification's title, body and image fill only the fields
        // the data left null.
        if (notification != null) {
            if (heading == null) heading = notification.getTitle();
            if (description == null) description = notification.getBody();
            if (image == null && notification.getImageUrl() != null) image = notification.getImageUrl().toString();
        }
        String date = data.get("date");
        if (date == null) {
            // With no date field, the local receive time is stored as day-month-year with a
            // 12-hour clock and AM/PM.
            date = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.getDefault()).format(new Date());
        }
        String notificationId = data.get("id");
        if (notificationId == null) notificationId = remoteMessage.getMessageId();
        Utils.printValue("fcm message", "heading=" + heading + " description=" + description);

        new Fos_Database(getApplicationContext()).addNotification(new ModelNotificationsDetails(notificationId,
                description, heading, image, date, data.get("comment")));
        // The unread counter is set to its stored value plus one for each message saved.
        SharedPrefs.putInt(SharedPrefs.PREF_KEY.U_NOTIFICATION_COUNT,
                SharedPrefs.getInt(SharedPrefs.PREF_KEY.U_NOTIFICATION_COUNT) + 1);

        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        broadcastManager.sendBroadcast(new Intent("update_notification_Count"));
        broadcastManager.sendBroadcast(new Intent("update_notification_List"));
    }

    @Override
    public void onNewToken(String token) {
        Utils.printValue("fcm token", token);
        SharedPrefs.putString(SharedPrefs.PREF_KEY.U_FCMTOKEN, token);
        // The same token is saved under both the token key and the FCM_TOKEN_SEND key.
        SharedPrefs.putString(SharedPrefs.PREF_KEY.FCM_TOKEN_SEND, token);
    }
}
