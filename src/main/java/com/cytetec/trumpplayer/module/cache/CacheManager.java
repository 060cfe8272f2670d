/*
 * Hands out the image, web and resource cache folders as CacheDir objects under the app's cache
 * directory; each call builds a new CacheDir, and the folder is only created when getDir runs.
 */
package com.cytetec.trumpplayer.module.cache;

import com.cytetec.trumpplayer.base.BaseApplication;

import java.io.File;

/**
 * The app's cache folders, under the app's cache dir.
 */
public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public CacheDir getImageInnerCache() {
        return new CacheDir("image");
    }

    public CacheDir getWebCache() {
        return new CacheDir("web");
    }

    public CacheDir getResourceCache() {
        return new CacheDir("resource");
    }

    public static class CacheDir {
        private final File dir;

        CacheDir(String name) {
            dir = new File(BaseApplication.getContext().getCacheDir(), name);
        }

        public File getDir() {
            // Runs on every call, so a folder removed since the last call is created again.
            dir.mkdirs();
            return dir;
        }

        /**
         * For example, getResourceCache().getAbsolutePath("a.g3db") gives the file a.g3db inside
         * the resource folder.
         */
        public String getAbsolutePath(String name) {
            return new File(getDir(), name).getAbsolutePath();
        }
    }
}
