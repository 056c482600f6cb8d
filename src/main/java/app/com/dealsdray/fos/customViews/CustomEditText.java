/*
 * An edit text that turns a finger lifted over its right compound drawable into a
 * DrawableClickListener callback with position RIGHT. Every other touch goes to the normal
 * EditText handling.
 */
package app.com.dealsdray.fos.customViews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import app.com.dealsdray.fos.interfaces.DrawableClickListener;

/**
 * An EditText that reports a tap on its right compound drawable to a DrawableClickListener.
 */
public class CustomEditText extends AppCompatEditText {

    private DrawableClickListener clickListener;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getCompoundDrawables returns left, top, right, bottom, so index 2 is the right drawable.
        Drawable drawableRight = getCompoundDrawables()[2];
        if (event.getAction() == MotionEvent.ACTION_UP && drawableRight != null
                && event.getX() >= getWidth() - getPaddingRight() - drawableRight.getBounds().width()) {
            if (clickListener != null) {
                clickListener.onClick(DrawableClickListener.DrawablePosition.RIGHT);
            }
            // Changing the action to cancel makes the superclass treat the touch as cancelled
            // rather than as a completed tap on the text.
            event.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.onTouchEvent(event);
    }
}
