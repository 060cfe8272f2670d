/*
 * Drives the AR screen without a device. A page's onArStart call on MainActivity starts
 * ArActivity, and the test then gives libGDX's AndroidGraphics a GL from GlStandIn and a 720×1280
 * surface. It plays frames by hand, moving the Android clock 16 ms before each draw. It reads
 * BaseArGame's private camera, models and SLAM session by reflection, taps at screen positions
 * worked out from model bounds, and checks toasts, tip texts and the URLs the result WebView
 * loads. Resource downloads come from the test server's ArRoutes. The remaining tests call
 * LibgdxUtil's matrix and server-map helpers directly.
 */
package com.cytetec.trumpplayer.ar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.Ray;
import com.badlogic.gdx.utils.Array;
import com.baidu.ar.slam.SlamSession;
import com.cytetec.trumpplayer.R;
import com.cytetec.trumpplayer.RobolectricBase;
import com.cytetec.trumpplayer.ShadowDebuggingWebView;
import com.cytetec.trumpplayer.ar.game.BaseArGame;
import com.cytetec.trumpplayer.ar.libgdx.GameObject;
import com.cytetec.trumpplayer.ar.libgdx.ModelBean;
import com.cytetec.trumpplayer.ar.utils.LibgdxUtil;
import com.cytetec.trumpplayer.data.UserInfoHelper;
import com.cytetec.trumpplayer.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.opengles.GL10;

import stubgl.GlStandIn;
import stubserver.ArRoutes;
import wendu.dsbridge.DWebView;

/** The AR dig game and scan from a page's onArStart; the test plays the renderer. */
@Config(shadows = {ShadowAndroidGraphics.class, ShadowDebuggingWebView.class})
public class ArGameTest extends RobolectricBase {
    // The surface size given to onSurfaceChanged, and the screen height used to flip projected y
    // into touch y.
    private static final int W = 720;
    private static final int H = 1280;
    private final GL10 gl10 = GlStandIn.gl10();
    private MainActivity main;
    private ActivityController<ArActivity> controller;
    private ArActivity ar;
    private AndroidGraphics graphics;

    /** The 玩乐 page calls onArStart(type). */
    private void start(int type) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((DWebView) main.findViewById(R.id.mwebview)).getEntry().call("onArStart", String.valueOf(type), "ar");
        // The loading layout shows at once, before the resources are in.
        assertEquals(View.VISIBLE, main.findViewById(R.id.loading_layout).getVisibility());
    }

    /** ... and the AR screen opens once its resources are loaded; its GL surface comes. */
    private void open(int type) {
        start(type);
        // Only once the resources have loaded does MainActivity start ArActivity and hide its
        // loading layout.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(View.GONE, main.findViewById(R.id.loading_layout).getVisibility());
        // The intent MainActivity started is replayed, so ArActivity gets the same extras.
        controller = Robolectric.buildActivity(ArActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        ar = controller.get();
        graphics = (AndroidGraphics) ar.getGraphics();
        // The GL must be set before onSurfaceChanged, because the surface call uses it.
        graphics.setGL20(GlStandIn.gl20());
        graphics.onSurfaceChanged(gl10, W, H);
    }

    private void frames(int n) {
        for (int i = 0; i < n; i++) {
            // SystemClock.sleep moves Robolectric's clock, so each draw sees one 16 ms frame pass.
            SystemClock.sleep(16);
            graphics.onDrawFrame(gl10);
        }
        // Work posted to the main looper during the frames runs once, after the last draw.
        idle();
    }

    /** Plays frames, in real time for the game's timers, until the condition holds. */
    private void until(Condition condition) throws InterruptedException {
        // Gives up after 12 s of real time. Each round plays two frames and then sleeps 20 ms of
        // real time, so timers that count wall time move on as well.
        long end = System.currentTimeMillis() + 12000;
        while (!condition.holds()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            frames(2);
            Thread.sleep(20);
        }
    }

    /** Waits out the game's 1 s between two digs. */
    private void rest() throws InterruptedException {
        // 1200 ms is more than the game's 1 s gap, so the next tap counts as a new press.
        long end = System.currentTimeMillis() + 1200;
        until(() -> System.currentTimeMillis() > end);
    }

    private void tap(float x, float y) {
        View view = graphics.getView();
        // Both events carry the same point, so the game sees one press and release at (x, y).
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        frames(1);
    }

    private void tap(String asset) {
        // Projects the centre of the model's bounds through the game's camera to get its screen
        // position.
        Vector3 p = this.<PerspectiveCamera>field("cam").project(model(asset).getBounds().getCenter(new Vector3()));
        // The camera's projection counts y up from the bottom, but touch y counts down from the
        // top. For example, a projected y of 400 becomes a tap at 1280 − 400 = 880.
        tap(p.x, H - p.y);
    }

    @SuppressWarnings("unchecked")
    private <T> T field(String name) {
        try {
            Field field = BaseArGame.class.getDeclaredField(name);
            field.setAccessible(true);
            // Reads from the live game object, so the values reflect the frames played so far.
            return (T) field.get(ar.game);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test here instead of returning null.
            throw new AssertionError(e);
        }
    }

    private GameObject model(String asset) {
        // A linear search by asset name. It gives null once the game has removed a dug model from
        // the array.
        for (GameObject object : this.<Array<GameObject>>field("models")) {
            if (object.getModelBean().getAssetName().equals(asset)) {
                return object;
            }
        }
        return null;
    }

    private String text(int id) {
        return ((TextView) ar.findViewById(id)).getText().toString();
    }

    private boolean visible(int id) {
        return ar.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String url(DWebView web) {
        // The URL last loaded into the DWebView's inner WebView, or null before any load.
        return shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl();
    }

    /** Finishes the screen; its pause waits for frames, which a GL thread plays. */
    @After
    public void closeAr() throws Exception {
        // Tests that never opened the AR screen have nothing to close.
        if (ar == null) {
            return;
        }
        ar.finish();
        final AtomicBoolean done = new AtomicBoolean();
        // controller.pause() blocks until frames are drawn, so a second thread draws them while
        // the main thread pauses.
        Thread gl = new Thread(() -> {
            while (!done.get()) {
                graphics.onDrawFrame(gl10);
                SystemClock.sleep(16);
            }
        });
        gl.start();
        try {
            controller.pause();
        } finally {
            // Set in finally, so the drawing thread stops and is joined even if pause throws.
            done.set(true);
            gl.join();
        }
    }

    @Test
    public void digGame() throws Exception {
        open(0);
        // The game fetched its dig resources from the server.
        assertTrue(server.requests().contains("Device/getAppActivityResourceService/app_type/android/target/dig"));
        assertEquals(Boolean.FALSE, ShadowDebuggingWebView.debugging); // its result pages too
        assertEquals("请稍后，正在理解周围环境", text(R.id.ar_loading_tips));
        until(() -> visible(R.id.btn_remove_anchor));
        assertEquals("点击蓝色方框，开始挖宝", text(R.id.ar_loading_tips));
        // Until a tap places the map there is nothing to draw, so one more frame adds no draw
        // calls.
        int draws = GlStandIn.draws();
        frames(1);
        assertEquals(draws, GlStandIn.draws());          // nothing placed yet

        // A tap below the centre places the map. The loading layout then hides, the tips animation
        // shows, and frames start drawing models.
        tap(W / 2f, H * 0.6f);                       // places the map
        assertFalse(visible(R.id.ar_loading_layout));
        assertTrue(visible(R.id.ar_tips_anim));
        draws = GlStandIn.draws();
        frames(1);
        assertTrue(GlStandIn.draws() > draws);

        // Rests first so this tap is not within 1 s of the placing tap.
        rest();
        tap("tree.g3db");
        assertEquals("看看小树里是否藏着宝贝？", ShadowToast.getTextOfLatestToast());
        // The second tap lands within 1 s of the first, so the game shows the too-fast text
        // instead of digging.
        tap("tree.g3db");                            // within 1 s of the last press
        assertEquals(ar.getString(R.string.text_dig_too_fast), text(R.id.tv_tips_nothing));

        rest();
        tap("stone.g3db");                           // the user's 1st dig finds beans
        DWebView wv = (DWebView) ar.findViewById(R.id.wv);
        until(() -> url(wv) != null);
        // The first dig loads the result page for this user with dig/1 and removes the stone from
        // the models.
        assertTrue(url(wv).endsWith("appScanResultPage/funcapid/" + funcapid + "/dig/1"));
        assertNull(model("stone.g3db"));
        // The close call goes through the bridge the way the page would make it.
        wv.getEntry().call("close", null, null);     // the page closes itself

        rest();
        // With an empty id the server turns the dig down, and the game shows the error toast. The
        // id is then restored for the remaining digs.
        UserInfoHelper.saveFuncapId("");             // the server refuses a dig without a user
        tap("rock.g3db");
        until(() -> "请求挖宝结果发生错误".equals(ShadowToast.getTextOfLatestToast()));
        UserInfoHelper.saveFuncapId(funcapid);

        rest();
        tap("bush.g3db");                            // the user's 2nd finds nothing
        // The tip appears and later hides on its own, which until() waits out by playing frames.
        until(() -> visible(R.id.tv_tips_nothing) && text(R.id.tv_tips_nothing).equals(ar.getString(R.string.text_dig_nothing)));
        until(() -> !visible(R.id.tv_tips_nothing));
        rest();
        tap(W / 2f, H * 0.7f);                       // all 3 dug
        assertEquals("当前已经挖完了，重新定位试试？", ShadowToast.getTextOfLatestToast());

        // The record button loads the record page with this user's id.
        ar.findViewById(R.id.btn_record).performClick();
        assertTrue(url(wv).endsWith("appScanRecordPage/business_id/5a755ae926162/funcapid/" + funcapid + "/terminal_type/wx"));

        // A reset clears the SLAM anchors and the stored anchor matrices, brings the dug stone
        // back, and shows the loading layout again, so nothing is drawn until the map is placed
        // anew.
        ar.findViewById(R.id.btn_remove_anchor).performClick();   // reset
        frames(1);
        assertEquals(0, this.<SlamSession>field("slamSession").getAnchorCount());
        assertTrue(this.<List<?>>field("mAnchorMatrix").isEmpty());
        assertTrue(model("stone.g3db") != null && visible(R.id.ar_loading_layout));
        assertEquals("请稍后，正在理解周围环境", text(R.id.ar_loading_tips));
        draws = GlStandIn.draws();
        frames(1);
        assertEquals(draws, GlStandIn.draws());

        // The left button closes the screen, and closeAr then finishes the pause.
        ar.findViewById(R.id.iv_left).performClick();
        assertTrue(ar.isFinishing());
    }

    @Test
    public void tapsOnAModelWithOneAnimationDigNothingAndLeaveTheDigsOpen() throws Exception {
        open(0);
        until(() -> visible(R.id.btn_remove_anchor));
        tap(W / 2f, H * 0.6f);                       // places the map
        // The anims field is set by reflection so that the bush has a single animation.
        Field anims = ModelBean.class.getDeclaredField("anims");
        anims.setAccessible(true);
        anims.set(model("bush.g3db").getModelBean(), new String[]{"sway"});
        // Three taps match the number of digs, so if they used up digs, the stone below would not
        // give dig/1.
        for (int i = 0; i < 3; i++) {                // as many taps as there are digs
            rest();
            tap("bush.g3db");
        }
        rest();
        tap("stone.g3db");
        DWebView wv = (DWebView) ar.findViewById(R.id.wv);
        until(() -> url(wv) != null);
        assertTrue(url(wv).endsWith("/dig/1"));
    }

    @Test
    public void lostResourceFailsTheLoad() {
        // LOST is a static set shared with the server, so the entry is removed in finally, or
        // later tests would also fail to load.
        ArRoutes.LOST.add("tree.g3db");
        try {
            start(0);
            waitFor(() -> "资源加载失败:404".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            ArRoutes.LOST.remove("tree.g3db");
        }
        // After the failure the loading layout hides, no AR screen starts, and ar stays null, so
        // closeAr does nothing.
        assertEquals(View.GONE, main.findViewById(R.id.loading_layout).getVisibility());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void scanShowsTheRecognizedLibrary() throws Exception {
        open(1);
        // Type 1 fetches the scan target's resources instead of the dig ones.
        assertTrue(server.requests().contains("Device/getAppActivityResourceService/app_type/android/target/scan"));
        until(() -> model("poster.g3db") != null);
        // Aiming the SLAM session at a library makes the next frame report a match.
        this.<SlamSession>field("slamSession").aimAt("poster");
        frames(1);
        assertEquals("本地识图成功，匹配到的特征库文件名：poster.feat", text(R.id.tv_info));
        // The reported camera interval equals the 16 ms each frame advances the clock.
        assertEquals("相机刷新间隔(ms)：16", text(R.id.tv_camera_info));
        this.<SlamSession>field("slamSession").aimAt("sofa");
        frames(1);
        assertEquals("本地识图未匹配到特征库", text(R.id.tv_info));
    }

    @Test
    public void getObjectGivesTheNearestActiveModelOnTheRay() throws Exception {
        open(0);
        until(() -> model("bush.g3db") != null);
        Array<GameObject> models = field("models");
        // The pick ray runs through the centre of the screen.
        Ray ray = this.<PerspectiveCamera>field("cam").getPickRay(W / 2f, H / 2f);
        GameObject far = model("stone.g3db");
        GameObject near = model("bush.g3db");
        // Both models sit on the same ray, at distances 3 and 2, each moved 0.1 down in y from the
        // ray point.
        far.transform.setToTranslation(ray.getEndPoint(new Vector3(), 3).sub(0, 0.1f, 0));
        near.transform.setToTranslation(ray.getEndPoint(new Vector3(), 2).sub(0, 0.1f, 0));
        // getObject gives the index of the nearer hit model.
        assertEquals(models.indexOf(near, true), ar.game.getObject(W / 2, H / 2, models));
        near.setActive(false);
        // An inactive model is skipped, so the farther stone is now the hit.
        assertEquals(models.indexOf(far, true), ar.game.getObject(W / 2, H / 2, models));
        // A ray through a fifth of the screen height misses both models, which gives −1.
        assertEquals(-1, ar.game.getObject(W / 2, H / 5, models));
    }

    @Test
    public void adjustMatrix4KeepsOnlyThePosition() {
        // The anchor rotates 40° about Y, scales by 2 and moves to (1, 0, −2). Only the
        // translation should survive.
        Matrix4 anchor = new Matrix4().setToRotation(Vector3.Y, 40).scl(2).trn(1, 0, -2);
        assertArrayEquals(new Matrix4().setToTranslation(1, 0, -2).val, LibgdxUtil.adjustMatrix4(anchor).val, 1e-6f);
    }

    @Test
    public void local2WorldAndWorld2LocalAreInverse() {
        // A 90° turn about Y maps local x to world −z, so the offset (0.5, 0, 0) lands at (1, 0,
        // −2) + (0, 0, −0.5) = (1, 0, −2.5).
        Matrix4 parent = new Matrix4().setToRotation(Vector3.Y, 90).trn(1, 0, -2);
        Matrix4 local = new Matrix4().setToTranslation(0.5f, 0, 0);
        Matrix4 world = LibgdxUtil.local2World(parent, local);
        assertTrue(world.getTranslation(new Vector3()).epsilonEquals(1, 0, -2.5f, 1e-5f));
        // Converting the world matrix back with the same parent gives the original local matrix.
        assertArrayEquals(local.val, LibgdxUtil.world2Local(parent, world).val, 1e-5f);
    }

    @Test
    public void parseServerMapGivesTheTargetsModels() {
        String files = "[{\"name\":\"stone.g3db\",\"path\":\"/c/stone.g3db\",\"click\":true,\"anims\":[\"open\",\"idle\"],"
                + "\"position\":[-0.5,0,1],\"scale\":2,\"sound\":\"s.wav\"},{\"name\":\"s.wav\",\"path\":\"/c/s.wav\"},"
                + "{\"name\":\"dig.g3db\",\"path\":\"/c/dig.g3db\",\"dynamic\":true,\"anims\":[]}]";
        // The map is keyed by target name, and the second argument picks "dig". The s.wav entry
        // does not become a bean, which leaves two of the three entries.
        List<ModelBean> beans = LibgdxUtil.parseServerMap(Collections.singletonMap("dig", files), "{\"target\":\"dig\"}");
        assertEquals(2, beans.size());
        ModelBean stone = beans.get(0);
        // The file name and sound file are paths from the list: stone's sound "s.wav" resolves to
        // s.wav's path "/c/s.wav".
        assertEquals("stone.g3db/c/stone.g3db/c/s.wav", stone.getAssetName() + stone.getFileName() + stone.getSoundFile());
        assertTrue(stone.isClickEnable() && !stone.isDynamic() && beans.get(1).isDynamic());
        assertArrayEquals(new String[]{"open", "idle"}, stone.getAnims());
        assertArrayEquals(new float[]{-0.5f, 0, 1, 2}, new float[]{stone.getPosition()[0], stone.getPosition()[1], stone.getPosition()[2], stone.getScale()}, 0);
        // An empty anims array gives null, not an empty array.
        assertNull(beans.get(1).getAnims());
        // A target with no entry in the map gives an empty list.
        assertTrue(LibgdxUtil.parseServerMap(Collections.singletonMap("dig", files), "{\"target\":\"scan\"}").isEmpty());
    }
}
