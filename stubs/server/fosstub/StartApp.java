package fosstub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import app.com.dealsdray.fos.AppTest;

/**
 * Start command (see README): starts the stand-in server, then runs the app under Robolectric from
 * its launcher activity and prints each screen it reaches, with its visible texts.
 */
public class StartApp extends AppTest {

    @Test
    public void run() throws Exception {
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (next != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(type, next).setup().get();
            next = null;
            for (int i = 0; i < 100 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                next = shadowOf(screen).getNextStartedActivity();
            }
            StringBuilder texts = new StringBuilder();
            collect(screen.getWindow().getDecorView(), texts);
            System.out.println("SCREEN " + type.getSimpleName() + ":" + texts);
        }
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
