package app.com.dealsdray.fos.utilities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Passes a location result on to a ResultReceiverCallBack: RESULT_OK as a success carrying the
 * result bundle, any other code as an error.
 */
public class LocationResultReceiver extends ResultReceiver {

    private final Activity activity;
    private ResultReceiverCallBack mReceiver;

    public LocationResultReceiver(Handler handler, Activity activity) {
        super(handler);
        this.activity = activity;
    }

    public void setmReceiver(ResultReceiverCallBack receiver) {
        mReceiver = receiver;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (mReceiver == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            mReceiver.onSuccess(resultData, activity);
        } else {
            mReceiver.onError(new Exception("Location result code " + resultCode));
        }
    }

    public interface ResultReceiverCallBack {
        void onSuccess(Object data, Activity activity);

        void onError(Exception exception);
    }
}
