// Stand-in for the image picker library com.imnjh.imagepicker (ImagePicker + PickerActivity):
// with(activity).setMaxCount(n).showCamera(b).setOutputPath(path).forResult(code) opens
// PickerActivity, a small screen listing the image files of the device's pictures folder; the
// picked paths come back as the string array list extra EXTRA_RESULT_SELECTION. This host has no
// camera, so showCamera and the output path (the camera shot's file) are kept but not used.
package com.imnjh.imagepicker;

import android.app.Activity;
import android.content.Intent;

public class ImagePicker {
    public static final String EXTRA_RESULT_SELECTION = "EXTRA_RESULT_SELECTION";
    static final String EXTRA_MAX_COUNT = "EXTRA_MAX_COUNT";
    static final String EXTRA_SHOW_CAMERA = "EXTRA_SHOW_CAMERA";
    static final String EXTRA_OUTPUT_PATH = "EXTRA_OUTPUT_PATH";

    private final Activity activity;
    private int maxCount = 1;
    private boolean showCamera;
    private String outputPath;

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static ImagePicker with(Activity activity) {
        return new ImagePicker(activity);
    }

    public ImagePicker setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public ImagePicker showCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public ImagePicker setOutputPath(String outputPath) {
        this.outputPath = outputPath;
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent(activity, PickerActivity.class);
        intent.putExtra(EXTRA_MAX_COUNT, maxCount);
        intent.putExtra(EXTRA_SHOW_CAMERA, showCamera);
        intent.putExtra(EXTRA_OUTPUT_PATH, outputPath);
        activity.startActivityForResult(intent, requestCode);
    }
}
