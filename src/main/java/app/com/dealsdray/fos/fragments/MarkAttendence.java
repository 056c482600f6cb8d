/*
 * A dialog that leads into attendance marking. The toolbar back arrow closes it, and the submit
 * view opens UploadSelfieActivityWithBackCamera before dismissing the dialog.
 */
package app.com.dealsdray.fos.fragments;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.com.dealsdray.fos.R;
import app.com.dealsdray.fos.activities.UploadSelfieActivityWithBackCamera;

public class MarkAttendence extends DialogFragment implements View.OnClickListener {

    public static final int REQUESTPERMISSIONCODE = 1;
    private static final int REQUEST_LOCATION_SETTING = 102;
    private static final int REQUEST_PERMISSION_SETTING = 3005;
    private TextView tv_submit;
    private Toolbar toolbar;
    private Activity activity = null;
    private Context context = getActivity();

    public static MarkAttendence newInstance() {

        return new MarkAttendence();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.mark_attendence_dialogfrag, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle("Mark Attendence");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        tv_submit = view.findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // Only tv_submit is acted on; other ids fall to default.
        switch (view.getId()) {

            case R.id.tv_submit:

                // The selfie activity is started first and the dialog dismissed straight after, so
                // the dialog is gone when the user comes back.
                Intent intent = new Intent(getActivity(), UploadSelfieActivityWithBackCamera.class);
                startActivity(intent);
                dismiss();
                break;

            default:

                break;
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        super.onDismiss(dialog);
    }
}
