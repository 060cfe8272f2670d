package com.cytetec.trumpplayer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.cytetec.trumpplayer.ar.ArActivity;
import com.cytetec.trumpplayer.ar.ShadowAndroidGraphics;
import com.cytetec.trumpplayer.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import javax.microedition.khronos.opengles.GL10;

import stubgl.GlStandIn;
import wendu.dsbridge.DWebView;

/**
 * Starts the app in its host here: signs in a user (as the missing sign-in would), starts
 * MainActivity against the server stand-in, plays the 玩乐 page's first bridge call (onPageChanged
 * "index"), writes a screenshot of each tab to target/screens/
 * and prints the texts on screen; arGame() plays a page's onArStart(0) and shows the AR screen,
 * with the renderer played here (a GL stand-in; models are not drawn). Not a test of its own; run
 *   mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowAndroidGraphics.class)
public class StartApp extends RobolectricBase {

    @Test
    public void start() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // No script runs here: play the entertainment page's first bridge call, as the page would.
        ((DWebView) activity.findViewById(R.id.mwebview)).getEntry().call("onPageChanged", "{\"page\":\"index\"}", "cb0");
        waitFor(() -> !"0".equals(((TextView) activity.findViewById(R.id.tv_coin)).getText().toString()));
        show(activity, "entertainment");
        activity.findViewById(R.id.tab_me).performClick();
        waitFor(() -> activity.findViewById(R.id.ll_list) != null
                && ((ViewGroup) activity.findViewById(R.id.ll_list)).getChildCount() > 0);
        Thread.sleep(500);
        idle();
        show(activity, "me");
    }

    @Test
    public void arGame() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((DWebView) main.findViewById(R.id.mwebview)).getEntry().call("onArStart", "0", "ar");
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        ArActivity ar = Robolectric.buildActivity(ArActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        AndroidGraphics graphics = (AndroidGraphics) ar.getGraphics();
        graphics.setGL20(GlStandIn.gl20());
        GL10 gl10 = GlStandIn.gl10();
        View root = ar.getWindow().getDecorView();
        graphics.onSurfaceChanged(gl10, root.getWidth(), root.getHeight());
        long start = System.currentTimeMillis();
        boolean tapped = false;
        while (System.currentTimeMillis() - start < 8500) { // the game's loading tips take about 6 s
            SystemClock.sleep(16);
            graphics.onDrawFrame(gl10);
            idle();
            Thread.sleep(10);
            if (!tapped && System.currentTimeMillis() - start > 7500) { // a tap places the map
                tapped = true;
                graphics.getView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 360, 900, 0));
                graphics.getView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 360, 900, 0));
            }
        }
        show(ar, "ar");
    }

    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("== " + name + ":" + texts);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens", name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos));
        }
        System.out.println("screenshot -> " + out.getAbsolutePath());
    }

    private static void collectTexts(View v, StringBuilder texts) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.append(" [").append(((TextView) v).getText()).append(']');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectTexts(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
