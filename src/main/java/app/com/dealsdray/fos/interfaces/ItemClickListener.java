/*
 * Callback for a tap on a list item, carrying view, position and long-press flag.
 */
package app.com.dealsdray.fos.interfaces;

import android.view.View;

public interface ItemClickListener {

    void onClick(View view, int position, boolean isLongClick);

}
