/*
 * Robolectric tests of the wall screens and the post storage behind them. WallResponseParser
 * stores a reply's posts in the table for its type, removes deleted ids from that table and
 * records the highest id, which the walls send back as lastId on their next fetch. WallActivity
 * and PersonalWall then show the stored posts newest first. The tests seed the database through
 * the parser, answer the fetch through ServerFixture and read the shown ids back from the
 * database. The last test checks that a schema upgrade empties the post and schedule tables but
 * keeps the last-id table.
 */
package com.garvarex.shivsena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;

import com.garvarex.shivsena.database.DatabaseHelper;
import com.garvarex.shivsena.database.DatabaseManager;
import com.garvarex.shivsena.ui.PersonalWall;
import com.garvarex.shivsena.ui.WallActivity;
import com.garvarex.shivsena.util.AppUtils;
import com.garvarex.shivsena.util.UserPrefs;
import com.garvarex.shivsena.wall.WallPost;
import com.garvarex.shivsena.wall.WallResponseParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallTest extends AppTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Builds one post as JSON text, with the same string in title and url.
     */
    private static String post(String id, String userdata, String titleOrUrl) {
        return "{\"id\":\"" + id + "\",\"userdata\":\"" + userdata + "\",\"title\":\"" + titleOrUrl
                + "\",\"url\":\"" + titleOrUrl + "\",\"timestamp\":\"2026-12-16 10:00:00\"}";
    }

    /**
     * deleted is pasted as raw JSON inside the brackets, so pass an empty string for none or a
     * quoted id such as "4" for one.
     */
    private static JSONObject reply(String deleted, String... posts) throws Exception {
        return new JSONObject("{\"result\":[" + String.join(",", posts) + "],\"deleted\":[" + deleted + "]}");
    }

    /**
     * Waits for the list to get its adapter, then reads the ids from the table that wall draws
     * from and checks that the adapter shows the same number of rows.
     */
    private static List<String> shownIds(WallActivity wall) {
        RecyclerView list = (RecyclerView) wall.findViewById(R.id.postList);
        waitUntil(() -> list.getAdapter() != null);
        List<String> ids = new ArrayList<>();
        for (WallPost post : new DatabaseManager(RuntimeEnvironment.getApplication()).open().getPosts(
                wall instanceof PersonalWall ? "secret_wall" : "wall_posts"))
            ids.add(post.getId());
        assertEquals(ids.size(), list.getAdapter().getItemCount());
        return ids;
    }

    @Test
    public void wallFetchesNewerPostsStoresThemAndShowsAllNewestFirst() throws Exception {
        // Seeding with type 1 stores posts 3 and 4 in wall_posts and records 4 as the last id.
        new WallResponseParser(reply("", post("3", "Text", "Old"), post("4", "Text", "Gone")), 1);
        ServerFixture.answer("/politician/index.php/api/getPost",
                reply("\"4\"", post("5", "Text", "Hello"), post("6", "Video", "clip.mp4")).toString());
        WallActivity wall = Robolectric.setupActivity(WallActivity.class);
        // The reply deletes 4 and adds 5 and 6, so the wall shows 6, 5 and 3, newest first.
        assertEquals(List.of("6", "5", "3"), shownIds(wall));
        ServerFixture.Request sent = ServerFixture.last("/politician/index.php/api/getPost");
        assertEquals("GET", sent.method);
        // lastId is the highest id stored before the fetch, 4, and after it tblast holds 6.
        assertEquals("4", sent.fields.get("lastId"));
        assertEquals("6", new DatabaseManager(app).open().getLastId("tblast"));
        RecyclerView list = (RecyclerView) wall.findViewById(R.id.postList);
        // The first row is the video post, view type 4, and the second is the text post, type 1.
        assertEquals(4, list.getAdapter().getItemViewType(0));
        assertEquals(1, list.getAdapter().getItemViewType(1));
        // The video row asks for its thumbnail under the video's base name.
        waitUntil(() -> ServerFixture.last("/politician/uploads/thumbnail/clip.jpg") != null);
    }

    @Test
    public void personalWallAsksWithTheMemberIdAndShowsTheSecretWall() throws Exception {
        // The secret id is sent as memberId.
        new UserPrefs(app).setSecretId("7");
        new WallResponseParser(reply("", post("2", "Text", "Members")), 2);
        ServerFixture.answer("/politician/index.php/api/getPersonalPost", reply("", post("9", "Audio", "talk.mp3")).toString());
        assertEquals(List.of("9", "2"), shownIds(Robolectric.setupActivity(PersonalWall.class)));
        ServerFixture.Request sent = ServerFixture.last("/politician/index.php/api/getPersonalPost");
        assertEquals("7", sent.fields.get("memberId"));
        // Type 2 posts go to secret_wall; the personal fetch asks with the seeded id 2 and leaves
        // tblast at 0.
        assertEquals("2", sent.fields.get("lastId"));
        assertEquals("0", new DatabaseManager(app).open().getLastId("tblast"));
    }

    @Test
    public void offlineTheStoredPostsAreShown() throws Exception {
        new WallResponseParser(reply("", post("3", "Text", "Old")), 1);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(List.of("3"), shownIds(Robolectric.setupActivity(WallActivity.class)));
        // No network means no fetch at all; only the stored post is shown.
        assertEquals(0, ServerFixture.requests.size());
    }

    @Test
    public void parserStoresOnceRecordsTheLastIdByTypeAndDeletesFromItsOwnTable() throws Exception {
        JSONObject first = reply("", post("1", "Text", "Hello"), post("2", "Image", "a.jpg"));
        new WallResponseParser(first, 1);
        // Parsing the same reply again with type 1 adds no duplicates, and parsing it with type 2
        // leaves wall_posts untouched.
        new WallResponseParser(first, 1);
        new WallResponseParser(first, 2);
        DatabaseManager manager = new DatabaseManager(app).open();
        List<WallPost> posts = manager.getPosts("wall_posts");
        assertEquals(2, posts.size());
        // Posts read newest first, so post 2 comes before 1; the image post is stored with the
        // title testing and its file name as URL, while the text post keeps its title and has no
        // URL.
        assertEquals("testing", posts.get(0).getTitle());
        assertEquals("a.jpg", posts.get(0).getUrl());
        assertEquals("Hello", posts.get(1).getTitle());
        assertNull(posts.get(1).getUrl());
        // Each type keeps its own last id, tblast for type 1 and ptblast for type 2, and both are
        // 2 after these replies.
        assertEquals("2", manager.getLastId("tblast"));
        assertEquals("2", manager.getLastId("ptblast"));

        // A type 2 reply deleting 1 acts only on secret_wall, which goes from 1 and 2 to 2 and 3;
        // wall_posts keeps both posts, ptblast becomes 3 and tblast stays 2.
        new WallResponseParser(reply("\"1\"", post("3", "Text", "New")), 2);
        assertEquals(2, manager.getPosts("wall_posts").size());
        assertEquals(2, manager.getPosts("secret_wall").size());
        assertEquals("3", manager.getLastId("ptblast"));
        assertEquals("2", manager.getLastId("tblast"));
    }

    @Test
    public void upgradeRebuildsPostsAndScheduleButKeepsTheLastIds() throws Exception {
        new WallResponseParser(reply("", post("1", "Text", "Hello")), 1);
        DatabaseHelper helper = new DatabaseHelper(app);
        SQLiteDatabase db = helper.getWritableDatabase();
        // A schedule row is added so that the upgrade's emptying of that table can be seen.
        db.execSQL("INSERT INTO schedule (rally) VALUES ('Rally')");
        helper.onUpgrade(db, 100, 101);
        assertEquals("Table wall_posts:\n", AppUtils.dumpTable(db, "wall_posts"));
        assertEquals("Table schedule:\n", AppUtils.dumpTable(db, "schedule"));
        // A dump with only its header means the table is empty; tblast keeps its row with last id
        // 1.
        assertEquals("Table tblast:\nid: 1\nlastid: 1\n\n", AppUtils.dumpTable(db, "tblast"));
    }
}
