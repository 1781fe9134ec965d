/*
 * Robolectric tests of the wall adapter's rows, with ServerFixture answering as the server. They
 * check how userdata picks a row type, that tapping a media row downloads the file into external
 * storage, reports the download by POST and later opens the stored file, that a second tap during
 * a running download shows no second dialog, that a file name climbing out of its folder is never
 * written, and that sharing hands the text to the chosen app and records the share.
 */
package com.garvarex.shivsena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.garvarex.shivsena.adapters.PostAdapter;
import com.garvarex.shivsena.util.UserPrefs;
import com.garvarex.shivsena.wall.WallPost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PostAdapterTest extends AppTest {

    /**
     * The download-report path; each media download is expected to POST here with the post id, a
     * counter and the wall type.
     */
    private static final String POST_DOWNLOAD = "/politician/index.php/api/postDownload";

    /**
     * JUnit builds a new test instance for every test, so each test gets a fresh host activity to
     * serve as the adapter's context and to read the activities it starts.
     */
    private final AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);

    /**
     * Title and URL get the same string so one argument serves text rows, which show the title,
     * and media rows, which use the URL as the file name.
     */
    private static WallPost post(String id, String userdata, String titleOrUrl) {
        WallPost post = new WallPost();
        post.setId(id);
        post.setUserdata(userdata);
        post.setTitle(titleOrUrl);
        post.setUrl(titleOrUrl);
        post.setTimestamp("2026-12-16 10:00:00");
        return post;
    }

    /** The row that the wall would show for post. */
    private View row(WallPost post) {
        List<WallPost> posts = new ArrayList<>();
        posts.add(post);
        PostAdapter adapter = new PostAdapter(host, posts, 1);
        RecyclerView parent = new RecyclerView(host);
        parent.setLayoutManager(new LinearLayoutManager(host));
        // The parent needs a layout manager before a holder can be created; the view type comes
        // from the adapter so the matching layout is inflated, and binding position 0 fills it
        // from the only post.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        return holder.itemView;
    }

    @Test
    public void rowTypesFollowTheUserdata() {
        List<WallPost> posts = new ArrayList<>();
        for (String userdata : new String[]{"Text", "Image", "Audio", "Video", "Poll"})
            posts.add(post("1", userdata, "x"));
        PostAdapter adapter = new PostAdapter(host, posts, 1);
        int[] types = new int[posts.size()];
        for (int i = 0; i < types.length; i++) types[i] = adapter.getItemViewType(i);
        // Text, Image, Audio and Video map to 1 to 4, and an unknown userdata such as Poll falls
        // back to 1, the same row as Text.
        assertEquals("[1, 2, 3, 4, 1]", java.util.Arrays.toString(types));
    }

    @Test
    public void mediaRowsReportAndDownloadTheirFileThenOpenIt() throws Exception {
        // A real PNG from the app's resources is served so the downloaded file holds image data.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/placeholder.png"));
        ServerFixture.answer("/politician/uploads/photo.png", 200, png);
        ServerFixture.answer("/politician/uploads/talk.mp3", 200, new byte[]{1, 2, 3});
        ServerFixture.answer(POST_DOWNLOAD, "ok");
        View image = row(post("8", "Image", "photo.png"));
        image.findViewById(R.id.mainImageView).performClick();
        // The download's dialog closes when the file is in; the report goes out on its own.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing() && ServerFixture.last(POST_DOWNLOAD) != null);
        // Once the file is stored, the row's share button becomes visible.
        assertEquals(View.VISIBLE, image.findViewById(R.id.buttonShareImage).getVisibility());
        ServerFixture.Request report = ServerFixture.last(POST_DOWNLOAD);
        assertEquals("8", report.fields.get("postId"));
        // A first download of post 8 is reported with counter 1 and wall type P.
        assertEquals("1", report.fields.get("counter"));
        assertEquals("P", report.fields.get("wallType"));
        // Images land in MediaWall/Images under external storage with the post's file name,
        // photo.png here.
        File file = new File(Environment.getExternalStorageDirectory(), "MediaWall/Images/photo.png");
        assertTrue(file.exists());

        image.findViewById(R.id.mainImageView).performClick();
        Intent view = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        assertEquals(Uri.fromFile(file), view.getData());

        View audio = row(post("9", "Audio", "talk.mp3"));
        audio.findViewById(R.id.imageViewAudio).performClick();
        // The condition also requires the newest report to name post 9, since the report for post
        // 8 from the image row is still in the fixture's list.
        waitUntil(() -> audio.findViewById(R.id.audioShare).getVisibility() == View.VISIBLE
                && "9".equals(ServerFixture.last(POST_DOWNLOAD).fields.get("postId")));
        // All three served bytes must be written, so the stored audio file is 3 bytes long.
        assertEquals(3, new File(Environment.getExternalStorageDirectory(), "MediaWall/Audios/talk.mp3").length());
    }

    @Test
    public void aTapWhileADownloadRunsLeavesNoDownloadDialogOpen() throws Exception {
        ServerFixture.answer("/politician/uploads/photo.png", 200, Files.readAllBytes(Paths.get("src/main/res/drawable/placeholder.png")));
        // Serving photo.png a second late keeps the first download running while the second row is
        // tapped.
        ServerFixture.slowPath = "/politician/uploads/photo.png";
        ServerFixture.answer(POST_DOWNLOAD, "ok");
        List<WallPost> posts = new ArrayList<>(List.of(post("8", "Image", "photo.png"), post("9", "Image", "other.png")));
        PostAdapter adapter = new PostAdapter(host, posts, 1);
        RecyclerView parent = new RecyclerView(host);
        parent.setLayoutManager(new LinearLayoutManager(host));
        View[] rows = new View[2];
        for (int i = 0; i < 2; i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows[i] = holder.itemView;
        }
        rows[0].findViewById(R.id.mainImageView).performClick();
        Dialog first = ShadowDialog.getLatestDialog();
        rows[1].findViewById(R.id.mainImageView).performClick();
        // The second tap's dialog must not be showing, while the first dialog, still waiting on
        // the slow answer, stays open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(first.isShowing());
        // Each tap is reported, so two report requests must arrive, and the first dialog must
        // close once its file is in.
        waitUntil(() -> !first.isShowing() && ServerFixture.requests.stream().filter(r -> r.path.equals(POST_DOWNLOAD)).count() == 2);
    }

    @Test
    public void aFileNameOutsideItsFolderStartsNoDownload() {
        // A name with parent-directory segments would resolve outside MediaWall/Images; the row
        // must show no download dialog and write nothing at the storage root.
        View image = row(post("8", "Image", "../../escape.png"));
        image.findViewById(R.id.mainImageView).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "escape.png").exists());
        // The download report still goes out; the fixture does not know it, so the app shows its toast.
        waitForToast("Something went wrong \n Please try again");
    }

    @Test
    public void sharingAPostRecordsTheShareAndHandsItToTheChosenApp() {
        // The stored user id is sent with the share record.
        new UserPrefs(host).setUserId("5");
        ResolveInfo chat = new ResolveInfo();
        chat.nonLocalizedLabel = "Chat";
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "com.example.chat";
        chat.activityInfo.name = "com.example.chat.Share";
        chat.activityInfo.applicationInfo = new ApplicationInfo();
        // Registering one app for plain-text sends makes the app's chooser list exactly that app,
        // so item 0 is it.
        shadowOf(host.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), chat);

        row(post("3", "Text", "Hello")).findViewById(R.id.textShare).performClick();
        ListView apps = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(1, apps.getAdapter().getCount());
        apps.performItemClick(apps.getAdapter().getView(0, null, apps), 0, 0);

        Intent share = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.chat", share.getPackage());
        // The shared text is the post's title, and the intent is aimed at the chosen app's
        // package.
        assertEquals("Hello", share.getStringExtra(Intent.EXTRA_TEXT));
        // The fixture does not know shareInsert; the app's toast tells that its reply was handled.
        waitForToast("Something went wrong \n Please try again");
        // The share record is read only after the toast, by which time its request has reached the
        // fixture; format carries the chosen app's label.
        ServerFixture.Request recorded = ServerFixture.last("/politician/index.php/api/shareInsert");
        assertEquals("Chat", recorded.fields.get("format"));
        assertEquals("3", recorded.fields.get("id"));
        assertEquals("5", recorded.fields.get("userId"));
        assertEquals("P", recorded.fields.get("wall_type"));
    }
}
