/*
 * Supplies three score pages whose score type follows from their position: today, weekly and
 * monthly.
 */
package app.com.dealsdray.fos.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;

import androidx.legacy.app.FragmentPagerAdapter;

import app.com.dealsdray.fos.fragments.Score_SubFragments;
import app.com.dealsdray.fos.utilities.Utils;

public class ScoreFragmentPagerAdapter extends FragmentPagerAdapter {

    private Context context;


    public ScoreFragmentPagerAdapter(FragmentManager mgr, Context context) {
        super(mgr);

        this.context = context;

    }

    @Override
    public Fragment getItem(int position) {

        Utils.printValue("reached", "========1============" + position);
        String scoreType = "";
        // Positions map as 0 to "today", 1 to "weekly" and 2 to "monthly". Any other position
        // would keep an empty type, but getCount keeps positions within 0 to 2.
        switch (position) {
            case 0:
                scoreType = "today";
                break;
            case 1:
                scoreType = "weekly";
                break;
            case 2:
                scoreType = "monthly";
                break;

        }

        return Score_SubFragments.init(position, scoreType);

    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so it
        // takes down and builds each page again.
        return POSITION_NONE;
    }
}
