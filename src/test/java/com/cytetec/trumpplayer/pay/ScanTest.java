/*
 * Tests the path from a page's jumpToScanActivity call to ScanActivity and back to the page. The
 * host starts the scanner for a result. scan builds the scanner from that recorded request,
 * creates its surface, feeds one camera preview frame with a rendered QR code, and hands the
 * scanner's result back to the host, which should pass the text to the page as setScanData.
 * denyCamera builds the permission screen from the recorded intent and answers it with a denial.
 * Camera permission is granted on the shadow application in the scan tests and left ungranted in
 * the denial test.
 */
package com.cytetec.trumpplayer.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cytetec.trumpplayer.R;
import com.cytetec.trumpplayer.RobolectricBase;
import com.cytetec.trumpplayer.common.MFGT;
import com.cytetec.trumpplayer.main.MainActivity;
import com.cytetec.trumpplayer.module.webview.WebViewActivity;
import com.cytetec.trumpplayer.zxing.ScanActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import wendu.dsbridge.DWebView;

/** QR scan from a page: the camera shows a QR code and its text goes back to the page. */
public class ScanTest extends RobolectricBase {
    /**
     * sentToPage escapes the slashes of this text to match how it appears inside the recorded JSON
     * call.
     */
    private static final String TEXT = "https://vm.server.example/funcap/index.php/AppScanSign/sign/id/42";

    /** A 640x480 NV21 preview frame (the camera's default size) showing a QR code of text. */
    private static byte[] frameShowing(String text) throws Exception {
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        // NV21 layout: 640*480 luma bytes followed by 640*480/2 interleaved chroma bytes, 460800
        // bytes in total.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // 128 is neutral chroma, so the frame stays grey; the luma part is overwritten below.
        java.util.Arrays.fill(frame, (byte) 128);
        for (int i = 0; i < 640 * 480; i++) {
            // Offsets centre the 300x300 code: (640-300)/2 = 170 and (480-300)/2 = 90, so pixel i
            // = 90*640+170 maps to module (0,0).
            int x = i % 640 - 170;
            int y = i / 640 - 90;
            // Dark modules get luma 20 and everything else, margin included, gets 235, giving
            // strong contrast for the decoder.
            frame[i] = (byte) (x >= 0 && y >= 0 && x < 300 && y < 300 && qr.get(x, y) ? 20 : 235);
        }
        return frame;
    }

    /** Plays the scanner host started: its surface comes, then a frame of text (null: back); host gets the result. */
    private static void scan(Activity host, String text) throws Exception {
        // Consumes the host's recorded start-for-result, so it must be called once per scanner the
        // host started.
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        ActivityController<ScanActivity> controller = Robolectric.buildActivity(ScanActivity.class, request.intent).setup();
        ScanActivity scan = controller.get();
        SurfaceView preview = (SurfaceView) scan.findViewById(R.id.sv_scan_preview);
        // Calling surfaceCreated on each registered callback is what makes the scanner start its
        // camera preview, which the next lines check.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // Reads the scanner's private field named camera by reflection; renaming that field breaks
        // this helper.
        ShadowCamera camera = shadowOf((Camera) ReflectionHelpers.getField(scan, "camera"));
        assertTrue(camera.isPreviewing());
        if (text == null) {
            scan.onBackPressed();
        } else {
            camera.invokePreviewCallback(frameShowing(text));
            // The frame's result finishes the scanner asynchronously, so this polls until it is
            // finishing.
            waitFor(scan::isFinishing);
        }
        // The controller is torn down before the result is forwarded, which lets the test check
        // that the camera was released.
        controller.pause().stop().destroy();
        assertTrue(camera.isReleased());
        // Delivers the scanner's result code and intent to the host as onActivityResult would, for
        // a back press as well as a decoded code.
        shadowOf(host).receiveResult(request.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
    }

    /** Plays the permission screen that AndPermission started from host: the user denies the camera. */
    private static void denyCamera(Activity host) {
        // AndPermission started PermissionActivity with a plain start; clearing the queue
        // afterwards keeps later reads from seeing it.
        PermissionActivity ask = Robolectric.buildActivity(PermissionActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(host).clearNextStartedActivities();
        ask.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        // Advances main-looper time by 250 ms so work the denial schedules, such as the toast,
        // runs before the caller checks it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }

    private static boolean sentToPage(DWebView web) {
        // The recorded call escapes "/" as "\/", so TEXT is escaped the same way before the
        // substring search.
        return web.handlerCalls().toString().contains("\"method\":\"setScanData\",\"args\":[\"" + TEXT.replace("/", "\\/") + "\"]");
    }

    @Test
    public void qrCodeFromWebScreenGoesBackToPage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MFGT.gotoWebView(main, "签到", "https://vm.server.example/funcap/index.php/AppClient/scanePage");
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        DWebView web = (DWebView) screen.findViewById(R.id.mwebview);
        web.getEntry().call("jumpToScanActivity", null, "cb");
        // Lets the bridge call's work reach the main thread so the host has recorded its start
        // request before scan reads it.
        idle();
        scan(screen, TEXT);
        assertTrue(sentToPage(web));
    }

    @Test
    public void qrCodeFromEntertainmentGoesBackToPageAndBackSendsNothing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DWebView web = (DWebView) main.findViewById(R.id.mwebview);
        web.getEntry().call("jumpToScanActivity", null, "cb");
        idle();
        scan(main, null);
        assertFalse(web.handlerCalls().toString().contains("setScanData"));

        // A second scan on the same page after the back press shows that a cancelled scan does not
        // stop a later one from reaching the page.
        web.getEntry().call("jumpToScanActivity", null, "cb");
        idle();
        scan(main, TEXT);
        assertTrue(sentToPage(web));
    }

    @Test
    public void cameraDeniedShowsToast() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DWebView web = (DWebView) main.findViewById(R.id.mwebview);
        web.getEntry().call("jumpToScanActivity", null, "cb");
        idle();
        denyCamera(main);
        assertEquals("允许授权相机权限才能正常使用", ShadowToast.getTextOfLatestToast());
        // null shows that no scanner was started for a result after the denial.
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        // The web screen starts the scanner, which asks for the camera itself.
        ShadowToast.reset();
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        idle();
        denyCamera(scan);
        assertEquals("允许授权相机权限才能正常使用", ShadowToast.getTextOfLatestToast());
        assertTrue(scan.isFinishing());
        // A scanner that lost the permission finishes with RESULT_CANCELED, which its host would
        // receive as a cancelled scan.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scan).getResultCode());
    }
}
