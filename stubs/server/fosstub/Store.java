// Stand-in for the FOS app's server (test stub, not the real backend): its state and answers.
package fosstub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * State and answers of the stand-in for the FOS app's server: the seed (stubs/seed.json) plus what
 * the app does while it runs (sessions, attendance, visits, leads, registrations, OTPs, ...).
 */
final class Store {

    private static final List<String> REG_STATUSES = List.of("Incomplete", "Pending", "Approved", "Rejected");
    private static final Set<String> REGISTERED = Set.of("Pending", "Approved", "Rejected");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy"),
            TIME = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);
    private static final Map<String, String> LIST_FLAGS = Map.of("unboxed", "unboxed", "exclusive", "exclusive",
            "newdeals", "newdeal", "trendingdeals", "bestselling");

    private final String img;
    private final SecureRandom random = new SecureRandom();
    private JSONObject seed;
    private int pageSize;
    private final Map<String, JSONObject> officers = new LinkedHashMap<>(), buyers = new LinkedHashMap<>(),
            cats = new LinkedHashMap<>(), products = new LinkedHashMap<>(), cities = new HashMap<>(),
            states = new HashMap<>(), pincodes = new HashMap<>(), lastLocation = new HashMap<>();
    private final List<JSONObject> visits = new ArrayList<>(), attendance = new ArrayList<>();
    private final Map<String, String> sessions = new HashMap<>(), otps = new HashMap<>(), gcmIds = new HashMap<>();
    private final Set<String> otpVerified = new HashSet<>();
    private Map<String, String> q;

    Store(String img) {
        this.img = img;
        reset();
    }

    /** Drops everything the app did and loads the seed again. */
    synchronized void reset() {
        try {
            seed = new JSONObject(Files.readString(seedFile().toPath()));
            pageSize = seed.optInt("pageSize", 10);
            for (Map<String, JSONObject> m : List.of(officers, buyers, cats, products, cities, states, pincodes, lastLocation)) {
                m.clear();
            }
            visits.clear();
            attendance.clear();
            sessions.clear();
            otps.clear();
            gcmIds.clear();
            otpVerified.clear();
            for (String key : List.of(FosServer.VERSION_KEY, FosServer.FORCE_KEY, FosServer.OTP_KEY)) {
                System.clearProperty(key);
            }
            index("states", "id", states);
            index("cities", "id", cities);
            index("pincodes", "pin", pincodes);
            index("officers", "fosId", officers);
            index("buyers", "mobile", buyers);
            index("products", "id", products);
            addCategories(seed.getJSONArray("categories"), "");
            for (JSONObject b : buyers.values()) {
                b.put("day", today() - b.optLong("daysAgo"));
            }
            for (JSONObject v : list(seed.getJSONArray("visits"))) {
                visits.add(v.put("day", today() - v.optLong("daysAgo")));
            }
            for (JSONObject a : list(seed.getJSONArray("attendance"))) {
                attendance.add(a.put("day", today() - a.optLong("daysAgo")).put("device", ""));
            }
        } catch (Exception e) {
            throw new IllegalStateException("fosstub: cannot load the seed", e);
        }
    }

    private static File seedFile() {
        String set = System.getProperty("fos.seed");
        for (String path : set != null ? List.of(set) : List.of("stubs/seed.json", "seed.json", "../seed.json")) {
            if (new File(path).isFile()) {
                return new File(path);
            }
        }
        throw new IllegalStateException("seed.json not found (set -Dfos.seed=PATH)");
    }

    private void index(String key, String id, Map<String, JSONObject> into) throws JSONException {
        for (JSONObject o : list(seed.getJSONArray(key))) {
            into.put(o.getString(id), o);
        }
    }

    private void addCategories(JSONArray tree, String parent) throws JSONException {
        for (JSONObject c : list(tree)) {
            cats.put(c.getString("id"), c.put("parent", parent));
            addCategories(c.optJSONArray("children") != null ? c.getJSONArray("children") : new JSONArray(), c.getString("id"));
        }
    }

    /** The JPEG of an uploaded selfie for an image path "selfie/FOSID/DAY.jpg", or null. */
    synchronized byte[] photo(String path) {
        String[] parts = path.replace(".jpg", "").split("/");
        if (parts.length != 3 || !parts[0].equals("selfie")) {
            return null;
        }
        try {
            JSONObject day = attendanceOf(parts[1], Long.parseLong(parts[2]));
            byte[] jpeg = Base64.getMimeDecoder().decode(day == null ? "" : day.optString("photo"));
            return jpeg.length > 2 && jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8 ? jpeg : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The answer to the address NAME (the part after /fos/) with these parameters, or null if unknown. */
    synchronized JSONObject answer(String name, Map<String, String> params) throws JSONException {
        q = params;
        switch (name) {
            case "AppVersion":
                JSONObject ver = seed.getJSONObject("appVersion");
                return data(o("version", System.getProperty(FosServer.VERSION_KEY, ver.getString("version")),
                        "isForceUpdate", System.getProperty(FosServer.FORCE_KEY, ver.getString("isForceUpdate"))));
            case "Login":
                return login();
            case "Attendence":
                return code(attendanceState());
            case "UpdateLatLong":
                return updateLatLong();
            case "GetLatLong":
                return getLatLong();
            case "UpdateGcmId":
                return updateGcmId();
            case "ChangePassword":
            case "ResetPassword":
                return changePassword(name.equals("ResetPassword"));
            case "ResendOtp":
                return resendOtp();
            case "OtpSend":
                return checkOtp();
            case "GetCategories":
                return categories("");
            case "InnerCategory":
                return categories(p("catid"));
            case "GetProductByCat":
                return productsByCategory();
            case "GetAllProducts":
                return allProducts();
            case "HomeProducts":
                return homeProducts();
            case "SearchList":
                return search();
            case "GetProductInfo":
                return productInfo();
            case "Banner":
                return banners();
            case "MarkVisits":
                return markVisits();
            case "MarkVisitsAlreadyExists":
                return visitExisting();
            case "SmsEmail":
                return smsEmail();
            case "GetEodDetails":
                return eodDetails();
            case "GetScore":
                return score();
            case "GetAllVisits":
                return allVisits();
            case "GetVisitDetail":
                return visitDetail();
            case "GetRegistrationList":
                return registrationList();
            case "GetRegistrationDetails":
                return registrationDetails();
            case "GetAttendance":
                return attendanceList();
            case "BuyerUpload":
                return buyerUpload();
            case "ChangePincode":
                return pincode();
            case "CheckMobileEmail":
                return checkMobileEmail();
            case "CheckWhatsapp":
                return checkWhatsapp();
            case "MarkEod":
                return markEod();
            case "MarkEodMail":
                return markEodMail();
            default:
                return null;
        }
    }

    // ---- account, session, attendance ----

    private JSONObject login() throws JSONException {
        JSONObject f = officerByMobile(p("mobile"));
        if (f == null || !f.getString("password").equals(p("password"))) {
            return code(2);
        }
        String id = f.getString("fosId"), device = p("device"), current = sessions.get(id);
        JSONObject day = attendanceOf(id, today());
        if (day != null && day.has("end")) {
            return code(4);
        }
        if (current != null && !current.equals(device) && day != null && current.equals(day.optString("device"))) {
            return code(3);
        }
        sessions.put(id, device);
        JSONObject city = cities.get(f.getString("cityId")), state = states.get(f.getString("stateId"));
        return data(o("UserId", f.getString("userId"), "BuyerId", id, "BuyerName", f.getString("name"),
                "ContactNo", f.getString("mobile"), "EmailId", f.getString("email"),
                "CityId", f.getString("cityId"), "CityName", city.getString("name"),
                "StateId", f.getString("stateId"), "StateName", state.getString("name"),
                "AllottedCity", f.getString("allottedCities"), "referral", f.getString("referral"),
                "reporting_head", f.getString("reportingHead"),
                "isrepeatlogin", day != null && device.equals(day.optString("device")) ? "1" : "0"));
    }

    /** 1 not marked today, 2 marked here, 3 marked on another device, 4 day closed, 5 no session, 6 session elsewhere. */
    private int attendanceState() {
        String id = p("FOS_id");
        if (!officers.containsKey(id) || !sessions.containsKey(id)) {
            return 5;
        }
        if (!sessions.get(id).equals(p("device"))) {
            return 6;
        }
        JSONObject day = attendanceOf(id, today());
        return day == null ? 1 : day.has("end") ? 4 : day.optString("device").equals(p("device")) ? 2 : 3;
    }

    private JSONObject markAttendance() throws JSONException {
        String id = p("fosid"), place = p("locatinIN");
        if (!sessions.containsKey(id) || p("INphoto").isEmpty()) {
            return code(0);
        }
        if (place.isEmpty()) {
            return code(3);
        }
        JSONObject day = attendanceOf(id, today());
        if (day == null) {
            attendance.add(o("fosId", id, "day", today(), "start", now(), "device", p("DeviceIDIn"),
                    "photo", p("INphoto"), "location", place, "lat", p("latIn"), "lng", p("lngIn")));
        }
        return code(day != null && day.has("end") ? 0 : 1);
    }

    private JSONObject markEod() throws JSONException {
        JSONObject day = attendanceOf(p("fosid"), today());
        String place = p("locatinOut");
        if (day == null || day.has("end")) {
            return code(0);
        }
        if (place.isEmpty()) {
            return code(3);
        }
        day.put("end", now()).put("endLocation", place).put("endLat", p("latOut")).put("endLng", p("lngOut"));
        return code(1);
    }

    private JSONObject markEodMail() throws JSONException {
        JSONObject f = officers.get(p("fosid"));
        if (f == null) {
            return code(0);
        }
        JSONObject eod = eodDetails().getJSONArray("Data").getJSONObject(0);
        // Only prints the end-of-day summary to standard output and answers 1. No mail goes to the
        // officer or the reporting head.
        System.out.println("[fosstub] EOD mail to " + f.getString("email") + " (and " + f.getString("reportingHead") + "): " + eod);
        return code(1);
    }

    private JSONObject updateLatLong() throws JSONException {
        if (!officers.containsKey(p("FOS_id"))) {
            return code(0);
        }
        lastLocation.put(p("FOS_id"), o("lat", p("lat"), "lng", p("longt"), "location", p("location"), "ip", p("IP_address"), "time", now()));
        return code(1);
    }

    private JSONObject getLatLong() throws JSONException {
        // Ignores every request parameter and always answers with the fixed seed "location",
        // serialized as a JSON string.
        JSONObject l = seed.getJSONObject("location");
        JSONObject fix = o("location", o("lat", l.get("lat"), "lng", l.get("lng")), "accuracy", l.get("accuracy"));
        return data(o("location", fix.toString()));
    }

    private JSONObject updateGcmId() {
        if (!officers.containsKey(p("BuyerId")) || p("GcmId").isEmpty()) {
            return code(0);
        }
        gcmIds.put(p("BuyerId"), p("GcmId"));
        return code(1);
    }

    private JSONObject changePassword(boolean afterOtp) throws JSONException {
        JSONObject f = officerByMobile(p("mobile"));
        if (f == null || p("newpassword").isEmpty()) {
            return code(afterOtp ? 2 : 0);
        }
        if (afterOtp && !otpVerified.remove(p("mobile"))) {
            return code(2);
        }
        if (!afterOtp && q.containsKey("oldpassword") && !f.getString("password").equals(p("oldpassword"))) {
            return code(0);
        }
        f.put("password", p("newpassword"));
        return code(1);
    }

    private JSONObject resendOtp() {
        if (officerByMobile(p("mobile")) == null) {
            return code(0);
        }
        String otp = String.format("%06d", random.nextInt(1_000_000));
        otps.put(p("mobile"), otp);
        otpVerified.remove(p("mobile"));
        // The OTP is not delivered by SMS. It is printed to standard output and kept in the system
        // property FosServer.OTP_KEY, which reset() clears.
        System.out.println("[fosstub] SMS to " + p("mobile") + ": your FOS OTP is " + otp);
        System.setProperty(FosServer.OTP_KEY, otp);
        return code(1);
    }

    private JSONObject checkOtp() {
        if (officerByMobile(p("mobile")) == null) {
            return code(0);
        }
        if (!p("OTP").isEmpty() && p("OTP").equals(otps.get(p("mobile")))) {
            otps.remove(p("mobile"));
            otpVerified.add(p("mobile"));
            return code(1);
        }
        return code(2);
    }

    // ---- catalogue ----

    private JSONObject categories(String parent) throws JSONException {
        if (!parent.isEmpty() && !cats.containsKey(parent)) {
            return code(3);
        }
        JSONArray rows = new JSONArray();
        for (JSONObject c : children(parent)) {
            JSONObject row = category(c);
            if (!parent.isEmpty()) {
                JSONArray grand = new JSONArray();
                for (JSONObject g : children(c.getString("id"))) {
                    grand.put(category(g));
                }
                row.put("Data", grand);
            }
            rows.put(row);
        }
        return rows.length() == 0 ? code(3) : data(rows);
    }

    private List<JSONObject> children(String parent) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : cats.values()) {
            if (c.optString("parent").equals(parent)) {
                out.add(c);
            }
        }
        return out;
    }

    private JSONObject category(JSONObject c) throws JSONException {
        String id = c.getString("id");
        return o("CategoryId", id, "CategoryName", c.getString("name"),
                "CategoryUrl", c.getString("name").toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-"),
                "Image", img + "category-" + id + ".png");
    }

    private boolean inCategory(JSONObject product, String catId) {
        for (String c = product.optString("cat"); !c.isEmpty(); c = cats.containsKey(c) ? cats.get(c).optString("parent") : "") {
            if (c.equals(catId)) {
                return true;
            }
        }
        return false;
    }

    private JSONObject productsByCategory() throws JSONException {
        String cat = p("catid");
        return cats.containsKey(cat) ? productPage(pr -> inCategory(pr, cat)) : code(3);
    }

    private JSONObject allProducts() throws JSONException {
        String flag = LIST_FLAGS.get(p("Listtype"));
        return flag == null ? code(3) : productPage(pr -> flagged(pr, flag));
    }

    private JSONObject search() throws JSONException {
        String[] words = dec(p("caturl")).toLowerCase(Locale.ROOT).trim().split("\\s+");
        return words[0].isEmpty() ? code(3) : productPage(pr -> {
            for (String w : words) {
                if (!pr.optString("name").toLowerCase(Locale.ROOT).contains(w)) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Page f_to of the matching products in the order ByKey asks for; 3 when there is none. */
    private JSONObject productPage(Predicate<JSONObject> match) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject pr : products.values()) {
            if (match.test(pr)) {
                found.add(pr);
            }
        }
        Comparator<JSONObject> byPrice = Comparator.comparingDouble(Store::effectivePrice),
                byName = Comparator.comparing(pr -> pr.optString("name").toLowerCase(Locale.ROOT));
        switch (p("ByKey")) {
            case "PLH": found.sort(byPrice); break;
            case "PHL": found.sort(byPrice.reversed()); break;
            case "BNA": found.sort(byName); break;
            case "BNZ": found.sort(byName.reversed()); break;
            default: break;
        }
        List<JSONObject> page = page(found, p("f_to"));
        if (page == null) {
            return code(3);
        }
        JSONArray rows = new JSONArray();
        for (JSONObject pr : page) {
            rows.put(productItem(pr));
        }
        return data(rows);
    }

    private JSONObject homeProducts() throws JSONException {
        JSONObject out = code(1);
        String[][] lists = {{"dataunboxed", "unboxed"}, {"datanewdeals", "newdeal"}, {"dataexclusice", "exclusive"}, {"databestselling", "bestselling"}};
        for (String[] l : lists) {
            JSONArray rows = new JSONArray();
            for (JSONObject pr : products.values()) {
                if (flagged(pr, l[1]) && rows.length() < pageSize) {
                    JSONObject item = productItem(pr);
                    item.remove("producttype");
                    rows.put(item);
                }
            }
            out.put(l[0], rows);
        }
        return out;
    }

    private JSONObject productItem(JSONObject pr) throws JSONException {
        String id = pr.getString("id");
        double offer = pr.optDouble("offer", 0);
        return o("ProductID", id, "ProductName", pr.getString("name"), "MOQ", String.valueOf(pr.getInt("moq")),
                "ProductImage", img + "product-" + id + ".png", "ListingPrice", money(pr.getDouble("price")),
                "ListId", "L" + id, "OfferedQunatity", String.valueOf(pr.getInt("stock")), "ProductCode", "PC" + id,
                "SellerCode", pr.getString("seller"), "Outoffstock", pr.getInt("stock") == 0 ? "1" : "0",
                "Ispromotion", offer > 0 ? "1" : "0", "discount", discount(pr), "mrp", money(pr.getDouble("mrp")),
                "producttype", flagged(pr, "unboxed") ? "unboxed" : flagged(pr, "exclusive") ? "exclusive" : "",
                "offerprice", money(offer));
    }

    private JSONObject productInfo() throws JSONException {
        JSONObject pr = products.get(p("productid"));
        if (pr == null || !(p("listid").isEmpty() || p("listid").equals("L" + pr.getString("id")))) {
            return code(3);
        }
        JSONObject d = productItem(pr);
        d.remove("Outoffstock");
        d.remove("Ispromotion");
        d.remove("offerprice");
        double gst = pr.getDouble("gst"), offer = pr.optDouble("offer", 0);
        // AdvanceRequired is always "0" and Taxtype is always "GST", whatever the seed holds for
        // the product.
        d.put("ProductDescription", pr.getString("desc")).put("BrandSKUCode", pr.getString("sku"))
                .put("AdvanceRequired", "0").put("AdvanceRequired_type", "").put("TaxValue", money(gst)).put("Taxtype", "GST")
                .put("CGST", money(gst / 2)).put("SGST", money(gst / 2))
                .put("BasePrice", money(Math.round(pr.getDouble("price") / (1 + gst / 100) * 100) / 100.0));
        JSONArray attrs = new JSONArray();
        for (JSONObject a : list(pr.getJSONArray("attrs"))) {
            attrs.put(o("AttrName", a.getString("name"), "AttrValue", a.getString("value")));
        }
        return data(d).put("KeyAttributes", attrs).put("Promotion", new JSONArray().put(o("Price", money(offer),
                "Status", offer > 0 ? "1" : "0", "Pname", offer > 0 ? "Today's Deal" : "", "Ptext", pr.optString("offerText"))));
    }

    private JSONObject banners() throws JSONException {
        JSONArray rows = new JSONArray();
        for (JSONObject b : list(seed.getJSONArray("banners"))) {
            rows.put(o("ImagePath", img + "banner-" + b.getString("id") + ".png"));
        }
        return code(1).put("BannerData", rows);
    }

    private static boolean flagged(JSONObject pr, String flag) {
        JSONArray flags = pr.optJSONArray("flags");
        for (int i = 0; flags != null && i < flags.length(); i++) {
            if (flag.equals(flags.optString(i))) {
                return true;
            }
        }
        return false;
    }

    private static double effectivePrice(JSONObject pr) {
        return pr.optDouble("offer", 0) > 0 ? pr.optDouble("offer") : pr.optDouble("price");
    }

    private static String discount(JSONObject pr) throws JSONException {
        double mrp = pr.getDouble("mrp"), price = pr.getDouble("price");
        return mrp > price ? String.format(Locale.ROOT, "%.2f", (mrp - price) * 100 / mrp) : "0";
    }

    private static String money(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format(Locale.ROOT, "%.2f", v);
    }

    // ---- buyers, visits, leads, registrations ----

    private JSONObject markVisits() throws JSONException {
        if (!officers.containsKey(p("FOS_id"))) {
            return code(0);
        }
        JSONObject b = buyers.get(p("mobile"));
        if (b == null) {
            return code(2);
        }
        String status = b.getString("status");
        if (!REGISTERED.contains(status) && !status.equals("Lost")) {
            return code(3);
        }
        JSONObject d = o("ContactNo", b.getString("mobile"), "LegalEntityName", b.optString("entity"),
                "ContactPerson", b.optString("contact"), "EmailId", b.optString("email"),
                "GSTIN", b.optString("gstin"), "Pancardno", b.optString("pan"), "status", status,
                "emailsend", status.equals("Approved") ? "" : "send");
        if (status.equals("Lost")) {
            JSONObject city = cities.get(b.optString("cityId"));
            d.put("Pincode", b.optString("pin")).put("CityId", b.optString("cityId")).put("StateId", b.optString("stateId"))
                    .put("CityName", city == null ? "" : city.getString("name")).put("State", stateName(b))
                    .put("Address", b.optString("address")).put("Address2", b.optString("address2"))
                    .put("MainCategory", b.optString("mainCat")).put("Remark", b.optString("remark"));
        }
        return status.equals("Lost") ? data(d).put("StatusCode", 4) : data(d);
    }

    private JSONObject visitExisting() throws JSONException {
        JSONObject b = buyers.get(p("mobile"));
        if (!officers.containsKey(p("FOS_id")) || b == null || !REGISTERED.contains(b.getString("status"))) {
            return code(0);
        }
        addVisit(p("FOS_id"), b.getString("mobile"), "Existing Visit", dec(p("fos_comment")));
        return code(1);
    }

    private JSONObject smsEmail() {
        if (p("phone").isEmpty()) {
            return code(0);
        }
        // Nothing is sent here: the message is only printed. The one check is a non-empty phone,
        // so any other input still answers 1.
        System.out.println("[fosstub] SMS to " + p("phone") + " and mail to " + p("EmailId") + " for "
                + dec(p("legalentityname")) + " (referral " + p("referral") + ")");
        return code(1);
    }

    private JSONObject buyerUpload() throws JSONException {
        switch (p("type")) {
            case "attendance":
                return markAttendance();
            case "lead":
            case "lost":
            case "invite":
                break;
            default:
                return code(0);
        }
        boolean lead = p("type").equals("lead");
        String fos = p("fosid"), mobile = p("mobile").isEmpty() ? p("phone") : p("mobile");
        JSONObject b = buyers.get(mobile);
        if (!officers.containsKey(fos) || !mobile.matches("\\d{10}")) {
            return code(0);
        }
        if (b != null && REG_STATUSES.contains(b.getString("status"))) {
            return code(3);
        }
        if (b == null) {
            buyers.put(mobile, b = o("mobile", mobile));
        }
        b.put("fosId", fos).put("day", today()).put("time", now()).put("status", lead ? "Lead" : p("type").equals("lost") ? "Lost" : "Incomplete");
        put(b, "entity", dec(p("legalentityname")), "pin", p("pin"), "cityId", p("city"), "stateId", p("state"),
                "address", p("buyer_address"), "address2", p("buyer_address2"), "remark", dec(p("fos_comment")),
                "mainCat", p("maincate").isEmpty() ? p("maincate1") : p("maincate"),
                "subCat", p("subcate").isEmpty() ? p("maincat2") : p("subcate"), "contact", dec(p("contactperson")),
                "email", p("emailid"), "whatsapp", p("wno"), "whatsappSubscribed", p("wstatus"),
                "gstin", p("GSTIN"), "pan", p("pancardno"));
        if (!b.optString("pin").isEmpty() && pincodes.containsKey(b.getString("pin")) && b.optString("cityId").isEmpty()) {
            b.put("cityId", pincodes.get(b.getString("pin")).getString("cityId"));
        }
        if (visitsOf(fos, today(), today(), v -> v.optString("mobile").equals(mobile)).isEmpty()) {
            addVisit(fos, mobile, "New Visit", b.optString("remark"));
        }
        return code(1);
    }

    private JSONObject pincode() throws JSONException {
        JSONObject pin = pincodes.get(p("Pincode"));
        if (pin == null) {
            return code(3);
        }
        JSONObject city = cities.get(pin.getString("cityId")), state = states.get(city.getString("stateId"));
        return data(o("CityId", city.getString("id"), "CityName", city.getString("name"),
                "StateId", state.getString("id"), "State", state.getString("name")));
    }

    private JSONObject checkMobileEmail() {
        String type = p("type"), value = p("value");
        if (value.isEmpty() || !(type.equals("f_phone") || type.equals("f_emailadd"))) {
            return code(0);
        }
        for (JSONObject b : buyers.values()) {
            if (type.equals("f_phone") ? value.equals(b.optString("mobile")) || value.equals(b.optString("whatsapp"))
                    : value.equalsIgnoreCase(b.optString("email"))) {
                return code(1);
            }
        }
        return code(2);
    }

    private JSONObject checkWhatsapp() {
        if (!p("mobileno").matches("\\d{10}")) {
            return code(2);
        }
        // No WhatsApp link is sent: the number is only printed. The one check is that mobileno has
        // exactly ten digits.
        System.out.println("[fosstub] WhatsApp subscription link sent to " + p("mobileno"));
        return code(1);
    }

    // ---- score, lists, end of day ----

    private JSONObject eodDetails() throws JSONException {
        JSONObject f = officers.get(p("FOS_id").isEmpty() ? p("fosid") : p("FOS_id"));
        if (f == null) {
            return code(0);
        }
        String id = f.getString("fosId");
        long t = today();
        List<JSONObject> all = visitsOf(id, t, t, v -> true), fresh = visitsOf(id, t, t, v -> isNew(v));
        int registered = 0;
        for (JSONObject v : fresh) {
            registered += REG_STATUSES.contains(buyers.get(v.getString("mobile")).getString("status")) ? 1 : 0;
        }
        List<JSONObject> mine = registrations(id, Long.MIN_VALUE, t);
        JSONObject day = attendanceOf(id, t);
        return data(o("Registred_visits", str(registered), "Not_Registred_visits", str(fresh.size() - registered),
                "Existing_visits", str(all.size() - fresh.size()), "New_visits", str(fresh.size()),
                "todayregistration", str(registrations(id, t, t).size()), "todayregistrationttarget", f.getString("registrationTarget"),
                "todaystarttime", day == null ? "" : day.getString("start"), "todayvisits", str(all.size()),
                "todayvisittarget", f.getString("visitTarget"), "Total_buyers", str(mine.size()),
                "Pending_buyer", count(mine, "Pending"), "Approved_buyer", count(mine, "Approved"),
                "Inprogress_buyer", count(mine, "Incomplete")));
    }

    private JSONObject score() throws JSONException {
        JSONObject f = officers.get(p("buyerid"));
        if (f == null) {
            return code(0);
        }
        String id = f.getString("fosId");
        long[] r = period(p("type"));
        long days = r[1] - r[0] + 1;
        List<JSONObject> vs = visitsOf(id, r[0], r[1], v -> true), regs = registrations(id, r[0], r[1]);
        JSONArray rows = new JSONArray(), att = new JSONArray();
        for (JSONObject v : vs) {
            rows.put(visitRow(v));
        }
        for (long d = r[1]; d >= r[0]; d--) {
            att.put(o("Attendance_date", date(d), "Attendance_status", attendanceOf(id, d) == null ? "Absent" : "Present"));
        }
        JSONObject today = attendanceOf(id, today());
        return data(o("Allregistration", new JSONArray().put(registrationCounts(regs)),
                "Alltarget", new JSONArray().put(o("Lead", str(visitsOf(id, r[0], r[1], v -> isNew(v)).size()),
                        "registrations", str(regs.size()), "registrationstarget", str(f.getInt("registrationTarget") * days),
                        "visits", str(vs.size()), "visitstarget", str(f.getInt("visitTarget") * days))),
                "Allvisits", rows, "Attendance", att, "start_date", today == null ? "" : date(today()),
                "start_time", today == null ? "" : today.getString("start")));
    }

    private JSONObject allVisits() throws JSONException {
        JSONObject f = officers.get(p("buyerid"));
        if (f == null) {
            return code(0);
        }
        long[] r = period(p("type"));
        List<JSONObject> rows = new ArrayList<>();
        for (long d = r[1]; d >= r[0]; d--) {
            JSONArray details = new JSONArray();
            for (JSONObject v : visitsOf(f.getString("fosId"), d, d, v -> true)) {
                details.put(visitRow(v));
            }
            if (details.length() > 0) {
                rows.add(o("visit_count", str(details.length()), "visit_date", date(d),
                        "visit_target", f.getString("visitTarget"), "visits_details", details));
            }
        }
        return paged(rows, "pageno", 2);
    }

    private JSONObject visitDetail() throws JSONException {
        long d = parseDate(p("date").isEmpty() ? p("type") : p("date"));
        List<JSONObject> vs = visitsOf(p("buyerid"), d, d, v -> true);
        List<JSONObject> page = page(vs, p("pageno"));
        if (page == null) {
            return code(2);
        }
        JSONArray details = new JSONArray();
        for (JSONObject v : page) {
            details.put(visitRow(v));
        }
        int fresh = visitsOf(p("buyerid"), d, d, v -> isNew(v)).size();
        return data(o("visit_count", str(vs.size()), "visits_new_count", str(fresh),
                "visits_exists_count", str(vs.size() - fresh), "visits_details", details));
    }

    private JSONObject registrationList() throws JSONException {
        JSONObject f = officers.get(p("buyerid"));
        if (f == null) {
            return code(0);
        }
        long[] r = period(p("type"));
        List<JSONObject> rows = new ArrayList<>();
        for (long d = r[1]; d >= r[0]; d--) {
            List<JSONObject> regs = registrations(f.getString("fosId"), d, d);
            if (!regs.isEmpty()) {
                rows.add(o("registration_count", str(regs.size()), "registration_date", date(d),
                        "registration_target", f.getString("registrationTarget"),
                        "Allregistration", new JSONArray().put(registrationCounts(regs))));
            }
        }
        return paged(rows, "pageno", 2);
    }

    private JSONObject registrationDetails() throws JSONException {
        long d = parseDate(p("date"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject b : registrations(p("buyerid"), d, d)) {
            if (b.getString("status").equalsIgnoreCase(p("type"))) {
                JSONObject city = cities.get(b.optString("cityId"));
                rows.add(o("entyty_name", b.optString("entity"), "contact_person_name", b.optString("contact"),
                        "mobile", b.getString("mobile"), "email", b.optString("email"),
                        "city", city == null ? "" : city.getString("name"), "state", stateName(b),
                        "date", date(b.getLong("day")), "time", b.optString("time")));
            }
        }
        return paged(rows, "pageno", 2);
    }

    private JSONObject attendanceList() throws JSONException {
        String id = p("buyerid");
        if (!officers.containsKey(id)) {
            return code(0);
        }
        long[] r = period(p("type"));
        List<JSONObject> rows = new ArrayList<>();
        for (long d = r[1]; d >= r[0]; d--) {
            JSONObject a = attendanceOf(id, d);
            rows.add(o("Attendance_date", date(d), "Attendance_status", a == null ? "Absent" : "Present",
                    "start_time", a == null ? "" : a.getString("start"), "end_time", a == null ? "" : a.optString("end"),
                    "self_image", a == null ? "" : img + "selfie/" + id + "/" + d + ".jpg"));
        }
        return paged(rows, "pageno", 2);
    }

    private JSONObject visitRow(JSONObject v) throws JSONException {
        JSONObject b = buyers.get(v.getString("mobile"));
        JSONObject city = b == null ? null : cities.get(b.optString("cityId"));
        return o("action_type", v.getString("type"), "mobile_no", v.getString("mobile"),
                "cityname", city == null ? "" : city.getString("name"), "legalentityname", b == null ? "" : b.optString("entity"));
    }

    private JSONObject registrationCounts(List<JSONObject> regs) throws JSONException {
        return o("Approved_count", count(regs, "Approved"), "Incoplete_count", count(regs, "Incomplete"),
                "Pending_count", count(regs, "Pending"), "Rejected_count", count(regs, "Rejected"));
    }

    // ---- helpers ----

    private void addVisit(String fos, String mobile, String type, String remark) throws JSONException {
        visits.add(o("fosId", fos, "mobile", mobile, "type", type, "remark", remark, "day", today(), "time", now()));
    }

    /** Visits of an officer between two days (newest first) that match. */
    private List<JSONObject> visitsOf(String fos, long from, long to, Predicate<JSONObject> match) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject v : visits) {
            long d = v.optLong("day");
            if (v.optString("fosId").equals(fos) && d >= from && d <= to && match.test(v)) {
                out.add(0, v);
            }
        }
        return out;
    }

    private static boolean isNew(JSONObject visit) {
        return visit.optString("type").equals("New Visit");
    }

    /** Buyers an officer registered (any registration status) between two days. */
    private List<JSONObject> registrations(String fos, long from, long to) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : buyers.values()) {
            long d = b.optLong("day");
            if (b.optString("fosId").equals(fos) && REG_STATUSES.contains(b.optString("status")) && d >= from && d <= to) {
                out.add(b);
            }
        }
        return out;
    }

    private static String count(List<JSONObject> regs, String status) {
        return str(regs.stream().filter(b -> b.optString("status").equals(status)).count());
    }

    private JSONObject attendanceOf(String fos, long day) {
        for (JSONObject a : attendance) {
            if (a.optString("fosId").equals(fos) && a.optLong("day") == day) {
                return a;
            }
        }
        return null;
    }

    private JSONObject officerByMobile(String mobile) {
        for (JSONObject f : officers.values()) {
            if (f.optString("mobile").equals(mobile)) {
                return f;
            }
        }
        return null;
    }

    private String stateName(JSONObject b) {
        JSONObject city = cities.get(b.optString("cityId"));
        JSONObject state = states.get(city != null ? city.optString("stateId") : b.optString("stateId"));
        return state == null ? "" : state.optString("name");
    }

    /** First and last day of "today", "weekly", "monthly" or a dd-MM-yyyy date (today otherwise). */
    private static long[] period(String type) {
        LocalDate t = LocalDate.now();
        switch (type.toLowerCase(Locale.ROOT)) {
            case "weekly":
                return new long[]{t.with(DayOfWeek.MONDAY).toEpochDay(), t.toEpochDay()};
            case "monthly":
                return new long[]{t.withDayOfMonth(1).toEpochDay(), t.toEpochDay()};
            default:
                long d = parseDate(type);
                return d == Long.MIN_VALUE ? new long[]{t.toEpochDay(), t.toEpochDay()} : new long[]{d, d};
        }
    }

    private static long parseDate(String s) {
        try {
            return LocalDate.parse(s.trim(), DATE).toEpochDay();
        } catch (RuntimeException e) {
            return Long.MIN_VALUE;
        }
    }

    /** The 1-based page of a list, or null past its end. */
    private <T> List<T> page(List<T> all, String number) {
        int n;
        try {
            n = Integer.parseInt(number.trim());
        } catch (NumberFormatException e) {
            n = 1;
        }
        int from = (n - 1) * pageSize;
        return n < 1 || from >= all.size() ? null : all.subList(from, Math.min(all.size(), from + pageSize));
    }

    private JSONObject paged(List<JSONObject> rows, String pageKey, int endCode) throws JSONException {
        List<JSONObject> page = page(rows, p(pageKey));
        return page == null ? code(endCode) : data(new JSONArray(page));
    }

    private static long today() {
        return LocalDate.now().toEpochDay();
    }

    private static String now() {
        return LocalTime.now().format(TIME);
    }

    private static String date(long day) {
        return LocalDate.ofEpochDay(day).format(DATE);
    }

    private static String str(long n) {
        return String.valueOf(n);
    }

    private String p(String key) {
        String v = q.get(key);
        return v == null ? "" : v.trim();
    }

    /** A value the app URL-encoded itself before the form encoding (so it arrives encoded once more). */
    private static String dec(String v) {
        try {
            return URLDecoder.decode(v, StandardCharsets.UTF_8).trim();
        } catch (IllegalArgumentException e) {
            return v;
        }
    }

    private static void put(JSONObject into, String... kv) throws JSONException {
        for (int i = 0; i < kv.length; i += 2) {
            if (!kv[i + 1].isEmpty()) {
                into.put(kv[i], kv[i + 1]);
            }
        }
    }

    private static List<JSONObject> list(JSONArray a) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            out.add(a.getJSONObject(i));
        }
        return out;
    }

    private static JSONObject o(Object... kv) throws JSONException {
        JSONObject j = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            j.put((String) kv[i], kv[i + 1]);
        }
        return j;
    }

    private static JSONObject code(int c) {
        try {
            return new JSONObject().put("StatusCode", c);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject data(Object d) throws JSONException {
        return code(1).put("Data", d instanceof JSONArray ? d : new JSONArray().put(d));
    }
}
