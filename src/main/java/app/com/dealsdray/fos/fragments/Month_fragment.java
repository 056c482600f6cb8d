/*
 * Reuses the week summary layout for monthly figures, relabelling its visit and registration
 * headings.
 */
package app.com.dealsdray.fos.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.com.dealsdray.fos.R;

public class Month_fragment extends Fragment {

    private TextView tv_registrationName;

    private TextView tv_visitName;

    public static Month_fragment newInstance() {

        return new Month_fragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The same frag_week layout as the weekly view is inflated; only the two heading texts
        // below make it a month screen.
        View view = inflater.inflate(R.layout.frag_week, container, false);
        tv_visitName=view.findViewById(R.id.tv_visitName);
        tv_registrationName=view.findViewById(R.id.tv_registrationName);
        tv_registrationName.setText("Month Registration(s)");
        tv_visitName.setText("Month Visit(s)");

        return view;
    }
}
