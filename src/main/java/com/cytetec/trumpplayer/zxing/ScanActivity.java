/*
 * Opens the camera only once permission is granted, the preview surface exists and the activity is
 * not finishing. The grant callback, surfaceCreated and onResume each call startCamera, which
 * returns early until all of those hold. onPreviewFrame hands at most one frame at a time to a
 * single-thread executor for QR decoding. A decoded text comes back on the UI thread, where
 * onScanned stops the camera and finishes with the result. onPause and surfaceDestroyed release
 * the camera, and onResume tries to reopen it.
 */
package com.cytetec.trumpplayer.zxing;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.cytetec.trumpplayer.R;
import com.cytetec.trumpplayer.base.BaseActivity;
import com.cytetec.trumpplayer.utils.CommonUtils;
import com.cytetec.trumpplayer.utils.LogUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 扫一扫：相机预览，从预览帧中识别二维码。识别到后以RESULT_OK结束，文字在extra "result"中；返回键或标题栏返回以RESULT_CANCELED结束。
 * 没有相机权限时提示并以RESULT_CANCELED结束。
 */
public class ScanActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public static final String EXTRA_RESULT = "result";

    private SurfaceView svPreview;

    private Camera camera;
    private int previewWidth;
    private int previewHeight;

    private boolean permissionGranted;
    private boolean hasSurface;

    /**
     * 一次只识别一帧，识别中到来的帧丢弃
     */
    private final AtomicBoolean decoding = new AtomicBoolean();
    private final QRCodeReader reader = new QRCodeReader();
    private ExecutorService decodeExecutor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_scan);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findView() {
        svPreview = (SurfaceView) findViewById(R.id.sv_scan_preview);
    }

    @Override
    protected void initView() {
        findViewById(R.id.img_back).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.txt_title)).setText(R.string.scan_title);
        svPreview.getHolder().addCallback(this);
    }

    @Override
    protected void initData() {
        decodeExecutor = Executors.newSingleThreadExecutor();
        AndPermission.with(this).permission(Manifest.permission.CAMERA).onGranted(new Action() {
            @Override
            public void onAction(List<String> data) {
                permissionGranted = true;
                startCamera();
            }
        }).onDenied(new Action() {
            @Override
            public void onAction(List<String> data) {
                CommonUtils.showShortToast(getString(R.string.scan_camera_denied));
                // A refused permission ends the screen as cancelled, the same result the back key
                // gives.
                setResult(RESULT_CANCELED);
                finish();
            }
        }).start();
    }

    @Override
    protected void setListener() {
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startCamera();
    }

    @Override
    protected void onPause() {
        // The camera is released before the pause so it is freed whenever the screen leaves the
        // foreground; onResume reopens it.
        stopCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdownNow interrupts a running decode and drops any queued task; the executor is not
        // used again.
        decodeExecutor.shutdownNow();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        // The surface may appear before or after the permission grant, and whichever comes last
        // actually opens the camera.
        startCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        // The camera must stop using the surface before the surface goes away.
        stopCamera();
    }

    /**
     * 有权限、有预览画面且界面在前台时打开相机并开始预览。
     */
    private void startCamera() {
        // The camera != null check makes repeated calls return without opening a second camera.
        if (camera != null || !permissionGranted || !hasSurface || isFinishing()) {
            return;
        }
        try {
            camera = Camera.open();
            // The preview size is read once and kept for decoding, since every frame comes in this
            // size.
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            // Rotates only the on-screen preview to portrait; the frame bytes keep the sensor's
            // layout, which decode reads as is.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(svPreview.getHolder());
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            LogUtil.e(TAG, "打开相机失败： " + e);
            // Releases a camera that opened but failed a later step, so the next startCamera can
            // open it again.
            stopCamera();
            CommonUtils.showShortToast(getString(R.string.scan_camera_error));
        }
    }

    private void stopCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        // compareAndSet lets one frame at a time start decoding; frames arriving while the flag is
        // true are dropped.
        if (data == null || !decoding.compareAndSet(false, true)) {
            return;
        }
        final int width = previewWidth;
        final int height = previewHeight;
        decodeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, width, height);
                if (text == null) {
                    // Cleared only on failure; after a success it stays true, so no further frame
                    // is decoded while the activity finishes.
                    decoding.set(false);
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onScanned(text);
                    }
                });
            }
        });
    }

    /**
     * 预览帧为NV21，前width*height字节即亮度，整帧识别。
     *
     * @return 二维码文字，没有识别到时为null
     */
    private String decode(byte[] data, int width, int height) {
        // A buffer shorter than the luminance plane cannot be decoded: 640x480 needs at least
        // 307200 bytes.
        if (data.length < width * height) {
            return null;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // The single reader is reused for every frame, so its state is cleared after each
            // attempt.
            reader.reset();
        }
    }

    private void onScanned(String text) {
        // A result that arrives after back or a refused permission is ignored.
        if (isFinishing()) {
            return;
        }
        LogUtil.i(TAG, "扫描结果： " + text);
        stopCamera();
        Intent intent = new Intent();
        intent.putExtra(EXTRA_RESULT, text);
        setResult(RESULT_OK, intent);
        finish();
    }
}
