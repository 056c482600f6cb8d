/*
 * Wraps a list of string-to-string maps so it can be passed between Android components as a
 * Parcelable. writeToParcel writes the list, and CREATOR rebuilds an instance through the Parcel
 * constructor, which reads it back with the HashMap class loader. Only the list travels, so
 * subCatChildHashMap is not carried across.
 */
package app.com.dealsdray.fos.modalClasses;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

public class SubCategories implements Parcelable {
    private ArrayList<HashMap<String, String>> subCatChildArrayList;//subcatchilditemsdata
    private HashMap<String, String> subCatChildHashMap;

    public SubCategories(ArrayList<HashMap<String, String>> subCatChildArrayList) {
        this.subCatChildArrayList = subCatChildArrayList;
    }

    public ArrayList<HashMap<String, String>> getSubCatChildArrayList() {
        return subCatChildArrayList;
    }

    public void setSubCatChildArrayList(ArrayList<HashMap<String, String>> subCatChildArrayList) {
        this.subCatChildArrayList = subCatChildArrayList;
    }

    /**
     * Reads the list from the same position writeToParcel wrote it; any added field must be
     * written and read in matching order on both sides.
     */
    protected SubCategories(Parcel in) {
        subCatChildArrayList = in.readArrayList(HashMap.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(subCatChildArrayList);
    }

    public static final Parcelable.Creator<SubCategories> CREATOR = new Parcelable.Creator<SubCategories>() {
        @Override
        public SubCategories createFromParcel(Parcel in) {
            return new SubCategories(in);
        }

        @Override
        public SubCategories[] newArray(int size) {
            return new SubCategories[size];
        }
    };
}
