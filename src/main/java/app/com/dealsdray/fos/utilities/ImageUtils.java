/*
 * Decodes an image file shrunk to fit 816 pixels on its long side and 612 on its short side, in
 * either orientation. A bounds-only pass gives the size, a power-of-two sample size lets the
 * decoder do most of the shrinking, and an exact scale finishes it.
 */
package app.com.dealsdray.fos.utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes photos scaled down to at most 816x612 (either orientation) for upload.
 */
public class ImageUtils {

    private static final float MAX_HEIGHT = 816.0f;
    private static final float MAX_WIDTH = 612.0f;

    private static ImageUtils mInstant;

    public static synchronized ImageUtils getInstant() {
        if (mInstant == null) {
            mInstant = new ImageUtils();
        }
        return mInstant;
    }

    public Bitmap getCompressedBitmap(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int photoWidth = options.outWidth, photoHeight = options.outHeight;
        int longSide = Math.max(photoWidth, photoHeight);
        int shortSide = Math.min(photoWidth, photoHeight);
        // A 3024x4032 photo gives 4032/816 = 3024/612 ≈ 4.94, so the loop stops at sample size 4
        // (8 is above it), the decode is about 756x1008, and the exact scale then makes it
        // 612x816.
        float ratio = Math.max(longSide / MAX_HEIGHT, shortSide / MAX_WIDTH);

        options.inSampleSize = 1;
        while (options.inSampleSize * 2 <= ratio) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null || ratio <= 1) {
            return bitmap;
        }
        int width = Math.round(photoWidth / ratio);
        int height = Math.round(photoHeight / ratio);
        if (width >= bitmap.getWidth()) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // createScaledBitmap can return the very bitmap it was given, and recycling it then would
        // destroy the result.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }
}
