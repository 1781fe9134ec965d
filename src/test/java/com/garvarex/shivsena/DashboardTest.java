/*
 * Robolectric tests of the dashboard grid. Each of its fifteen cells is tapped through a freshly
 * bound view holder and the intent it starts is checked. The tests also check the mail cell's
 * chooser, that offline only the wall cells open, and the toolbar colour as the app bar collapses.
 */
package com.garvarex.shivsena;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.garvarex.shivsena.ui.Dashboard;
import com.garvarex.shivsena.util.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends AppTest {

    /**
     * Index is grid position. The null at position 12 is the mail cell, which starts a chooser and
     * is checked in its own test.
     */
    private static final String[] SCREENS = {"President", "PartyDetail", "Vision", "WallActivity",
            "RegisterPersonalWall", "Schedule", "Gallery", "Video", "Social", "LiveStreaming", "Survey",
            "Membership", null, "Web", "Menifesto"};

    /** Taps the grid cell at position as the user would, and gives the intent it started. */
    private static Intent tap(Dashboard dashboard, int position) {
        RecyclerView grid = (RecyclerView) dashboard.findViewById(R.id.card_recycler_view);
        RecyclerView.Adapter adapter = grid.getAdapter();
        // Building and binding a holder here, rather than using a laid-out row, lets any position
        // be tapped, including ones not on screen.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        holder.itemView.performClick();
        // Taking the next started intent removes it from the queue, so each tap sees only its own
        // intent. The result is null when the tap started nothing.
        return shadowOf(dashboard).getNextStartedActivity();
    }

    @Test
    public void eachOfTheFifteenEntriesOpensItsScreen() {
        Dashboard dashboard = Robolectric.setupActivity(Dashboard.class);
        RecyclerView grid = (RecyclerView) dashboard.findViewById(R.id.card_recycler_view);
        assertEquals(15, grid.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = grid.findViewHolderForAdapterPosition(0);
        // Checks that the grid was laid out by reading the first visible row's label.
        assertEquals("President", ((TextView) first.itemView.findViewById(R.id.gridViewText)).getText().toString());
        for (int position = 0; position < SCREENS.length; position++) {
            if (SCREENS[position] == null) continue;
            assertEquals("com.garvarex.shivsena.ui." + SCREENS[position], tap(dashboard, position).getComponent().getClassName());
        }
    }

    @Test
    public void enquiryMailOffersTheMailApps() {
        // Position 12 is the null slot of SCREENS.
        Intent chooser = tap(Robolectric.setupActivity(Dashboard.class), 12);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"enquiry@party.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Janpaksh: Android App", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Type your msg here", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void offlineOnlyTheWallsOpen() {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network, NetworkChecker reports false, so the offline rules apply.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Dashboard dashboard = Robolectric.setupActivity(Dashboard.class);
        // The first cell starts nothing offline and shows the toast instead.
        assertNull(tap(dashboard, 0));
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // Offline, position 4 starts nothing until the member flag is stored. After "yes" it opens
        // PersonalWall in place of RegisterPersonalWall.
        assertNull(tap(dashboard, 4));
        assertEquals("com.garvarex.shivsena.ui.WallActivity", tap(dashboard, 3).getComponent().getClassName());
        new UserPrefs(app).setIsRegisterPersonal("yes");
        assertEquals("com.garvarex.shivsena.ui.PersonalWall", tap(dashboard, 4).getComponent().getClassName());
    }

    @Test
    public void collapsingTheBarShowsTheToolbarTitle() {
        Dashboard dashboard = Robolectric.setupActivity(Dashboard.class);
        AppBarLayout appBar = (AppBarLayout) dashboard.findViewById(R.id.appbar);
        Toolbar toolbar = (Toolbar) dashboard.findViewById(R.id.toolbar);
        // An offset of minus the full scroll range is the fully collapsed bar, which gets the
        // primary colour. An offset of 0, the expanded bar, gets colour 0, which is fully
        // transparent.
        dashboard.onOffsetChanged(appBar, -appBar.getTotalScrollRange());
        assertEquals(dashboard.getResources().getColor(R.color.colorPrimary), ((ColorDrawable) toolbar.getBackground()).getColor());
        dashboard.onOffsetChanged(appBar, 0);
        assertEquals(0, ((ColorDrawable) toolbar.getBackground()).getColor());
    }
}
