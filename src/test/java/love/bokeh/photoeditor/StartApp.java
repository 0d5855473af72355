package love.bokeh.photoeditor;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import love.bokeh.photoeditor.activities.SplashActivity;

/**
 * The start (README): launches the manifest's launcher activity under Robolectric with the stand-in server up,
 * follows each activity that starts until the home screen shows, and writes a PNG of every screen it reaches to
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        SplashActivity splash = Host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        Host.pump(300);
        System.out.println("screen: " + Host.screen(splash, "1-splash"));
        StartActivity home = Host.follow(splash, StartActivity.class);
        Host.pump(1500);
        System.out.println("screen: " + Host.screen(home, "2-home"));
    }
}
