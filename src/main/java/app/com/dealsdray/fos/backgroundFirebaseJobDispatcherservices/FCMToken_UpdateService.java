/*
 * Runs as a WorkManager worker that uploads the device's FCM token to the server. doWork calls
 * gcmIdWebService only when a stored token is present; that call posts buyer id, token and device
 * id through ApiCall with request code 102, but only while online. The worker is its own listener:
 * onResponse reads StatusCode and records the upload in FCM_TOKEN_SEND, while onError only logs.
 * doWork returns success with a small Data payload whether or not the request was sent or
 * succeeded, so WorkManager does not retry it.
 */
package app.com.dealsdray.fos.backgroundFirebaseJobDispatcherservices;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.com.dealsdray.fos.interfaces.ApiResponseListener;
import app.com.dealsdray.fos.utilities.ApiCall;
import app.com.dealsdray.fos.utilities.ApiUrls;
import app.com.dealsdray.fos.utilities.ConnectionDetector;
import app.com.dealsdray.fos.utilities.SharedPrefs;
import app.com.dealsdray.fos.utilities.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FCMToken_UpdateService extends Worker implements ApiResponseListener
{
    /**
     * Never assigned, so makePostRequest always receives null here.
     */
    private Dialog progressDialog = null;

    public FCMToken_UpdateService(@NonNull Context context, @NonNull WorkerParameters params)
    {
        super(context, params);
    }


    @NonNull
    @Override
    public Result doWork()
    {
        Utils.printValue("rowan FCMToken_UpdateService => ", "********************************** on background thread **********************************");
        Utils.printValue("rowan FCMToken_UpdateService ==> ", "********************************** doWork inside ********************************************");
        // The output data carries only a label string for this worker.
        Data task_data = new Data.Builder().putString("worker", "==== FCMToken_UpdateService scheduler ====").build();
        Utils.printValue("rowan FCMToken_UpdateService fcm on Start job FCMID", SharedPrefs.getString(SharedPrefs.PREF_KEY.FCM_TOKEN_SEND));

        /********* fcm code *********/
        if (!SharedPrefs.getString(SharedPrefs.PREF_KEY.U_FCMTOKEN).trim().isEmpty())
        {
            // The upload runs only when the stored token (kept through a logout) is non-blank
            // after trimming. A reply with StatusCode 1 stores "Yes" in FCM_TOKEN_SEND.
            gcmIdWebService();
        }
        /***** end *****/
        return Result.success(task_data);
    }


    @Override
    public void onStopped()
    {
        Utils.printValue("rowan FCMToken_UpdateService ==> ", "onStopJob inside");
    }


    /*****
     * Method for FCM Notification
     *****/
    private void gcmIdWebService()
    {
        Utils.printValue("rowan FCMTocken fcm", "=======Webservices=======");
        // Values are read from SharedPrefs at call time under the parameter names the endpoint
        // receives.
        HashMap<String, String> mArguments = new HashMap<>();
        mArguments.put("BuyerId", SharedPrefs.getString(SharedPrefs.PREF_KEY.FOS_ID));
        mArguments.put("GcmId", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_FCMTOKEN));
        mArguments.put("DeviceId", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_DEVICEID));
        String url = ApiUrls.API_ADDRESS.UPDATE_GCM_ID.path;
        Utils.printValue("rowan FCMTocken fcm url ", url);
        Utils.printValue("rowan FCMTocken fcm param ", "" + mArguments.toString());
        // When offline nothing is sent and nothing is queued, so FCM_TOKEN_SEND stays as it was
        // until a later run.
        if(ConnectionDetector.isConnectingToInternet(getApplicationContext()))
            ApiCall.getInstance().makePostRequest(getApplicationContext(), url, mArguments, this, "Update Service", true, 102, progressDialog, "1");
    }

    @Override
    public void onResponse(String result, int apicall)
    {
        Utils.printValue("rowan FCMTocken fcm Response", "===FCm==" + apicall);
        Utils.printValue("rowan FCMTocken fcm Response", "==FCMTOKEN===" + result);
        // Stays 0 if the JSON cannot be parsed, which leads to the else branch and leaves the flag
        // unset.
        int statusCode = 0;
        try
        {
            JSONObject json = new JSONObject(result);
            // The value is read as text and then parsed, so {"StatusCode":"1"} gives 1 and stores
            // "Yes", while {"StatusCode":"0"} only logs.
            statusCode = Integer.parseInt(json.getString("StatusCode"));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // Only request code 102 is handled, and replies with any other code are ignored.
        switch (apicall)
        {
            case 102:
                if (statusCode == 1)
                {
                    Utils.printValue("rowan FCMTocken fcm Update GCmid", "==if===" + statusCode);
                    SharedPrefs.putString(SharedPrefs.PREF_KEY.FCM_TOKEN_SEND, "Yes");
                }
                else
                    Utils.printValue("rowan FCMTocken fcm Update GCmid", "===Else==" + statusCode);

                break;
        }
    }

    /**
     * Errors leave FCM_TOKEN_SEND unchanged, and the worker has already reported success.
     */
    @Override
    public void onError(String error, int apicall)
    {
        /*** called when unexpected errors occurs or relevant network error are received. ***/
        Utils.printValue("rowan FCMTocken fcm error ", error);
    }
}
