/*
 * Static helpers for an Android app, grouped by concern rather than by shared state: toasts and
 * progress dialogs, dp and pixel conversion, screen size, network and IP lookup, HTML parsing,
 * text validators, keyboard hiding, and checks on location, mock location, background work and
 * running services. Each method reads what it needs from the passed Context or Activity, so they
 * can be called in any order. The only side effect outside Android UI is getDeviceId, which stores
 * its result in SharedPrefs. Most text validators return true when the input fails the check, so
 * callers treat true as an error.
 */
package app.com.dealsdray.fos.utilities;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.Formatter;
import android.text.style.TypefaceSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.com.dealsdray.fos.R;

import com.google.common.util.concurrent.ListenableFuture;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class Utils {

    public static final boolean isPrintEnable = false;
    public static boolean sop = true;

    // Logging is disabled in this build; the logging helpers below do nothing.
    public static void printValue(String title, String msg) {
    }

    public static void writeLog(String message) {
    }

    public static void writeLogSanTest(String message) {
    }

    public static void writeLogVisitLead(String message) {
    }

    public static void logError(String TAG, String message) {
    }

    public static void logDebug(String TAG, String message) {
    }

    public static void logInfo(String TAG, String message) {
    }

    public static void logVerbose(String TAG, String message) {
    }

    /**
     * Shows the toast centred on screen with Toast.LENGTH_LONG, despite the method name;
     * showBottomToast is the variant that keeps the default position and short duration.
     */
    public static void showShortToast(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showShortToast(Activity myActivity, String msg) {
        Toast toast = Toast.makeText(myActivity, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showBottomToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Does nothing, and stores nothing, unless READ_PHONE_STATE is granted. On Android P and later
     * it uses ANDROID_ID; earlier it prefers the TelephonyManager id and falls back to ANDROID_ID
     * when that is null. The chosen value is written to SharedPrefs under U_DEVICEID.
     */
    public static void getDeviceId(Context context) {
        printValue("Marked A", "==4==");
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        String deviceid = "";
        if (deviceid.equals("")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                deviceid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                printValue("sandy splash getDeviceId Device Id ANDROID_ID ", "=Is here it is=" + deviceid);
            } else {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm.getDeviceId() != null) {
                    deviceid = tm.getDeviceId();
                } else {
                    deviceid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    printValue("sandy splash getDeviceId Device Id else ", "=Is here it is=" + deviceid);
                }
            }
        }
        printValue("sandy splash getDeviceId Device Id", "=Is here it is=" + deviceid);
        SharedPrefs.putString(SharedPrefs.PREF_KEY.U_DEVICEID, deviceid);
    }

    /**
     * Divides by the display density and rounds, e.g. 75 px at density 2.0 gives 37.5, rounded to
     * 38 dp.
     */
    public static int pxToDp(int n, Context context) {
        return Math.round(n / context.getResources().getDisplayMetrics().density);
    }

    /**
     * Multiplies by the display density and rounds, e.g. 16 dp at density 3.0 gives 48 px.
     */
    public static int dpToPx(int n, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.round(n * metrics.density);
    }

    /**
     * Reads the default display's metrics through WindowManager; widthDevice below does the same
     * for the width.
     */
    public static int heightDevice(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        return metrics.heightPixels;
    }

    public static int widthDevice(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        return metrics.widthPixels;
    }

    /**
     * The dialog is shown before its content view is set. A BadTokenException, thrown when the
     * Context's window can no longer host a dialog, is swallowed, so a dialog object is still
     * returned even if it never appeared.
     */
    public static ProgressDialog createProgressDialog(Context mContext) {
        ProgressDialog dialog = new ProgressDialog(mContext);
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {

        }
        dialog.setCancelable(false);
        // The transparent window background lets only the custom layout be visible instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.progressdialog_custom);
        return dialog;
    }

    /**
     * Same flow as createProgressDialog, but builds a plain Dialog with the layout that includes a
     * message.
     */
    public static Dialog createProgressDialogWithMsg(Context mContext) {
        Dialog dialog = new Dialog(mContext);
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {

        }
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.progdialog_withmsg);
        return dialog;
    }

    /**
     * Applies one TypefaceSpan over the whole string, passing the given string as the font family
     * name.
     */
    public static SpannableString setTitleFont(String strTitle) {
        SpannableString spanTitle = new SpannableString(strTitle);
        spanTitle.setSpan(new TypefaceSpan("raleway.regular.ttf"), 0, spanTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spanTitle;
    }

    /**
     * Below Jelly Bean only the older setBackgroundDrawable call exists, so the API level picks
     * which setter runs.
     */
    public static void setBackground(View v, Context mLContext, int iDraw) {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackgroundDrawable(ContextCompat.getDrawable(mLContext, iDraw));
        } else {
            v.setBackground(ContextCompat.getDrawable(mLContext, iDraw));
        }
    }

    /**
     * Scans every network for a connected WIFI or MOBILE type and returns that interface's IP. It
     * returns an empty string when neither is connected, and null when the mobile lookup finds
     * nothing.
     */
    public static String networdDetect(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfoAll = connectivityManager.getAllNetworkInfo();
        boolean wifi = false;
        boolean mobiledata = false;
        for (NetworkInfo networkInfo : networkInfoAll) {
            if (networkInfo.getTypeName().equalsIgnoreCase("WIFI"))
                if (networkInfo.isConnected())
                    wifi = true;
            if (networkInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                if (networkInfo.isConnected())
                    mobiledata = true;
        }

        String ipAddress = "";
        if (wifi) {
            ipAddress = GetDeviceipWiFiData(context);
            printValue("WIFI", "==IP Address==" + ipAddress);
        }
        // mobile data takes precedence when both are connected
        if (mobiledata) {
            ipAddress = GetDeviceipMobileData();
            printValue("Mobile ", "==IP Address=" + ipAddress);
        }

        return ipAddress;
    }

    /**
     * Returns the first non-loopback address found across all network interfaces, in enumeration
     * order, trimmed. This may be an IPv6 address or belong to any interface, not only the
     * cellular one. It returns null when none exists or when enumeration throws.
     */
    public static String GetDeviceipMobileData() {

        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface networkinterface = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = networkinterface.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        // Rebuilds the address from its raw bytes so the host string comes from
                        // the byte form rather than any stored hostname.
                        String ipp = InetAddress.getByAddress(inetAddress.getAddress()).getHostAddress();
                        Log.e("Mobile data", "***** IP=" + ipp);
                        String ip = inetAddress.getHostAddress();
                        Log.e("Mobile data", "***** IP=" + ip);
                        return ipp.trim();
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("Current IP", ex.toString());
        }
        return null;
    }

    /**
     * Formatter.formatIpAddress turns the int address reported by the current Wi-Fi connection
     * into dotted-quad text.
     */
    public static String GetDeviceipWiFiData(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        @SuppressWarnings("deprecation")
        String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        return ip;
    }

    /**
     * Reuses the BadgeDrawable already in the badge layer when there is one, so repeated calls
     * update a single badge rather than stacking new ones.
     */
    public static void setBadgeCount(Context context, LayerDrawable icon, int count) {
        BadgeDrawable badge;
        Drawable reuse = icon.findDrawableByLayerId(R.id.badge);
        if (reuse != null && reuse instanceof BadgeDrawable) {
            badge = (BadgeDrawable) reuse;
        } else {
            badge = new BadgeDrawable(context);
        }

        badge.setCount(count);
        // Mutating first keeps the layer change from leaking into other drawables that share the
        // same constant state.
        icon.mutate();
        icon.setDrawableByLayerId(R.id.badge, badge);
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String htmltext) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            return Html.fromHtml(htmltext, Html.FROM_HTML_MODE_LEGACY);
        } else
            return Html.fromHtml(htmltext);
    }

    /**
     * Like fromHtml, but on Android N and later compact mode separates block elements with a
     * single newline.
     */
    public static Spanned convertHtmlIntoText(String htmltext) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            return Html.fromHtml(htmltext, Html.FROM_HTML_MODE_COMPACT);

        }
        return Html.fromHtml(htmltext);

    }

    /**
     * Splits on single spaces, skips empty pieces from repeated spaces, upper-cases each first
     * letter and lower-cases the rest. For example, "hELLO  wORLD" gives "Hello World", and an
     * empty string gives "".
     */
    public static String toTitleCase(String str) {
        String[] words = str.split(" ");
        StringBuffer capitalizedWord = new StringBuffer();
        for (int i = 0; i < words.length; i++) {
            if (words[i].isEmpty()) {
                continue;
            }
            capitalizedWord.append(Character.toUpperCase(words[i].charAt(0)));
            capitalizedWord.append(words[i].substring(1).toLowerCase());
            capitalizedWord.append(" ");
        }
        return capitalizedWord.toString().trim();
    }

    /******************* Text Validation part (Start) *******************/
    public static boolean checkLenth(String value, int length) {
        return value.length() == length ? true : false;
    }

    /**
     * Base64-encodes the string's bytes in the platform default charset. Base64.DEFAULT wraps long
     * output and ends it with a newline, and decrptString reverses this.
     */
    public static String encrptString(String strEmail) {
        byte[] data;
        data = strEmail.getBytes();
        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    public static String decrptString(String strEmail) {
        byte[] data;
        data = Base64.decode(strEmail, Base64.DEFAULT);
        return new String(data);
    }

    /**
     * Returns true when the text lacks either a dot or an @ sign, so true marks a failed check.
     */
    public static boolean checkValidEmail(String email) {
        return !email.contains(".") || !email.contains("@");
    }

    /**
     * Returns true when the password has at least 5 characters.
     */
    public static boolean checkMinLengthPassword(String password) {
        return password.length() >= 5 ? true : false;
    }

    /**
     * Returns false only for a password of exactly 8 characters, and true for any other length.
     */
    public static boolean checkValidPassword(String password) {
        return password.length() == 8 ? false : true;
    }

    /**
     * Returns true when the two passwords differ.
     */
    public static boolean checkSamePasswordAndConfirmPassword(String password, String confirmPasswrod) {
        return password.equals(confirmPasswrod) ? false : true;
    }

    /**
     * Returns true when the text is empty or only whitespace after trimming.
     */
    public static boolean isEmptyEditText(String text) {
        return text.trim().length() > 0 ? false : true;
    }

    /**
     * Returns true when the text contains anything other than letters and spaces. An empty string
     * also returns true, since the pattern needs at least one character.
     */
    public static boolean isAlphaOnlyWithSpace(String string) {
        return string.matches("[a-zA-Z ]+") ? false : true;
    }

    public static boolean isAlphaNumericOnly(String string) {
        return string.matches("[a-zA-Z0-9 ]+") ? false : true;
    }

    /**
     * Returns true for text made only of the listed symbols, such as "@#". Otherwise it returns
     * true unless the text is only letters, digits and spaces: "abc1" gives false and "ab@" gives
     * true.
     */
    public static boolean isAlphaNumOnlyWithSpeChar(String string) {
        if (string.matches("[-/@#!*$%^&.'_+={}()]+")) {
            return true;
        } else {
            return string.matches("[a-zA-Z0-9 ]+") ? false : true;
        }
    }

    /**
     * Returns true when any character falls outside letters, digits, spaces and the listed
     * punctuation.
     */
    public static boolean isAlphaDotUSOnly(String string) {
        return string.matches("[-a-zA-Z0-9,._@/#() ]+") ? false : true;
    }

    public static boolean isAlphaNumericOnlyNoSpace(String string) {
        return string.matches("[a-zA-Z0-9]+") ? false : true;
    }

    /**
     * Returns true when the text has no digit or no uppercase letter, e.g. "abcd" gives true and
     * "ABCDE1234F" gives false. Length and character positions are not checked.
     */
    public static boolean isValidPanCardNumber(String string) {

        if (!string.matches(".*[0-9].*")) {

            return true;

        }

        if (!string.matches(".*[A-Z].*")) {

            return true;

        }

        return false;
    }

    /**
     * Returns false only for exactly six digits, and true otherwise.
     */
    public static boolean isNumericNumber(String string) {
        if (string.matches("[0-9]+") && string.length() == 6) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns false only for exactly ten digits, e.g. "9876543210" gives false and "98765" gives
     * true.
     */
    public static boolean isValidMobileNumber(String string) {
        if (string.matches("[0-9]+") && string.length() == 10) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns false only for exactly six digits, the same rule as isNumericNumber.
     */
    public static boolean isValidPincode(String string) {
        if (string.matches("[0-9]+") && string.length() == 6) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Hides the soft keyboard for whatever window token the caller supplies.
     */
    public static void closeKeyboard(Context c, IBinder windowToken) {
        InputMethodManager mgr = (InputMethodManager) c
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(windowToken, 0);
    }

    /**
     * Does nothing when no view in the activity has focus, because there is then no window token
     * to pass.
     */
    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * On Android P and later it asks LocationManager directly; earlier it reads the LOCATION_MODE
     * secure setting, treating a missing value as off. Any exception leaves the result false, so
     * the returned Boolean is never null.
     */
    public static Boolean isLocationEnabled(Context context) {
        boolean status = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                status = locationManager.isLocationEnabled();
            } catch (Exception exe) {
                printValue("firebase Utils if location enable exception", exe.toString());
            }
        } else {
            try {
                int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
                status = locationMode != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Exception exe) {
                printValue("firebase Utils else location enable exception", exe.toString());
            }
        }
        return status;
    }

    /**
     * Queries WorkManager for work with the tag and blocks on the future until the list arrives.
     * An empty list, an execution failure or an interruption all give false.
     */
    public static boolean isWorkScheduled(Context context, String tag) {
        boolean checkStatues = false;
        ListenableFuture<List<WorkInfo>> statuses = WorkManager.getInstance(context).getWorkInfosByTag(tag);
        try {
            // the state of the last work info with this tag decides the result
            for (WorkInfo workInfo : statuses.get()) {
                WorkInfo.State state = workInfo.getState();
                checkStatues = state == WorkInfo.State.RUNNING | state == WorkInfo.State.ENQUEUED;
            }
        } catch (ExecutionException e) {
            e.printStackTrace();
            checkStatues = false;

        } catch (InterruptedException e) {
            e.printStackTrace();
            checkStatues = false;
        }
        return checkStatues;
    }

    /**
     * On Marshmallow and later it checks whether the mock-location app-op is allowed for this
     * process's uid under the given package name. Earlier versions read the mock_location secure
     * setting and treat anything other than "0" as enabled. Any exception, including a missing
     * setting, gives false.
     */
    public static boolean isMockLocationEnabled(Context context) {
        // if marshmallow
        boolean isMockEnabled = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                printValue("san isMockLocationEnabled if ", "");
                AppOpsManager opsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                isMockEnabled = (opsManager.checkOp(AppOpsManager.OPSTR_MOCK_LOCATION, android.os.Process.myUid(), "app.com.dealsdray.fos") == AppOpsManager.MODE_ALLOWED);
            } else { // if not marshmallow
                printValue("san isMockLocationEnabled else ", "");
                isMockEnabled = !Settings.Secure.getString(context.getContentResolver(), "mock_location").equals("0");
            }
        } catch (Exception e) {
            printValue("san isMockLocationEnabled exception ", e.getMessage());
            isMockEnabled = false;
        }
        return isMockEnabled;
    }

    /**
     * Counts installed packages, other than this app, whose requested permissions include
     * ACCESS_MOCK_LOCATION. A package that cannot be looked up is skipped.
     */
    public static int countMockPermissionApps(Context context) {
        int count = 0;
        final PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo applicationInfo : packages) {
            try {
                PackageInfo packageInfo = pm.getPackageInfo(applicationInfo.packageName, PackageManager.GET_PERMISSIONS);
                // Get Permissions
                String[] requestedPermissions = packageInfo.requestedPermissions;
                if (requestedPermissions != null) {
                    for (int i = 0; i < requestedPermissions.length; i++) {
                        if (requestedPermissions[i].equals("android.permission.ACCESS_MOCK_LOCATION") && !applicationInfo.packageName.equals(context.getPackageName())) {
                            count++;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                printValue("san countMockPermissionApps exception ", e.getMessage());
            }
        }

        return count;
    }

    /**
     * Formats the current time with an abbreviated month, two-digit day, four-digit year, unpadded
     * 12-hour hour, minutes and an AM/PM marker. It uses the default locale and time zone, and
     * returns an empty string on failure.
     */
    public static String getCurrDateTime() {
        try {
            Long tsLong = System.currentTimeMillis();

            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy h:mm a");
            String date = sdf.format(tsLong);
            return date;
        } catch (Exception e) {
            printValue("sandy Utils getCurrDateTime => ", e.toString());
            return "";
        }
    }

    /**
     * Compares the class name against every running service ActivityManager reports. Since Android
     * O that list holds only the caller's own services, so this checks services of this app.
     */
    public static boolean isMyServiceRunning(Class<?> serviceClass, Context mLContext) {
        ActivityManager manager = (ActivityManager) mLContext.
                getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
