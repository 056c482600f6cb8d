/*
 * Checks app start-up: the package's launcher intent opens SplashActivity with its root layout
 * visible, and the splash then starts LoginActivity.
 */
package app.com.dealsdray.fos;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import org.junit.Test;

import app.com.dealsdray.fos.activities.LoginActivity;
import app.com.dealsdray.fos.activities.SplashActivity;

public class StartTest extends AppTest {

    @Test
    public void launcherStartsSplashThenLogin() {
        // Built from the package's launcher entry, as the home screen would send it.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = launch(SplashActivity.class, launcher);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.activity_main).getVisibility());
        waitForStart(splash, LoginActivity.class);
    }
}
