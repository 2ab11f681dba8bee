/*
 * Robolectric tests for ResultPlayerActivity. The query extra is shown in the hint and searched.
 * Rows come from the search page by default, or from the tracks API when cloud search is on and an
 * id is stored. A tapped row opens the player with its url, title and image. Each search needs the
 * local servers from StandIn.start, and the listed helper pumps the main looper until an adapter
 * is attached.
 */
package com.velnoto.mp3.bluee.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.velnoto.mp3.bluee.R;
import com.velnoto.mp3.bluee.StandIn;
import com.velnoto.mp3.bluee.adapter.ViewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResultPlayerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds the activity with the query under the same key Dashboard sends.
     */
    private static ResultPlayerActivity results(String query) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultPlayerActivity.class).putExtra("query", query);
        return Robolectric.buildActivity(ResultPlayerActivity.class, intent).setup().get();
    }

    /** Starts the search for the query and waits until its rows are listed. */
    private static ViewAdapter listed(ResultPlayerActivity activity) throws Exception {
        final ListView list = activity.findViewById(R.id.listview_result);
        StandIn.waitFor(() -> list.getAdapter() != null);
        return (ViewAdapter) list.getAdapter();
    }

    @Test
    public void listsSearchPageMatchesAndTapOpensPlayer() throws Exception {
        StandIn.start();
        ResultPlayerActivity activity = results("blue harbor");
        assertEquals("blue harbor", ((TextView) activity.findViewById(R.id.txtHint)).getText().toString());
        ViewAdapter rows = listed(activity);
        // Two rows match. Index 1 is the second row, whose extras are checked after the tap.
        assertEquals(2, rows.getCount());
        assertEquals("Blue Harbor - Morning Tide", rows.getTitle(0));

        shadowOf((ListView) activity.findViewById(R.id.listview_result)).performItemClick(1);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(MusicPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("https://freemusicarchive.org/track/3/download", play.getStringExtra("url"));
        assertEquals("Blue Harbor - Night Ferry", play.getStringExtra("title"));
        assertEquals("default", play.getStringExtra("image"));
    }

    @Test
    public void listsTracksApiMatchesWithStoredCloudId() throws Exception {
        StandIn.start();
        // Cloud enabled plus a stored id switch the search to the tracks API, and each row's
        // stream link carries the stored id as client_id.
        new UtilSettings().setisCloudEnabled(app, true);
        new UtilSettings().setCloudId(app, "standin-client-b");
        ViewAdapter rows = listed(results("paper boats"));
        assertEquals(1, rows.getCount());
        assertEquals("The Quiet Lanterns - Paper Boats", rows.getTitle(0));
        assertEquals("https://api.soundcloud.com/tracks/2/stream?client_id=standin-client-b", rows.getUrl(0));
    }

    @Test
    public void searchTextWithAmpersandReachesBothSourcesWhole() throws Exception {
        StandIn.start();
        // The ampersand must reach each source as part of the query text: exactly one row matches,
        // first with cloud off, then with it on.
        ViewAdapter rows = listed(results("Blue & Gold"));
        assertEquals(1, rows.getCount());
        assertEquals("Blue & Gold - Copper Sky", rows.getTitle(0));

        new UtilSettings().setisCloudEnabled(app, true);
        new UtilSettings().setCloudId(app, "standin-client-b");
        assertEquals(1, listed(results("Blue & Gold")).getCount());
    }

    @Test
    public void unmatchedQueryOrRefusedCloudIdListsNothing() throws Exception {
        StandIn.start();
        // An empty result still attaches an adapter, so listed returns with a count of 0. The same
        // holds when the server refuses the cloud id.
        assertEquals(0, listed(results("no such song")).getCount());

        new UtilSettings().setisCloudEnabled(app, true);
        new UtilSettings().setCloudId(app, "unlisted-client");
        assertEquals(0, listed(results("paper boats")).getCount());
    }

    @Test
    public void adViewLoadsUnlessAdmobIsOff() {
        AdView adView = results("x").findViewById(R.id.adView);
        assertEquals(View.VISIBLE, adView.getVisibility());
        assertTrue(adView.isLoading());

        // The ad setting is read at creation, so a new activity is built after turning it off.
        new UtilSettings().setEnableAdmob(app, false);
        adView = results("x").findViewById(R.id.adView);
        assertEquals(View.GONE, adView.getVisibility());
        assertFalse(adView.isLoading());
    }
}
