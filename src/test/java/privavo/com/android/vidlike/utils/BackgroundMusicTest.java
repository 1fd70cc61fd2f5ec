/*
 * Calls SystemUtils.getBackgroundMusic on clips made by makeClip and sees its results only through
 * EventBus. Events is registered on the default bus before each test and unregistered after it. It
 * collects DownloadedEvent payloads and counts BgMusicErrorEvent posts. The tests assert right
 * after the call returns, so they pass only if the events are delivered before it returns.
 */
package privavo.com.android.vidlike.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static privavo.com.android.vidlike.VideoTestClips.makeClip;
import static privavo.com.android.vidlike.VideoTestClips.probe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import privavo.com.android.vidlike.entity.FileInfoEntity;
import privavo.com.android.vidlike.event.BgMusicErrorEvent;
import privavo.com.android.vidlike.event.DownloadedEvent;

/**
 * A video's sound is extracted to an MP3 in the ringtone folder and handed to the
 * files tab as an audio file; a video without sound gives the error event.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundMusicTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * JUnit makes a new test instance for each test, so every test starts with an empty list and a
     * zero error count.
     */
    private final Events events = new Events();

    @Before
    public void register() {
        EventBus.getDefault().register(events);
    }

    @After
    public void unregister() {
        // Unregistering keeps this instance from catching events posted by later tests on the
        // shared default bus.
        EventBus.getDefault().unregister(events);
    }

    @Test
    public void extractsTheSoundToAnMp3() throws Exception {
        // A 3-second clip, so the MP3 checked below must last 3 s to within 0.2 s.
        File clip = makeClip(tmp.newFolder(), "clip.mp4", 3, 160, 120, true, null);

        SystemUtils.getBackgroundMusic(RuntimeEnvironment.getApplication(), clip);

        assertEquals(0, events.errors);
        assertEquals(1, events.downloaded.size());
        FileInfoEntity info = events.downloaded.get(0).getInfo();
        assertEquals(3, info.getFileType());
        File mp3 = new File(info.getFilePath());
        assertTrue(mp3.getName().endsWith(".mp3"));
        assertEquals(new File(FileUtil.getBGMDir()).getCanonicalPath(), mp3.getParentFile().getCanonicalPath());
        assertEquals("mp3", probe(mp3, "a", "codec_name"));
        double seconds = Double.parseDouble(probe(mp3, "a", "duration"));
        assertTrue("duration " + seconds, Math.abs(seconds - 3) < 0.2);
    }

    @Test
    public void aVideoWithoutSoundGivesTheErrorEvent() throws Exception {
        // The same call on a clip made without sound, which must end in exactly one error event.
        File clip = makeClip(tmp.newFolder(), "silent.mp4", 2, 160, 120, false, null);

        SystemUtils.getBackgroundMusic(RuntimeEnvironment.getApplication(), clip);

        assertEquals(1, events.errors);
        assertTrue(events.downloaded.isEmpty());
        // No MP3 named after the clip may be left in the ringtone folder; a null listing, for a
        // missing folder, also passes.
        File[] left = new File(FileUtil.getBGMDir()).listFiles((folder, name) -> name.startsWith("silent"));
        assertTrue(left == null || left.length == 0);
    }

    public static class Events {
        final List<DownloadedEvent> downloaded = new ArrayList<>();
        int errors;

        @Subscribe
        public void onDownloaded(DownloadedEvent event) {
            downloaded.add(event);
        }

        @Subscribe
        public void onError(BgMusicErrorEvent event) {
            errors++;
        }
    }
}
