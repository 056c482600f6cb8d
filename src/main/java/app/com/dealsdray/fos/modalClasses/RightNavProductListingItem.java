package app.com.dealsdray.fos.modalClasses;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Describes one product row in a listing: category fields, prices, quantities, stock and offer
 * flags, discount, MRP, product type and offer price, all as strings. It can be built empty, with
 * thirteen values, or with all fifteen values. The thirteen-value form leaves productType and
 * offerPrice null. The object travels between Android components as a Parcelable: writeToParcel
 * writes fifteen strings in a fixed order and the Parcel constructor, reached through CREATOR,
 * reads them back in that same order. Some fields have no modifier, so other classes in this
 * package can read or change them directly without the setters.
 */
public class RightNavProductListingItem implements Parcelable {


    private String CategoryId;
    private String CategoryName;
    private String moq;
    private String CategoryImage;
    private String price;
    /**
     * These six fields are package-private; code in this package can change them without going
     * through the setters.
     */
    String ListId;
    String OfferedQunatity;
    String ProductCode;
    String SellerCode;
    String outOfStock;
    String isOffer;
    private String discount;
    private String mrp;
    private String productType;
    private String offerPrice;

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getOfferPrice() {
        return offerPrice;
    }

    public void setOfferPrice(String offerPrice) {
        this.offerPrice = offerPrice;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getMrp() {
        return mrp;
    }

    public void setMrp(String mrp) {
        this.mrp = mrp;
    }

    /**
     * Leaves productType and offerPrice null. They still survive a Parcel round trip, because
     * Parcel.writeString accepts null and readString returns it as null.
     */
    public RightNavProductListingItem(String categoryId, String categoryName,
                                      String moq, String categoryImage, String price,
                                      String listId, String offeredQunatity,
                                      String productCode, String sellerCode,
                                      String outOfStock, String isOffer, String discount, String mrp) {
        CategoryId = categoryId;
        CategoryName = categoryName;
        this.moq = moq;
        CategoryImage = categoryImage;
        this.price = price;
        ListId = listId;
        OfferedQunatity = offeredQunatity;
        ProductCode = productCode;
        SellerCode = sellerCode;
        this.outOfStock = outOfStock;
        this.isOffer = isOffer;
        this.discount = discount;
        this.mrp = mrp;
    }

    /**
     * Takes discount before mrp, the reverse of LandingCategoryItems, so mapping data between the
     * two classes by position needs care.
     */
    public RightNavProductListingItem(String categoryId, String categoryName, String moq, String categoryImage,
                                      String price, String listId, String offeredQunatity, String productCode,
                                      String sellerCode, String outOfStock, String isOffer, String discount,
                                      String mrp, String productType, String offerPrice) {
        CategoryId = categoryId;
        CategoryName = categoryName;
        this.moq = moq;
        CategoryImage = categoryImage;
        this.price = price;
        ListId = listId;
        OfferedQunatity = offeredQunatity;
        ProductCode = productCode;
        SellerCode = sellerCode;
        this.outOfStock = outOfStock;
        this.isOffer = isOffer;
        this.discount = discount;
        this.mrp = mrp;
        this.productType = productType;
        this.offerPrice = offerPrice;
    }

    /**
     * Leaves every field null for setter-based filling.
     */
    public RightNavProductListingItem() {

    }

    public String getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(String categoryId) {
        CategoryId = categoryId;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    /**
     * Lowercase getmoq and getMoq below read the same moq field; either one works, and setmoq and
     * setMoq both write it.
     */
    public String getmoq() {
        return moq;
    }

    public void setmoq(String moq) {
        this.moq = moq;
    }

    public String getCategoryImage() {
        return CategoryImage;
    }

    public void setCategoryImage(String categoryImage) {
        CategoryImage = categoryImage;
    }

    /**
     * getprice and getPrice return the same field, and setprice and setPrice both write it, so a
     * change through one form is seen through the other.
     */
    public String getprice() {
        return price;
    }

    public void setprice(String price) {
        this.price = price;
    }

    public String getListId() {
        return ListId;
    }

    public void setListId(String listId) {
        ListId = listId;
    }

    public String getOfferedQunatity() {
        return OfferedQunatity;
    }

    public void setOfferedQunatity(String offeredQunatity) {
        OfferedQunatity = offeredQunatity;
    }

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }

    public String getSellerCode() {
        return SellerCode;
    }

    public void setSellerCode(String sellerCode) {
        SellerCode = sellerCode;
    }

    public String getOutOfStock() {
        return outOfStock;
    }

    public void setOutOfStock(String outOfStock) {
        this.outOfStock = outOfStock;
    }

    public String getMoq() {
        return moq;
    }

    public void setMoq(String moq) {
        this.moq = moq;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getIsOffer() {
        return isOffer;
    }

    public void setIsOffer(String isOffer) {
        this.isOffer = isOffer;
    }

    /**
     * Reads fifteen strings in the same order that writeToParcel writes them. Adding a field means
     * adding it at the same position on both sides; otherwise every later value lands in the wrong
     * field. For example, if only writeToParcel gained a field after mrp, productType would
     * receive that new value.
     */
    protected RightNavProductListingItem(Parcel in) {
        CategoryId = in.readString();
        CategoryName = in.readString();
        moq = in.readString();
        CategoryImage = in.readString();
        price = in.readString();
        ListId = in.readString();
        OfferedQunatity = in.readString();
        ProductCode = in.readString();
        SellerCode = in.readString();
        outOfStock = in.readString();
        isOffer = in.readString();
        discount = in.readString();
        mrp = in.readString();
        productType = in.readString();
        offerPrice = in.readString();
    }

    /**
     * The order here is the wire format; it must match the Parcel constructor exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(CategoryId);
        dest.writeString(CategoryName);
        dest.writeString(moq);
        dest.writeString(CategoryImage);
        dest.writeString(price);
        dest.writeString(ListId);
        dest.writeString(OfferedQunatity);
        dest.writeString(ProductCode);
        dest.writeString(SellerCode);
        dest.writeString(outOfStock);
        dest.writeString(isOffer);
        dest.writeString(discount);
        dest.writeString(mrp);
        // These last two are written even when null, which keeps objects from the
        // thirteen-argument constructor readable.
        dest.writeString(productType);
        dest.writeString(offerPrice);
    }

    @Override
    public int describeContents() {
        // Zero because only strings are written and no file descriptors are included.
        return 0;
    }

    /**
     * Android looks up this public static final CREATOR to rebuild objects from a Parcel, for
     * example when reading an array or list of these items out of an Intent.
     */
    public static final Creator<RightNavProductListingItem> CREATOR = new Creator<RightNavProductListingItem>() {
        @Override
        public RightNavProductListingItem createFromParcel(Parcel in) {
            return new RightNavProductListingItem(in);
        }

        @Override
        public RightNavProductListingItem[] newArray(int size) {
            // Only allocates the array; its slots start as null until the platform fills them.
            return new RightNavProductListingItem[size];
        }
    };
}
