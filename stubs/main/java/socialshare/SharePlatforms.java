package socialshare;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the social platforms' share SDKs (WeChat, WeChat Moments, QQ, Qzone, Weibo), which
 * are not served here. A real SDK hands the content to the platform's app; this one only records
 * what it was given, in order, so a run can see what was shared and through which platform.
 */
public final class SharePlatforms {

    /** What one share handed to a platform. */
    public static final class Shared {
        public final String platform;
        /** 0 link, 1 network image, 2 local image. */
        public final int type;
        public final String title;
        public final String text;
        /** The link (type 0) or the image address (type 1). */
        public final String url;
        /** The link's thumbnail (type 0) or the image (type 2). */
        public final Bitmap image;

        Shared(String platform, int type, String title, String text, String url, Bitmap image) {
            this.platform = platform;
            this.type = type;
            this.title = title;
            this.text = text;
            this.url = url;
            this.image = image;
        }
    }

    private static final List<Shared> SHARED = Collections.synchronizedList(new ArrayList<Shared>());

    private SharePlatforms() {
    }

    public static void shareLink(String platform, String title, String text, String url, Bitmap thumbnail) {
        SHARED.add(new Shared(platform, 0, title, text, url, thumbnail));
    }

    public static void shareImageUrl(String platform, String title, String text, String imageUrl) {
        SHARED.add(new Shared(platform, 1, title, text, imageUrl, null));
    }

    public static void shareImage(String platform, String title, String text, Bitmap image) {
        SHARED.add(new Shared(platform, 2, title, text, null, image));
    }

    /** Everything shared so far in this process, oldest first. */
    public static List<Shared> shared() {
        synchronized (SHARED) {
            return new ArrayList<>(SHARED);
        }
    }
}
