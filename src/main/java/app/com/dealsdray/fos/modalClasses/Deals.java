/*
 * Holds one product listing as ten strings and lets Android carry it between components inside a
 * Parcel. writeToParcel writes the fields in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in exactly that order. Values are kept as given, with no
 * parsing or checks, so price, quantity and stock flags stay text and callers do any conversion.
 * Every field also has a plain getter and setter that read or replace it directly.
 */
package app.com.dealsdray.fos.modalClasses;

import android.os.Parcel;
import android.os.Parcelable;

public class Deals implements Parcelable {

    private String listId;
    private String listingPrice;
    private String OfferedQunatity;
    private String MOQ;
    private String Outoffstock;
    private String ProductCode;
    private String ProductID;
    private String ProductImage;
    private String ProductName;
    private String SellerCode;

    /**
     * Stores each argument unchanged; nulls are accepted and stay null until a setter replaces
     * them.
     */
    public Deals(String listId, String listingPrice, String offeredQunatity, String MOQ, String outoffstock, String productCode, String productID, String productImage, String productName, String sellerCode) {
        this.listId = listId;
        this.listingPrice = listingPrice;
        OfferedQunatity = offeredQunatity;
        this.MOQ = MOQ;
        Outoffstock = outoffstock;
        ProductCode = productCode;
        ProductID = productID;
        ProductImage = productImage;
        ProductName = productName;
        SellerCode = sellerCode;
    }

    /**
     * Reads the ten strings in the same order that writeToParcel writes them. Reordering or adding
     * a field on only one side shifts every later value into the wrong field. For example,
     * swapping MOQ and Outoffstock here alone would put the stock value into MOQ.
     */
    protected Deals(Parcel in) {
        listId = in.readString();
        listingPrice = in.readString();
        OfferedQunatity = in.readString();
        MOQ = in.readString();
        Outoffstock = in.readString();
        ProductCode = in.readString();
        ProductID = in.readString();
        ProductImage = in.readString();
        ProductName = in.readString();
        SellerCode = in.readString();
    }

    /**
     * Android uses this static field to rebuild Deals objects from a Parcel; it must be public
     * static final and named CREATOR for the platform to find it.
     */
    public static final Creator<Deals> CREATOR = new Creator<Deals>() {
        @Override
        public Deals createFromParcel(Parcel in) {
            return new Deals(in);
        }

        @Override
        public Deals[] newArray(int size) {
            // Only allocates the array; its slots start as null.
            return new Deals[size];
        }
    };

    public String getListId() {
        return listId;
    }

    public void setListId(String listId) {
        this.listId = listId;
    }

    public String getListingPrice() {
        return listingPrice;
    }

    public void setListingPrice(String listingPrice) {
        this.listingPrice = listingPrice;
    }

    public String getOfferedQunatity() {
        return OfferedQunatity;
    }

    public void setOfferedQunatity(String offeredQunatity) {
        OfferedQunatity = offeredQunatity;
    }

    public String getMOQ() {
        return MOQ;
    }

    public void setMOQ(String MOQ) {
        this.MOQ = MOQ;
    }

    public String getOutoffstock() {
        return Outoffstock;
    }

    public void setOutoffstock(String outoffstock) {
        Outoffstock = outoffstock;
    }

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }

    public String getProductID() {
        return ProductID;
    }

    public void setProductID(String productID) {
        ProductID = productID;
    }

    public String getProductImage() {
        return ProductImage;
    }

    public void setProductImage(String productImage) {
        ProductImage = productImage;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getSellerCode() {
        return SellerCode;
    }

    public void setSellerCode(String sellerCode) {
        SellerCode = sellerCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format that the Parcel constructor reads back; keep both
        // lists in step.
        dest.writeString(listId);
        dest.writeString(listingPrice);
        dest.writeString(OfferedQunatity);
        dest.writeString(MOQ);
        dest.writeString(Outoffstock);
        dest.writeString(ProductCode);
        dest.writeString(ProductID);
        dest.writeString(ProductImage);
        dest.writeString(ProductName);
        dest.writeString(SellerCode);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors, which fits because only strings are
        // written.
        return 0;
    }
}
