/*
 * Declares the app's custom permission names as string constants, grouped in a nested class.
 */
package app.com.dealsdray.fos;

/**
 * Permissions required by the app.
 */

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "app.com.dealsdray.fos.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "app.com.dealsdray.fos.permission.MAPS_RECEIVE";
    }
}
