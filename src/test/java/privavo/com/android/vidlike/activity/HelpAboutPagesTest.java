/*
 * Clicks rows on the help, about and user guide screens and follows each started intent into the
 * screen it names. Each target screen is built from that same intent, so the test checks what it
 * actually loads or plays. Web pages are checked through the "loadUrl" and "from" extras, which
 * assertLoaded passes into a real web view screen. The update check reads the ads config saved in
 * preferences, so the same click gives either a version toast or an update dialog depending on
 * what was saved. The guide video screen's view is found by walking its view tree, and its error
 * listener is fired by hand.
 */
package privavo.com.android.vidlike.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.res.AssetFileDescriptor;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.zk.libthirdsdk.utils.WebViewActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.utils.FileUtil;
import privavo.com.android.vidlike.utils.NetUtil;
import privavo.com.android.vidlike.utils.PrefUtil;

/**
 * Help and about rows open the program's pages in the web view screen,
 * the teaching pages in the app's language; about shows the version and checks for updates; the user guide
 * opens the guide video.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpAboutPagesTest {

    @Test
    public void helpRowOpensTheTeachingPageInTheAppLanguage() {
        Application app = RuntimeEnvironment.getApplication();
        // A language key with a region. The page address gets only the part before the dash, so
        // "pt-BR" becomes lang=pt in the expected URL.
        PrefUtil.saveString(app, PrefUtil.KEY_LANGUAGE_SETTING, "pt-BR");
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();

        help.findViewById(R.id.rl_fb_down_fail_teach).performClick();
        // getNextStartedActivity consumes the intent, so the intent from the user guide click
        // further down is read on its own.
        Intent intent = shadowOf(help).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(NetUtil.getBaseUrl() + "h5/teach.html?type=2&lang=pt", intent.getStringExtra("loadUrl"));
        // The expected title is the download-failed string formatted with a site name, and
        // assertLoaded checks it again on the page's title bar.
        assertEquals(app.getString(R.string.text_download_failed, "Facebook"), intent.getStringExtra("from"));
        assertLoaded(intent, intent.getStringExtra("loadUrl"));

        help.findViewById(R.id.rl_user_guide).performClick();
        assertEquals(UserGuideActivity.class.getName(),
                shadowOf(help).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutDisclaimerOpensTheAgreementPage() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.rl_disclaimer).performClick();
        Intent intent = shadowOf(about).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(NetUtil.getBaseUrl() + "h5/agreement.html", intent.getStringExtra("loadUrl"));
        assertLoaded(intent, NetUtil.getBaseUrl() + "h5/agreement.html");
    }

    @Test
    public void aboutShowsTheVersionAndChecksForUpdates() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // No ads config is saved yet, so the first update check finds nothing. Its toast must
        // repeat this same version text.
        assertEquals("1.7.8", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        about.findViewById(R.id.rl_check_update).performClick();
        // The dialog is captured before idling so that this same loading dialog can be checked as
        // dismissed once the work the check posted has run.
        Dialog loading = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());
        assertEquals("Version 1.7.8", ShadowToast.getTextOfLatestToast());

        // With this saved config the second click opens a dialog titled from update_title in place
        // of the version toast.
        PrefUtil.saveString(about, PrefUtil.KEY_APP_ADS_CONFIG, "{\"update_show\":true,\"update_version\":79,\"update_title\":\"New version\"}");
        about.findViewById(R.id.rl_check_update).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());
        // Fetched again because the latest dialog is now the update dialog, while the captured
        // loading dialog is only checked as hidden.
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals("New version", ((TextView) update.findViewById(R.id.tv_dialog_title)).getText().toString());
    }

    @Test
    public void userGuideOpensTheGuideVideoWhichClosesOnAnError() throws Exception {
        UserGuideActivity guide = Robolectric.buildActivity(UserGuideActivity.class).setup().get();
        guide.findViewById(R.id.iv_video_guide).performClick();
        Intent intent = shadowOf(guide).getNextStartedActivity();
        assertEquals(VideoGuideActivity.class.getName(), intent.getComponent().getClassName());

        VideoGuideActivity video = Robolectric.buildActivity(VideoGuideActivity.class, intent).setup().get();
        VideoView view = findVideoView(video);
        ShadowVideoView shadow = shadowOf(view);
        assertEquals(FileUtil.getGuideVideoUri().toString(), shadow.getVideoURIString());
        // the address names the raw guide clip
        try (AssetFileDescriptor clip = video.getContentResolver().openAssetFileDescriptor(FileUtil.getGuideVideoUri(), "r")) {
            // The clip opened through the guide URI must have the same byte length as the raw
            // resource file on disk.
            assertEquals(new File("src/main/res/raw/guide_video.mp4").length(), clip.getLength());
        }
        // The video is already playing when setup returns, with no click needed.
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        // The error listener is called directly with a null player. Whatever codes are passed, the
        // screen answers with the error toast and finishes.
        shadow.getOnErrorListener().onError(null, 1, 0);
        assertEquals(video.getString(R.string.video_play_error), ShadowToast.getTextOfLatestToast());
        assertTrue(video.isFinishing());
    }

    /**
     * Builds the web view screen from the exact intent that was started, so the extras are read as
     * the app reads them. The title bar is checked only when the intent carries a "from" extra.
     */
    private static void assertLoaded(Intent intent, String url) {
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.my_webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        String title = intent.getStringExtra("from");
        if (title != null) {
            assertEquals(title, ((TextView) page.findViewById(R.id.tv_title_middle)).getText().toString());
        }
    }

    private static VideoView findVideoView(VideoGuideActivity activity) {
        // Depends on the layout's shape: the content frame's first child is a group, and that
        // group's first child is the VideoView. Any reordering in the guide layout breaks these
        // casts.
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return (VideoView) root.getChildAt(0);
    }
}
