/*
 * Supplies the subcategory pages for the category tabs. The page count comes from
 * subCategoriesList, and each page is a SubCatFragment given its position plus both lists. Pages
 * that leave the pager are removed from their fragment manager, so getItem rebuilds them when they
 * come back.
 */
package app.com.dealsdray.fos.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.legacy.app.FragmentPagerAdapter;

import app.com.dealsdray.fos.fragments.SubCatFragment;
import app.com.dealsdray.fos.modalClasses.SubCategories;
import app.com.dealsdray.fos.utilities.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class SubCategoryPagerAdapter extends FragmentPagerAdapter {
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<SubCategories> subCategoriesList;
    private ArrayList<HashMap<String, String>> mainCategoryArraylst;

    /**
     * Both lists are kept by reference, so changes the caller makes later show up in pages built
     * afterwards.
     */
    public SubCategoryPagerAdapter(FragmentManager mgr, ArrayList<SubCategories> subCategoriesList, ArrayList<HashMap<String, String>> mainCategoryArraylst, Context context) {
        super(mgr);
        this.subCategoriesList = subCategoriesList;
        this.mainCategoryArraylst = mainCategoryArraylst;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Fragment getItem(int position) {
        Utils.printValue("reached", "==========reached==========" + position);
        // Both whole lists go along with the position rather than the single entry for this page.
        return SubCatFragment.init(position, subCategoriesList, mainCategoryArraylst);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // The fragment is removed rather than detached, so FragmentPagerAdapter finds nothing
        // under its tag later and calls getItem again.
        FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
        fragmentTransaction.remove(fragment);
        fragmentTransaction.commit();

    }

    @Override
    public int getCount() {
        // The page count comes from this list, so the tab headers built from mainCategoryArraylst
        // must have the same length.
        return subCategoriesList.size();
    }
}
