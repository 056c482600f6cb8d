/*
 * Shows registrations for a date in four tabs (Incomplete, Pending, Approved, Rejected), one pager
 * page per tab. The date comes from the launching intent's "dateStr" extra and is handed to the
 * adapter when it is built, so it has to be in the extras at launch; without extras the adapter
 * gets null. The tabs and the pager are linked both ways: swiping updates the selected tab through
 * a page-change listener, and tapping a tab moves the pager through onTabSelected.
 */
package app.com.dealsdray.fos.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.com.dealsdray.fos.R;
import app.com.dealsdray.fos.adapters.RegistrationAdapter;

import com.google.android.material.tabs.TabLayout;

public class RegistrationDetail_Activity extends AppCompatActivity implements TabLayout.OnTabSelectedListener {
    private TabLayout tabLayout = null;
    private ViewPager viewPager = null;
    private RegistrationAdapter registrationAdapter;
    private String dateStr;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_detail_act);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_24dp);
        toolbar.setTitle("Registration(s)");
        setSupportActionBar(toolbar);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            dateStr = bundle.getString("dateStr");
        }

        // Tab Layout Declarations

        tabLayout = findViewById(R.id.tab_layout_detail);
        tabLayout.addTab(tabLayout.newTab().setText("Incomplete"));
        tabLayout.addTab(tabLayout.newTab().setText("Pending"));
        tabLayout.addTab(tabLayout.newTab().setText("Approved"));
        tabLayout.addTab(tabLayout.newTab().setText("Rejected"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        viewPager = findViewById(R.id.pager_registration);
        // The adapter builds pages from their position, so page 0 to 3 follow the tab order added
        // above.
        registrationAdapter = new RegistrationAdapter(getFragmentManager(), RegistrationDetail_Activity.this, dateStr, tabLayout.getTabCount());
        viewPager.setAdapter(registrationAdapter);
        // A limit of one keeps only the pages next to the visible one alive; pages further away
        // are torn down and built again later.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(this);

    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves exactly like the back key.
        onBackPressed();
        return true;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
