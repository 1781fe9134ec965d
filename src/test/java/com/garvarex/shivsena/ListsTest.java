/*
 * Robolectric tests of the list screens against canned server replies. These screens are Schedule,
 * LiveStreaming and Video, and Gallery's pager. Each test sets a reply, starts the screen, waits
 * for its background load to attach an adapter and then reads the rows. The tests also check the
 * reload menu, that an error reply shows a toast and no list, that Gallery stops its timer when
 * closed, and what a tapped video hands to YoutubePlayer.
 */
package com.garvarex.shivsena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garvarex.shivsena.ui.Gallery;
import com.garvarex.shivsena.ui.LiveStreaming;
import com.garvarex.shivsena.ui.Schedule;
import com.garvarex.shivsena.ui.Video;
import com.garvarex.shivsena.ui.YoutubePlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class ListsTest extends AppTest {

    private static final String EVENTS = "/politician/index.php/api/getEvent";

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void scheduleListsTheEventsAndReloads() {
        ServerFixture.answer(EVENTS, "[{\"id\":\"1\",\"name\":\"Rally\",\"toscheduledate\":\"2026-12-20\",\"time\":\"10:30,\"}]");
        Schedule schedule = Robolectric.setupActivity(Schedule.class);
        ListView list = (ListView) schedule.findViewById(R.id.listSchedule);
        waitUntil(() -> list.getAdapter() != null);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Rally", text(row, R.id.tvMsg));
        // The row joins the date and the time with a slash and drops the trailing comma of the
        // time field.
        assertEquals("2026-12-20/10:30", text(row, R.id.tvTime));

        schedule.onOptionsItemSelected(new RoboMenuItem(R.id.reload));
        // The fixture's request log is emptied before each test, so two requests means the first
        // load plus the reload.
        waitUntil(() -> ServerFixture.requests.size() == 2);
        // The reload replaces the list and does not append, so there is still one row.
        waitUntil(() -> list.getAdapter().getCount() == 1);
    }

    @Test
    public void errorRepliesShowTheirToastAndNoList() {
        ServerFixture.answer(EVENTS, "{\"error\":\"No events\"}");
        Schedule schedule = Robolectric.setupActivity(Schedule.class);
        waitForToast("No events");
        // With an error reply, the server's error text is the toast and no adapter is set.
        assertNull(((ListView) schedule.findViewById(R.id.listSchedule)).getAdapter());

        ServerFixture.answer("/app/index.php/api/getLive", "{\"error\":\"none\"}");
        LiveStreaming live = Robolectric.setupActivity(LiveStreaming.class);
        // LiveStreaming shows its own text here, not the server's "none".
        waitForToast("No data available");
        assertNull(((ListView) live.findViewById(R.id.videolist)).getAdapter());
    }

    @Test
    public void galleryPagesTheImagesWithTitlesAndAdvances() {
        ServerFixture.answer("/app/index.php/api/getGalleryImages",
                "[{\"title\":\"Rally\",\"image\":\"r.jpg\"},{\"title\":\"March\",\"image\":\"m.jpg\"}]");
        Gallery gallery = Robolectric.setupActivity(Gallery.class);
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.pager_home);
        waitUntil(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        // Page 1 is built into a throwaway parent just to read its title.
        View page = (View) pager.getAdapter().instantiateItem(new android.widget.FrameLayout(gallery), 1);
        assertEquals("March", text(page, R.id.textview_desc));
        // Nothing in the test turns the page, so reaching page 1 shows the gallery advances on its
        // own.
        waitUntil(() -> pager.getCurrentItem() == 1);
    }

    @Test
    public void aClosedGalleryStopsItsTimer() {
        ServerFixture.answer("/app/index.php/api/getGalleryImages", "[]");
        // Counted before setup so timer threads left over from earlier tests do not change the
        // result.
        long before = timers();
        ActivityController<Gallery> gallery = Robolectric.buildActivity(Gallery.class).setup();
        // Setup adds exactly one timer thread, and destroying the screen must bring the count back
        // to the earlier value.
        assertEquals(before + 1, timers());
        ViewPager pager = (ViewPager) gallery.get().findViewById(R.id.pager_home);
        waitUntil(() -> pager.getAdapter() != null);
        gallery.pause().stop().destroy();
        waitUntil(() -> timers() == before);
    }

    /** The live threads that run java.util.Timer tasks. */
    private static long timers() {
        // java.util.Timer names its thread "Timer-" plus a number unless given a name.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void liveAndVideoGalleryListTheirVideosAndATapPlaysOne() {
        ServerFixture.answer("/app/index.php/api/getLive", "[{\"video\":\"live1\",\"title\":\"Speech\"}]");
        ServerFixture.answer("/app/index.php/api/getVideos", "[{\"video\":\"vid1\",\"title\":\"Song\"},{\"video\":\"vid2\",\"title\":\"Talk\"}]");
        // Video extends LiveStreaming and uses the same list id, so one loop checks both. Only the
        // reply URL differs.
        for (Class<? extends LiveStreaming> screen : new Class[]{LiveStreaming.class, Video.class}) {
            LiveStreaming videos = Robolectric.setupActivity(screen);
            ListView list = (ListView) videos.findViewById(R.id.videolist);
            waitUntil(() -> list.getAdapter() != null);
            // The last row is tapped: for Video that is the second video, vid2, and for the live
            // list it is the only one, live1.
            int last = list.getAdapter().getCount() - 1;
            View row = list.getAdapter().getView(last, null, list);
            list.performItemClick(row, last, last);
            Intent play = shadowOf(videos).getNextStartedActivity();
            assertEquals(YoutubePlayer.class.getName(), play.getComponent().getClassName());
            String expected = screen == Video.class ? "vid2" : "live1";
            assertEquals(expected, play.getStringExtra("KEY_VIDEO_ID"));
            // The thumbnail's content description carries the video id.
            assertEquals(expected, row.findViewById(R.id.imageView_thumbnail).getContentDescription());
            assertEquals(screen == Video.class ? "Talk" : "Speech", text(row, R.id.textView_title));
        }
    }

    @Test
    public void thePlayerPlaysTheVideoNamedByTheExtra() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YoutubePlayer.class).putExtra("KEY_VIDEO_ID", "abc123");
        YoutubePlayer player = Robolectric.buildActivity(YoutubePlayer.class, intent).setup().get();
        // In this test environment, the view found by youtube_view is read as text and must show
        // the id from the extra.
        assertEquals("abc123", text(player.findViewById(android.R.id.content), R.id.youtube_view));
    }
}
