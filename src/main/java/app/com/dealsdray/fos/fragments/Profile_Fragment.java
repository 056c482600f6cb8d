/*
 * Shows the signed-in user's profile, read from shared preferences, along with the locations
 * allotted to them in a vertical list. onCreateView fills the text fields and copies the stored
 * location set into a list sorted by natural String order. A second copy of that list goes to the
 * inner adapter, which puts the saved state name before each city in its row.
 */
package app.com.dealsdray.fos.fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.com.dealsdray.fos.R;
import app.com.dealsdray.fos.utilities.SharedPrefs;
import app.com.dealsdray.fos.utilities.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

public class Profile_Fragment extends Fragment {

    private EditText ed_numberInputLayout, ed_nameInputLayout, ed_emailInputLayout, ed_refrralIdInputLayout, ed_reportingManagerInputLayout;
    private TextView tv_alloted;
    private Set<String> set;
    /**
     * Both lists are cleared and refilled on every onCreateView, so a recreated view does not
     * repeat entries. The adapter holds sortedCitiesList itself, so later changes to it appear
     * only after a notify call.
     */
    private ArrayList<String> citiesList = new ArrayList<>();
    private ArrayList<String> sortedCitiesList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private LocationAllotedAdapter adapter;
    private LinearLayoutManager mLayoutManager1;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment Profile_Fragment.
     */
    public static Profile_Fragment newInstance() {
        Profile_Fragment fragment = new Profile_Fragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.frag_profile, container, false);

        mRecyclerView = view.findViewById(R.id.recyView_locationAlloted);

        tv_alloted = view.findViewById(R.id.tv_alloted);
        ed_emailInputLayout = view.findViewById(R.id.ed_emailInputLayout);
        ed_nameInputLayout = view.findViewById(R.id.ed_nameInputLayout);
        ed_numberInputLayout = view.findViewById(R.id.ed_numberInputLayout);
        ed_refrralIdInputLayout = view.findViewById(R.id.ed_refrralIdInputLayout);
        ed_reportingManagerInputLayout = view.findViewById(R.id.ed_reportingManagerInputLayout);

        ed_emailInputLayout.setText(SharedPrefs.getString(SharedPrefs.PREF_KEY.U_EMAIL));
        ed_nameInputLayout.setText(SharedPrefs.getString(SharedPrefs.PREF_KEY.U_NAME));
        ed_numberInputLayout.setText(SharedPrefs.getString(SharedPrefs.PREF_KEY.U_MOBILE));
        ed_refrralIdInputLayout.setText(SharedPrefs.getString(SharedPrefs.PREF_KEY.U_REFERRAL_ID));
        ed_reportingManagerInputLayout.setText(SharedPrefs.getString(SharedPrefs.PREF_KEY.U_REPORTING_MANAGER));
        // A set has no defined order, so its items are copied into a list and sorted. For example,
        // Pune, Agra and Delhi become Agra, Delhi, Pune, and uppercase letters sort before
        // lowercase ones.
        set = SharedPrefs.getStringset(SharedPrefs.PREF_KEY.U_LOCATION_ALLOTED);
        citiesList.clear();
        citiesList.addAll(set);
        Collections.sort(citiesList);
        for (String citie : citiesList) {
            Utils.printValue("Sorted","==="+citie);
        }
        sortedCitiesList.clear();
        sortedCitiesList.addAll(citiesList);

        // A fixed size lets RecyclerView skip measuring itself again when items change, because
        // its size does not depend on the items.
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager1);
        adapter = new LocationAllotedAdapter(sortedCitiesList, getActivity());
        mRecyclerView.setAdapter(adapter);

        Utils.printValue("List", "====" + sortedCitiesList.size());


        return view;
    }


    /**
     * Binds each allotted city string to one row inflated from rv_cities.
     */
    public class LocationAllotedAdapter extends RecyclerView.Adapter<LocationAllotedAdapter.LocationViewHolder> {
        private ArrayList<String> citiesArrayList;
        private Context context;

        public LocationAllotedAdapter(ArrayList<String> citiesArrayList, Context context) {
            this.citiesArrayList = citiesArrayList;
            this.context = context;
        }

        @Override
        public LocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_cities, parent, false);
            return new LocationViewHolder(v);
        }

        @Override
        public void onBindViewHolder(LocationViewHolder holder, int position) {
            Utils.printValue("Citie","==="+citiesArrayList.get(position));
            // The state name is read from preferences on every bind, so every row shows the same
            // prefix. With state S and city C, the row text is S --> C.
            String name=SharedPrefs.getString(SharedPrefs.PREF_KEY.U_STATENAME) + " --> " + citiesArrayList.get(position);
            holder.tv_city.setText(name);
        }

        @Override
        public int getItemCount() {
            return citiesArrayList.size();
        }

        /**
         * The holder keeps the tv_city lookup so that binding does not search the row view again.
         */
        public class LocationViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_city;

            public LocationViewHolder(View view) {
                super(view);
                tv_city = view.findViewById(R.id.tv_city);

            }
        }
    }
}
