/*
 * Supplies a Registration_Fragment for each registration tab, built from the page position and the
 * date string stored at construction.
 */
package app.com.dealsdray.fos.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;

import androidx.legacy.app.FragmentPagerAdapter;

import app.com.dealsdray.fos.fragments.Registration_Fragment;

public class RegistrationAdapter extends FragmentPagerAdapter {
    private Context context;
    private int tabCounts = 0;
    private String dateStr;

    public RegistrationAdapter(FragmentManager mgr, Context context, String dateStr, int tabCounts) {
        super(mgr);
        this.context = context;
        this.dateStr = dateStr;
        this.tabCounts = tabCounts;

    }

    @Override
    public Fragment getItem(int position) {
        return Registration_Fragment.init(position, dateStr);
    }

    @Override
    public int getCount() {
        // Always four pages, which matches the four tabs the registration screen adds, in the same
        // order.
        return 4;
    }
}
