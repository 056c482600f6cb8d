package app.com.dealsdray.fos.utilities;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The incoming page grows from half size out of the background while the current one slides away.
 */
public class BackgroundToForegroundTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float width = page.getWidth();
        float scale = Math.max(position < 0 ? 1f : Math.abs(1f - position), 0.5f);
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setPivotX(width * 0.5f);
        page.setPivotY(page.getHeight() * 0.5f);
        page.setTranslationX(position < 0 ? width * position : -width * position * 0.25f);
    }
}
