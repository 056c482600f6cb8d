/*
 * Shows the frag_today layout and listens for taps on its two "view all" text views. onCreateView
 * inflates the layout, looks both views up and registers the fragment itself as their click
 * listener, and onClick tells the two apart by view id.
 */
package app.com.dealsdray.fos.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.com.dealsdray.fos.R;

public class Today_fragment extends Fragment implements View.OnClickListener {
    private TextView tv_viewall;
    private TextView tv_viewallRegistration;

    public Today_fragment() {
    }

    /**
     * Builds the fragment with no arguments, so nothing needs to be read back from a Bundle later.
     */
    public static Today_fragment newInstance() {
        Today_fragment fragment = new Today_fragment();
        return fragment;

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_today, container, false);
        tv_viewall = view.findViewById(R.id.tv_viewall);
        tv_viewallRegistration = view.findViewById(R.id.tv_viewallRegistration);
        // Both views share this fragment as their listener, so onClick receives either one and has
        // to branch on getId().
        tv_viewallRegistration.setOnClickListener(this);
        tv_viewall.setOnClickListener(this);
        return view;
    }


    private void showNewVisitDialog() {
        getFragmentManager();
    }
    @Override
    public void onClick(View view) {

    switch(view.getId()){
        case R.id.tv_viewall:
            break;
        case R.id.tv_viewallRegistration:
            break;
        default:
            break;
    }
    }
}
