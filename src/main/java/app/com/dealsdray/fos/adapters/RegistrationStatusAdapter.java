/*
 * Supplies registration pages by position with a stored date. The page count is the tab count
 * given at construction. Pages that leave the pager are removed from their fragment manager rather
 * than kept, so a page that is visited again is built fresh by getItem.
 */
package app.com.dealsdray.fos.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.view.ViewGroup;

import androidx.legacy.app.FragmentPagerAdapter;

import app.com.dealsdray.fos.fragments.Registration_Fragment;
import app.com.dealsdray.fos.utilities.Utils;

public class RegistrationStatusAdapter extends FragmentPagerAdapter {
    private Context context;
    private int tabCounts = 0;
    private String dateStr;

    public RegistrationStatusAdapter(FragmentManager mgr, Context context, String dateStr, int tabCounts) {
        super(mgr);
        this.context = context;
        this.dateStr = dateStr;
        this.tabCounts = tabCounts;
    }

    @Override
    public Fragment getItem(int position) {
        Utils.printValue("reached", "==========reached===Registration=======" + position);
        return Registration_Fragment.init(position, dateStr);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The fragment is removed in its own transaction instead of being detached.
        // FragmentPagerAdapter then finds no fragment under that page's tag and calls getItem
        // again.
        Fragment fragment = (Fragment) object;
        FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
        fragmentTransaction.remove(fragment);
        fragmentTransaction.commit();

    }

    @Override
    public int getCount() {
        // The count is whatever was passed in; passing 0 gives an empty pager.
        return tabCounts;
    }
}
