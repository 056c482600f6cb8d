/*
 * Callback telling which edge of a view was tapped.
 */
package app.com.dealsdray.fos.interfaces;

public interface DrawableClickListener {

        public static enum DrawablePosition { TOP, BOTTOM, LEFT, RIGHT };
        public void onClick(DrawablePosition target);
    }
