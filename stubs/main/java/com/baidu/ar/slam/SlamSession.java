// Stands in for the Baidu AR SDK's camera and SLAM session with local image recognition, which is
// not served: a plain device and algorithm. The camera's pose is fixed, HEIGHT metres above a ground
// plane (y = 0), looking 45 degrees down along -z; anchors are made by hit tests of screen points on
// that plane. Each camera frame (update) reports the time since the last frame and the time the
// algorithm took, and the recognition of a picture held in front of the camera (aimAt): the picture
// is matched against the feature library files (*.feat, each holding the name of the picture it
// recognizes) in the library folder, and reported as a RecgFrame as it comes.
package com.baidu.ar.slam;

import android.os.SystemClock;

import com.baidu.ar.dumix.recg.RecgFrame;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SlamSession {

    /** Called on the thread that runs the camera frames. */
    public interface Callback {
        void onCameraRate(int intervalMs);

        void onAlgoRate(int algoMs);

        void onRecgResult(RecgFrame frame);
    }

    /** The camera's vertical field of view, in degrees. */
    public static final float FOV = 67f;
    /** The camera's height over the ground plane, in metres. */
    public static final float HEIGHT = 1.5f;

    private static final float S = (float) Math.sqrt(0.5);
    // Camera to world, column-major: right (1,0,0), up (0,S,-S), back (0,S,S), position (0,HEIGHT,0).
    private static final float[] CAMERA_POSE = {1, 0, 0, 0, 0, S, -S, 0, 0, S, S, 0, 0, HEIGHT, 0, 1};

    private final File library;
    private final Callback callback;
    private final List<float[]> anchors = new ArrayList<>();
    private int width = 1;
    private int height = 1;
    private long lastFrame;
    private volatile String picture;

    /**
     * @param arType  the SDK's AR type (0: SLAM); the stand-in runs SLAM with local recognition
     * @param library the folder of the local recognition's feature library files
     */
    public SlamSession(int arType, File library, Callback callback) {
        this.library = library;
        this.callback = callback;
    }

    /** The size of the camera view, in pixels. */
    public void setViewport(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public float getFov() {
        return FOV;
    }

    /** The camera's pose (camera to world, column-major 4x4). */
    public float[] getCameraPose() {
        return CAMERA_POSE.clone();
    }

    /** One camera frame. */
    public void update() {
        long start = System.nanoTime();
        long now = SystemClock.uptimeMillis();
        String seen = picture;
        picture = null;
        RecgFrame frame = seen == null ? null : new RecgFrame(recognize(seen));
        int algo = (int) ((System.nanoTime() - start) / 1000000L);
        if (lastFrame > 0) {
            callback.onCameraRate((int) (now - lastFrame));
        }
        lastFrame = now;
        callback.onAlgoRate(algo);
        if (frame != null) {
            callback.onRecgResult(frame);
        }
    }

    /** The camera sees this picture in its next frame. */
    public void aimAt(String picture) {
        this.picture = picture;
    }

    /**
     * Hit-tests the screen point on the ground plane; a hit becomes an anchor.
     *
     * @return the anchor's pose (column-major 4x4, facing the camera), or null when the point
     * misses the plane
     */
    public synchronized float[] addAnchor(float x, float y) {
        float t = (float) Math.tan(Math.toRadians(FOV / 2));
        float cx = (2f * x / width - 1f) * t * width / height;
        float cy = (2f * (height - y - 1) / height - 1f) * t;
        float[] p = CAMERA_POSE;
        // The ray's direction in world space: right * cx + up * cy - back.
        float dx = p[0] * cx + p[4] * cy - p[8];
        float dy = p[1] * cx + p[5] * cy - p[9];
        float dz = p[2] * cx + p[6] * cy - p[10];
        if (dy >= 0) {
            return null;
        }
        float s = -p[13] / dy;
        float hx = p[12] + s * dx;
        float hz = p[14] + s * dz;
        double yaw = Math.atan2(p[12] - hx, p[14] - hz);
        float cos = (float) Math.cos(yaw);
        float sin = (float) Math.sin(yaw);
        float[] pose = {cos, 0, -sin, 0, 0, 1, 0, 0, sin, 0, cos, 0, hx, 0, hz, 1};
        anchors.add(pose);
        return pose.clone();
    }

    public synchronized int getAnchorCount() {
        return anchors.size();
    }

    public synchronized void removeAllAnchor() {
        anchors.clear();
    }

    public void release() {
        picture = null;
    }

    private String recognize(String seen) {
        File[] files = library.listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.getName().endsWith(".feat")) {
                    continue;
                }
                try (BufferedReader in = new BufferedReader(new FileReader(file))) {
                    if (seen.equals(in.readLine())) {
                        return file.getName();
                    }
                } catch (IOException e) {
                    // An unreadable library file matches nothing.
                }
            }
        }
        return "";
    }
}
