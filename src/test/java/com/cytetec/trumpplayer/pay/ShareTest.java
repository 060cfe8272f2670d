/*
 * Calls the page bridge's showShareDialog with share JSON, checks the dialog it shows, and checks
 * what the stub SharePlatforms records when a platform is tapped. Share types 0, 1 and 2 are
 * paired with a link, an image URL and a base64 PNG. In the cancel test, cancel steps the
 * entertainment web view back one page and finishes a WebViewActivity. showing idles the main
 * looper first, so it returns the dialog only after the bridge call has been handled, and null
 * once the dialog is gone.
 */
package com.cytetec.trumpplayer.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytetec.trumpplayer.R;
import com.cytetec.trumpplayer.RobolectricBase;
import com.cytetec.trumpplayer.common.MFGT;
import com.cytetec.trumpplayer.main.MainActivity;
import com.cytetec.trumpplayer.module.webview.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.List;

import socialshare.SharePlatforms;
import wendu.dsbridge.DWebView;

/** Share from a page. */
public class ShareTest extends RobolectricBase {
    private static final String LINK = "https://vm.server.example/funcap/index.php/AppClient/invite";

    private static String base64Png(int color) {
        // An 8x8 bitmap filled with one colour and saved as lossless PNG, so pixel (4,4) decodes
        // back to exactly that colour; NO_WRAP keeps the string free of newlines so it fits in a
        // JSON string.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private static String share(int type, String data, int cancelEvent) {
        // No escaping is done; this is fine for the data used here, since links and base64 contain
        // no quotes.
        return "{\"title\":\"邀请好友\",\"content\":\"一起来玩\",\"share_type\":" + type + ",\"cancel_event\":" + cancelEvent
                + ",\"share_platform\":[\"wechat\",\"wechat_moments\",\"qq\"],\"share_data\":\"" + data + "\"}";
    }

    /** The share dialog now showing, after the page's call has reached the main thread. */
    private static Dialog showing() {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may be an earlier, dismissed one, hence the isShowing check before
        // returning it.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static DWebView entertainmentPage() {
        return (DWebView) Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.mwebview);
    }

    @Test
    public void eachShareTypeShowsPlatformsAndSharesThroughOne() {
        DWebView web = entertainmentPage();
        String[] data = {LINK, "https://vm.server.example/img/poster.png", base64Png(0xff3366cc)};
        // Each pass uses type as the index into data, so type 0 shares the link, 1 the poster URL
        // and 2 the base64 image.
        for (int type = 0; type < 3; type++) {
            web.getEntry().call("showShareDialog", share(type, data[type], 2), "cb");
            Dialog dialog = showing();
            ViewGroup platforms = (ViewGroup) dialog.findViewById(R.id.ll_share_platforms);
            // One child per share_platform entry, in the order given, so child 1 below is
            // wechat_moments.
            assertEquals(3, platforms.getChildCount());
            assertEquals("微信好友", ((TextView) platforms.getChildAt(0)).getText().toString());

            platforms.getChildAt(1).performClick();
            List<SharePlatforms.Shared> all = SharePlatforms.shared();
            SharePlatforms.Shared last = all.get(all.size() - 1);
            assertEquals("wechat_moments", last.platform);
            assertEquals(type, last.type);
            assertEquals("邀请好友" + "一起来玩", last.title + last.text);
            // The base64 type carries no URL; the other two pass their data through as the URL.
            assertEquals(type == 2 ? null : data[type], last.url);
            // A link has the launcher icon as thumbnail; a local image is the page's image decoded.
            assertEquals(type != 1, last.image != null);
            if (type == 2) {
                assertEquals(0xff3366cc, last.image.getPixel(4, 4));
            }
            // After a platform is tapped the dialog must be gone, or the next iteration would read
            // it again.
            assertNull(showing());
        }
    }

    @Test
    public void cancelStepsBackOnEntertainmentAndClosesWebScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DWebView web = (DWebView) main.findViewById(R.id.mwebview);
        // The page has moved on from the entertainment page to the invitation.
        android.webkit.WebView system = (android.webkit.WebView) web.getView();
        // Two history entries are pushed so a goBack has somewhere to go; the test then counts
        // goBack calls rather than checking the URL.
        shadowOf(system).pushEntryToHistory(shadowOf(system).getLastLoadedUrl());
        shadowOf(system).pushEntryToHistory(LINK);
        web.getEntry().call("showShareDialog", share(0, LINK, 2), "cb");
        showing().findViewById(R.id.tv_share_cancel).performClick();
        // Cancel steps back exactly once on the entertainment page.
        assertEquals(1, shadowOf(system).getGoBackInvocations());
        assertNull(showing());

        // The same cancel on a WebViewActivity finishes the screen instead of stepping back.
        MFGT.gotoWebView(main, "邀请", LINK);
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((DWebView) screen.findViewById(R.id.mwebview)).getEntry().call("showShareDialog", share(1, LINK, 2), "cb");
        showing().findViewById(R.id.tv_share_cancel).performClick();
        assertTrue(screen.isFinishing());
        assertNull(showing());
    }

    @Test
    public void unknownShareTypeShowsNothing() {
        // Type 5 is outside 0..2, so no dialog may appear.
        entertainmentPage().getEntry().call("showShareDialog", share(5, LINK, 2), "cb");
        assertNull(showing());
    }
}
