/*
 * Shows the logged-in officer's ID card. The toolbar's back arrow closes the screen. The name and
 * details are read from SharedPrefs only when the screen is created, so values saved later appear
 * only after the screen is opened again.
 */
package app.com.dealsdray.fos.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.com.dealsdray.fos.R;
import app.com.dealsdray.fos.utilities.SharedPrefs;

/**
 * The officer's ID card, built from the profile stored at login.
 */
public class EmpIdCard extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emp_id_card);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("ID Card");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_24dp);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_name = findViewById(R.id.tv_name);
        TextView tv_details = findViewById(R.id.tv_details);
        tv_name.setText(SharedPrefs.getString(SharedPrefs.PREF_KEY.U_NAME));
        // Five stored values go into one text block with one labelled line each. A key with no
        // stored value still gets its label, followed by whatever SharedPrefs returns for it.
        tv_details.setText("FOS ID : " + SharedPrefs.getString(SharedPrefs.PREF_KEY.FOS_ID)
                + "\nMobile : " + SharedPrefs.getString(SharedPrefs.PREF_KEY.U_MOBILE)
                + "\nEmail : " + SharedPrefs.getString(SharedPrefs.PREF_KEY.U_EMAIL)
                + "\nState : " + SharedPrefs.getString(SharedPrefs.PREF_KEY.U_STATENAME)
                + "\nReporting Manager : " + SharedPrefs.getString(SharedPrefs.PREF_KEY.U_REPORTING_MANAGER));
    }
}
