/*
 * Shows today's end-of-day summary and submits the attendance-out record. When the view is
 * created, the fragment takes over the activity's tv_check view as a "Submit" button. It also
 * records the current time as the end time, requests today's figures through ApiCall with code
 * 101, and asks DashboardActivity to check permissions. onResponse fills in visits and
 * registrations against their targets, the start time and the recorded end time. Tapping Submit
 * shows the progress dialog and posts the attendance-out form with a Volley StringRequest queued
 * on GlobalActivity. On status 1 it resets the marked flag and moves to MarkAttendenceActivity.
 * Both requests share one lazily created progress dialog.
 */
package app.com.dealsdray.fos.fragments;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.com.dealsdray.fos.R;
import app.com.dealsdray.fos.activities.DashboardActivity;
import app.com.dealsdray.fos.activities.GlobalActivity;
import app.com.dealsdray.fos.activities.MarkAttendenceActivity;
import app.com.dealsdray.fos.interfaces.ApiResponseListener;
import app.com.dealsdray.fos.utilities.ApiCall;
import app.com.dealsdray.fos.utilities.ApiUrls;
import app.com.dealsdray.fos.utilities.ConnectionDetector;
import app.com.dealsdray.fos.utilities.LocationIntentService;
import app.com.dealsdray.fos.utilities.SharedPrefs;
import app.com.dealsdray.fos.utilities.Utils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EOD_Fragment extends Fragment implements View.OnClickListener, ApiResponseListener{

    private TextView tv_visits;
    private TextView tv_registration;
    private TextView tv_startTime;
    private TextView tv_endTime;
    private TextView tv_check;
    /**
     * Holds the "hh:mm aa" time taken once in onCreateView (17:07 becomes "05:07 PM"). It is
     * displayed as the end time when the details arrive and is not refreshed later.
     */
    private String endTimeStr = "";
    private ConnectionDetector objConnectionDetector;
    /**
     * Shared by the details request and the submit request; it is created on first use and shown
     * again afterwards, and each response or error path dismisses it.
     */
    private Dialog progressDialog;
    /**
     * Set by getEODWebService from Utils.networdDetect, then sent as IP_address on submit. The
     * submit therefore carries whatever value was last detected, even an empty one.
     */
    private String ipAddress="";

    public static EOD_Fragment newInstance() {

        return new EOD_Fragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_eod, container, false);
        tv_visits = view.findViewById(R.id.tv_visits);
        tv_registration = view.findViewById(R.id.tv_registration);
        tv_startTime = view.findViewById(R.id.tv_startTime);
        tv_endTime = view.findViewById(R.id.tv_endTime);
        // tv_check is looked up in the activity's layout, not in this fragment's view, so the host
        // activity must contain it. It is made visible, relabelled "Submit" and its clicks are
        // routed here.
        tv_check = getActivity().findViewById(R.id.tv_check);
        tv_check.setVisibility(View.VISIBLE);
        tv_check.setOnClickListener(this);
        tv_check.setText("Submit");

        // Five formats are applied to the same instant, but only df5's result is kept in
        // endTimeStr; the other four are only logged.
        Calendar calendar = Calendar.getInstance();

        System.out.println("Current time => " + calendar.getTime());
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat df2 = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat df3 = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa");
        SimpleDateFormat df4 = new SimpleDateFormat("hh:mm:ss aa");
        SimpleDateFormat df5 = new SimpleDateFormat("hh:mm aa");

        String formattedDate = df.format(calendar.getTime());
        String formattedDate1 = df2.format(calendar.getTime());
        String formattedDate2 = df3.format(calendar.getTime());
        String formattedDate3 = df4.format(calendar.getTime());
        endTimeStr = df5.format(calendar.getTime());

        Utils.printValue("time", "" + formattedDate);
        Utils.printValue("time", "" + formattedDate1);
        Utils.printValue("time", "" + formattedDate2);
        Utils.printValue("time", "" + formattedDate3);
        Utils.printValue("time", "" + endTimeStr);

        // Runs on every view creation. The cast below requires the host to be DashboardActivity,
        // or it throws ClassCastException.
        getEODWebService();

        ((DashboardActivity)getActivity()).callCheckPermissions();

        return view;
    }

    /**
     * Shows the stored end-of-day latitude, address and longitude from SharedPrefs as three
     * consecutive short toasts after an initial prompt, each value joined directly to its label.
     */
    public void showMapLocation(){


        Utils.showShortToast(getActivity(),"Please show Map Latitude and Location");


        Utils.showShortToast(getActivity(),"Latitude"+SharedPrefs.getString(SharedPrefs.PREF_KEY.U_EOD_LAT));

        Utils.showShortToast(getActivity(),"Location"+SharedPrefs.getString(SharedPrefs.PREF_KEY.U_EOD_ADDRESS));

        Utils.showShortToast(getActivity(),"Longitude"+SharedPrefs.getString(SharedPrefs.PREF_KEY.U_EOD_LONG));


    }

    private void startFetchingLocation() {

        // Each call sends a new start intent to LocationIntentService through the activity.
        Intent intent = new Intent(getActivity(), LocationIntentService.class);
        getActivity().startService(intent);

    }

    @Override
    public void onClick(View view) {

        // Only the activity's tv_check view submits; other ids are ignored.
        switch (view.getId()) {

            case R.id.tv_check:

                logoutWebservice();
                break;

            default:

                break;
        }
    }

    /**
     * Web service called for getting the EOD details
     */
    private void getEODWebService() {

        // An empty or whitespace-only address skips the request and asks the user to try again;
        // this code does not retry on its own.
        ipAddress = Utils.networdDetect(getActivity());
        if (ipAddress.trim().isEmpty()){

            Utils.showShortToast(getActivity(),"Please try again,we are fetching your Ip address");
        }

        else {


            Utils.printValue("Login Data", "=========Login Data========");
            HashMap<String, String> dataMap = new HashMap<>();
            // The only parameter is the FOS id stored in SharedPrefs.
            dataMap.put("FOS_id", SharedPrefs.getString(SharedPrefs.PREF_KEY.FOS_ID));
            String url = ApiUrls.API_ADDRESS.GET_EOD_DETAILS.path;
            Utils.printValue("robin EOD Fragment ", url);

            // Offline, no dialog is shown and no request is made; only a toast appears.
            if (ConnectionDetector.isConnectingToInternet(getActivity())) {

                if (progressDialog == null) {

                    progressDialog = Utils.createProgressDialog(getActivity());
                    progressDialog.show();
                } else {

                    progressDialog.show();
                }

                Utils.printValue("Normal Login", "Hash Map " + dataMap);
                // Code 101 ties this request to the branch in onResponse that fills in the
                // figures.
                ApiCall.getInstance().makePostRequest(getActivity(), url, dataMap, EOD_Fragment.this, "EOD Details", true, 101, progressDialog, "1");
            } else {

                Utils.showShortToast(getActivity(), getString(R.string.no_network));
            }
        }
    }


    @Override
    public void onResponse(String response, int requestCode) {

        Utils.printValue("Response", "=====" + requestCode);
        Utils.printValue("Response", "=====" + response);
        JSONObject jsonObject = null;
        // Stays 0 if parsing fails, which keeps the fill-in branch from running.
        int statuscode = 0;

        try {

            jsonObject = new JSONObject(response);
            String strName = jsonObject.getString("StatusCode");
            statuscode = Integer.parseInt(strName);
        } catch (JSONException e) {

            e.printStackTrace();
        }

        if (requestCode == 101) {

            // Status 1 can only be reached after a successful parse, so jsonObject is non-null
            // here. The figures come from the first element of the Data array.
            if (statuscode == 1) {


                JSONArray jsonArray = jsonObject.optJSONArray("Data");
                JSONObject object= jsonArray.optJSONObject(0);
                String todayregistration=object.optString("todayregistration");
                String todayregistrationttarget=object.optString("todayregistrationttarget");
                String todaystarttime=object.optString("todaystarttime");
                String todayvisits=object.optString("todayvisits");
                String todayvisittarget=object.optString("todayvisittarget");

                // Values are shown as "done/target": todayvisits 3 and todayvisittarget 10 display
                // as "3/10". optString gives "" for a missing key, so a missing value leaves that
                // side blank.
                tv_visits.setText(todayvisits + "/" + todayvisittarget);
                tv_registration.setText(todayregistration + "/" + todayregistrationttarget);
                tv_startTime.setText(todaystarttime);
                tv_endTime.setText(endTimeStr);

            }
        }

        // The dialog is closed after every response, whatever the request code or status.
        if (progressDialog != null && progressDialog.isShowing()) {

            progressDialog.dismiss();
        }
    }

    @Override
    public void onError(String response, int requestCode) {

        // On error the dialog is closed and nothing is shown to the user.
        if (progressDialog != null && progressDialog.isShowing()) {

            progressDialog.dismiss();
        }
    }

    /**
     * Submits the end-of-day attendance when the network is available
     */
    private void logoutWebservice() {

        // Connectivity is checked before the dialog appears; offline, only a toast appears and
        // nothing is posted.
        if (ConnectionDetector.isConnectingToInternet(getActivity())) {


                if (progressDialog == null) {

                    progressDialog = Utils.createProgressDialog(getActivity());
                    progressDialog.show();
                } else {

                    progressDialog.show();
                }


                // Called after the dialog is shown; the Volley success and error listeners are
                // what dismiss it.
                submitEODdata();

        } else {

            Utils.showShortToast(getActivity(), getString(R.string.no_network));
        }
    }

    /**
     * Posts the attendance-out data for the day
     */
    private void submitEODdata(){


        // Sends the fields built in getParams as a POST form; the response is handled in the
        // anonymous listeners below.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://fos-api.example/fos_attendance.aspx",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {

                            // The dialog is dismissed before parsing, so it closes even when the
                            // JSON or status parse throws; the catch block dismisses it again if
                            // needed.
                            if (progressDialog != null && progressDialog.isShowing()) {

                                progressDialog.dismiss();
                            }

                            Utils.printValue("resultResponse->", "=====" + response);
                            String results = response.trim();
                            JSONObject jsonObject = new JSONObject(results);
                            Utils.printValue("upload RESPONSE ->", "eeee  " + jsonObject.toString());
                            // A non-numeric StatusCode throws NumberFormatException, which the
                            // catch-all block below handles.
                            int status = Integer.parseInt(jsonObject.getString("StatusCode"));

                            if (status == 1) {

                                Utils.showShortToast(getActivity(), "You have completed your today's job successfully.");

                                // U_MARKED is reset to "No" before MarkAttendenceActivity is
                                // launched. Finishing the host activity keeps Back from returning
                                // to this screen.
                                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_MARKED, "No");
                                Intent intent = new Intent(getActivity(), MarkAttendenceActivity.class);
                                startActivity(intent);
                                getActivity().finish();
                            } else if (status == 3) {

                                Utils.showShortToast(getActivity(), "Address could not added, Please try again");
                            } else {

                                Utils.showShortToast(getActivity(), getString(R.string.error_msg));
                            }
                        } catch (Exception e) {

                            e.printStackTrace();

                            if (progressDialog != null && progressDialog.isShowing()) {

                                progressDialog.dismiss();
                            }
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        // Network and server errors only close the dialog; no message is shown.
                        if (progressDialog != null && progressDialog.isShowing()) {

                            progressDialog.dismiss();
                        }
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params=new HashMap<>();

                params.put("fosid", SharedPrefs.getString(SharedPrefs.PREF_KEY.FOS_ID));
                params.put("type", "attendance_out");
                params.put("fos_userid", SharedPrefs.getString(SharedPrefs.PREF_KEY.USER_ID));
                String address="asasa";
                try {

                    // The value is URL-encoded as UTF-8 before it is stored; UTF-8 is a required
                    // charset, so the catch should not be reached.
                    params.put("locatinOut", URLEncoder.encode(address, "UTF-8"));
                } catch (UnsupportedEncodingException e) {

                    e.printStackTrace();
                }
                params.put("latOut","asa");
                params.put("lngOut", "assa");
                params.put("DeviceIDOut", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_DEVICEID));
                params.put("Outphoto","abccc");
                // Uses the address captured by the last getEODWebService call.
                params.put("IP_address",ipAddress);

                Utils.printValue("ggg", "" +SharedPrefs.getString(SharedPrefs.PREF_KEY.FOS_ID));
                Utils.printValue("ggg", "" +SharedPrefs.getString(SharedPrefs.PREF_KEY.USER_ID));
                                Utils.printValue("ggg", "" +SharedPrefs.getString(SharedPrefs.PREF_KEY.U_DEVICEID));
                Utils.printValue("ggg", "" +ipAddress);
                Utils.printValue("ggg", "" +params);




                return params;
            }
        };



        // A 60000 ms timeout with 0 retries means the submit is attempted once and waits up to a
        // minute, so a slow server never receives a duplicate attendance-out post from a retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The request is added to the shared queue held by GlobalActivity under the tag
        // "ChangeAddressSave".
        GlobalActivity.getInstance().addToRequestQueue(stringRequest, "ChangeAddressSave");
    }
}
