/*
 * Plain holder for one landing-screen product or category entry, with every value, including
 * prices, discount and flags, kept as a string. It can be built empty and filled through setters,
 * or filled at once through the fourteen-argument constructor. It is not Parcelable, so it cannot
 * be put into an Intent or Bundle as is. Nothing is validated or converted; callers parse numbers
 * and compare flag text themselves.
 */
package app.com.dealsdray.fos.modalClasses;

public class LandingCategoryItems {


    /**
     * Leaves every field null, so each value must be set before it is read.
     */
    public LandingCategoryItems(){}
    private String CategoryId;
    private String CategoryName;
    private String moq;
    private String CategoryImage;
    private String price;
    private String ListId;
    private String OfferedQunatity;
    private String ProductCode;
    private String SellerCode;
    private String outOfStock;
    private String isOffer;
    private String discount;
    private String mrp;

    /**
     * Argument order is isOffer, mrp, discount, offerPrice; mrp comes before discount here, while
     * RightNavProductListingItem takes discount before mrp. Both are strings, so swapping them
     * compiles silently, for example passing "500" as discount and "20" as mrp.
     */
    public LandingCategoryItems(String categoryId, String categoryName, String moq, String categoryImage,
                                String price, String listId, String offeredQunatity, String productCode,
                                String sellerCode, String outOfStock, String isOffer, String mrp, String discount, String offerPrice) {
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
        // offerPrice is declared further down, but field position does not matter to Java; it is
        // still assigned here like the others.
        this.offerPrice = offerPrice;
    }

    public String getOfferPrice() {
        return offerPrice;
    }

    public void setOfferPrice(String offerPrice) {
        this.offerPrice = offerPrice;
    }

    /**
     * Set only by the full constructor or setOfferPrice; after the empty constructor it stays
     * null.
     */
    private String offerPrice;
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

    public String getMoq() {
        return moq;
    }

    public void setMoq(String moq) {
        this.moq = moq;
    }

    public String getCategoryImage() {
        return CategoryImage;
    }

    public void setCategoryImage(String categoryImage) {
        CategoryImage = categoryImage;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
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

    /**
     * Returns the flag as stored text; no conversion to boolean is done, so callers decide what
     * counts as true.
     */
    public String getIsOffer() {
        return isOffer;
    }

    public void setIsOffer(String isOffer) {
        this.isOffer = isOffer;
    }
}
