/*
 * Closes the app in two steps: exitApplication starts this activity as the only one in a fresh
 * task, and onCreate then finishes it and removes that task.
 */
package app.com.dealsdray.fos.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Closes the app: started on a cleared task, it finishes and removes that task.
 */
public class ExitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishAndRemoveTask();
    }

    public static void exitApplication(Context context) {
        Intent intent = new Intent(context, ExitActivity.class);
        // CLEAR_TASK works only together with NEW_TASK; the pair drops every other activity of the
        // task before this one starts, and EXCLUDE_FROM_RECENTS keeps it out of Recents.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }
}
