/*
 * Runs the app's real start path inside Robolectric, then inspects MainActivity through
 * reflection: its private request queue tells when the config answer has arrived, and its private
 * flag fields are printed. The wait keeps idling the main looper, since Volley delivers responses
 * there, and gives up after about ten seconds.
 */
package com.elbelix.heavymetal.forsolo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric (not part of the test run; the README's start command runs
 * it): launches the manifest's launcher activity, waits for the remote config, prints the flags it
 * set and saves a picture of the main screen to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        // A -DthemeUrl system property replaces the config address before the activity is built,
        // so another server can answer.
        if (System.getProperty("themeUrl") != null) {
            MainActivity.THEMEURL = System.getProperty("themeUrl");
        }
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class comes from the manifest's launch intent instead of being named here,
        // then is narrowed to Activity for buildActivity.
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();

        RequestQueue queue = (RequestQueue) field("mRequestQueue").get(activity);
        // A one-element array so the anonymous filter below can increment the count; a plain local
        // int cannot be assigned from inside it.
        final int[] pending = new int[1];
        // Up to 500 rounds of 20 ms, about 10 s: each round runs queued main-thread work, then
        // counts the requests still queued.
        for (int waited = 0; waited < 10000; waited += 20) {
            shadowOf(Looper.getMainLooper()).idle();
            pending[0] = 0;
            queue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    pending[0]++;
                    return false; // only counts the requests still pending
                }
            });
            if (pending[0] == 0) {
                break;
            }
            Thread.sleep(20);
        }
        System.out.println("config request " + (pending[0] == 0 ? "answered" : "still pending") + " from " + MainActivity.THEMEURL);
        for (String flag : new String[] { "mBackShowInterstAd", "mShareInterstAd", "mShuffDialogAtTop", "mShuffDialogBackKeyVaild" }) {
            System.out.println(flag + " = " + field(flag).get(activity));
        }

        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; native graphics mode makes draw()
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File picture = new File("target/main-screen.png");
        FileOutputStream out = new FileOutputStream(picture);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("main screen saved to " + picture.getAbsolutePath());
    }

    private static Field field(String name) throws NoSuchFieldException {
        Field field = MainActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
