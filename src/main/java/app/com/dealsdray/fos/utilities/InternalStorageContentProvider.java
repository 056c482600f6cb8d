package app.com.dealsdray.fos.utilities;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import app.com.dealsdray.fos.activities.BuyerUploadingActivity;
import app.com.dealsdray.fos.activities.UploadSelfieActivityWithBackCamera;
import app.com.dealsdray.fos.normal.NewVisitActivity;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lets the camera app write the photo into the app's files directory when external storage is not
 * mounted. The file is the TEMP_PHOTO_FILE_NAME most recently set by one of the three photo screens.
 */
public class InternalStorageContentProvider extends ContentProvider {

    public static final Uri CONTENT_URI = Uri.parse("content://app.com.dealsdray.fos.internal/");

    private static final String DEFAULT_NAME = "temp_photo.jpg";
    private static String[] seenNames = {DEFAULT_NAME, DEFAULT_NAME, DEFAULT_NAME};
    private static String currentName = DEFAULT_NAME;

    // A screen sets its static name just before starting the camera, so the name that changed
    // since the last call is the one in use; with no change the previous one still is.
    private static synchronized String currentFileName() {
        String[] names = {UploadSelfieActivityWithBackCamera.TEMP_PHOTO_FILE_NAME,
                BuyerUploadingActivity.TEMP_PHOTO_FILE_NAME, NewVisitActivity.TEMP_PHOTO_FILE_NAME};
        for (int i = 0; i < names.length; i++) {
            if (!names[i].equals(seenNames[i])) {
                seenNames[i] = names[i];
                currentName = names[i];
            }
        }
        return currentName;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = new File(getContext().getFilesDir(), currentFileName());
        return ParcelFileDescriptor.open(file,
                ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE);
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
