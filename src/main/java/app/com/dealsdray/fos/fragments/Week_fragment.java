/*
 * Shows the weekly summary screen: it inflates its layout and sets the two heading labels to
 * weekly wording, loading no data itself.
 */
package app.com.dealsdray.fos.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.com.dealsdray.fos.R;

public class Week_fragment extends Fragment {

    private TextView tv_visitName, tv_registrationName;

    /**
     * Takes no arguments, so it only wraps the public empty constructor, which the platform needs
     * in order to recreate the fragment.
     */
    public static Week_fragment newInstance() {
        Week_fragment fragment = new Week_fragment();
        return fragment;
    }

    public Week_fragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.frag_week, container, false);
        tv_visitName = view.findViewById(R.id.tv_visitName);
        tv_registrationName = view.findViewById(R.id.tv_registrationName);
        tv_registrationName.setText("Week Registration(s)");
        tv_visitName.setText("Week Visit(s)");
        return view;
    }
}
