/*
 * Sends form-encoded POST requests. makePostRequest builds a Volley string request with the given
 * params, sets a 60 s timeout with no retry, and adds it under the given tag to the queue held by
 * GlobalActivity. On success or failure the passed dialog is closed if it is showing. The listener
 * then gets the body or the error text, together with the caller's request id.
 */
package app.com.dealsdray.fos.utilities;

import android.app.Dialog;
import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import app.com.dealsdray.fos.activities.GlobalActivity;
import app.com.dealsdray.fos.interfaces.ApiResponseListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Form-encoded POSTs through the shared Volley queue; Volley delivers the body or the error on the
 * main thread, where it is handed to the listener with the request id.
 */
public class ApiCall {

    // ExampleService runs every ALARM_INTERVAL_MIN * 1000 * ALARM_MIN ms: 5 minutes of 60 s.
    public static final int ALARM_INTERVAL_MIN = 5;
    public static final int ALARM_MIN = 60;

    /**
     * Created lazily by getInstance; the class keeps no other state.
     */
    private static ApiCall mInstance;

    public static synchronized ApiCall getInstance() {
        if (mInstance == null) {
            mInstance = new ApiCall();
        }
        return mInstance;
    }

    public void makePostRequest(Context context, String url, final HashMap<String, String> params,
                                final ApiResponseListener listener, String tag, boolean flag,
                                final int requestId, final Dialog dialog, String mode) {
        Utils.printValue("ApiCall " + requestId, url + " " + params);
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismiss(dialog);
                        // requestId lets one listener tell apart several requests it has started.
                        listener.onResponse(response, requestId);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismiss(dialog);
                        listener.onError(error.toString(), requestId);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes this map as the POST body.
                return params;
            }
        };
        // Timeout of 60000 ms with 0 retries, so a request that times out fails once and reaches
        // onError.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        GlobalActivity.getInstance().addToRequestQueue(request, tag);
    }

    private static void dismiss(Dialog dialog) {
        // The isShowing check leaves alone a dialog the caller has already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
