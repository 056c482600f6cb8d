/*
 * The dashboard home screen of four tiles, each of which asks the hosting DashboardActivity to
 * switch to a navigation entry by number: visits 2, deals 3, scores 4 and end-of-day 5. It also
 * has a helper that opens EOD_Activity only when the GPS provider is enabled.
 */
package app.com.dealsdray.fos.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.com.dealsdray.fos.R;
import app.com.dealsdray.fos.activities.DashboardActivity;
import app.com.dealsdray.fos.activities.EOD_Activity;
import app.com.dealsdray.fos.utilities.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class Home_fragment extends Fragment implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private ArrayList<HashMap<String, String>> gridData;
    private GridLayoutManager gridLayoutManager;
    private String[] headingStr = {"Visits", "Log your visits", "Checkout the latest deals in your location"};
    private LinearLayout ll_scores;
    private LinearLayout ll_visits;
    private LinearLayout ll_eod;
    private LinearLayout ll_deals;


    public static Home_fragment newInstance() {

        return new Home_fragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home, container, false);
        ll_scores=view.findViewById(R.id.ll_scores);
        ll_visits=view.findViewById(R.id.ll_visits);
        ll_eod=view.findViewById(R.id.ll_eod);
        ll_deals=view.findViewById(R.id.ll_deals);
        // All four tiles share this fragment's onClick, which chooses the target from the clicked
        // view's id.
        ll_deals.setOnClickListener(this);
        ll_eod.setOnClickListener(this);
        ll_visits.setOnClickListener(this);
        ll_scores.setOnClickListener(this);


        return view;
    }

    @Override
    public void onClick(View view) {

        // Each case casts the host to DashboardActivity, so the fragment must be placed in that
        // activity; an id outside the four cases does nothing.
        switch (view.getId()) {

            case R.id.ll_deals:

                ((DashboardActivity) getActivity()).choosedNavigationId(3);
                break;
            case R.id.ll_eod:

                ((DashboardActivity) getActivity()).choosedNavigationId(5);
                break;
            case R.id.ll_scores:

                ((DashboardActivity) getActivity()).choosedNavigationId(4);
                break;
            case R.id.ll_visits:

                ((DashboardActivity) getActivity()).choosedNavigationId(2);
                break;
        }
    }


    /**
     * Opens the EOD screen when GPS is on
     */
    private void preEodActivity() {

        // Starts false, so if querying the provider throws, GPS is treated as off and the screen
        // is not opened.
        boolean isGPS = false;

        LocationManager locationManager = (LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);

        try {

            isGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {}

        // With GPS off, the user gets a bottom toast and stays put; with GPS on, EOD_Activity is
        // started on top of the current activity.
        if (!isGPS) {

            Utils.showBottomToast(getActivity(), "GPS is Off, Please keeps it on");
        } else {


            Utils.printValue("robin EOD from Dashboard Fragment ", "");
            Intent intent = new Intent(getActivity(), EOD_Activity.class);
            startActivity(intent);
        }
    }

}
