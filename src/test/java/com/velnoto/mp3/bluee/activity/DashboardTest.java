/*
 * Robolectric tests for Dashboard. They check that a submitted search starts ResultPlayerActivity,
 * that a stored promotion shows as an alert whose buttons open its link or dismiss it, that a
 * player's back press works after Dashboard has loaded the interstitial, and that a row of the
 * start-up list opens the player. Promotion values are written through UtilSettings before the
 * activity is built, because Dashboard reads them in onCreate. The promotion helper then finds the
 * dialog among those Robolectric recorded as shown.
 */
package com.velnoto.mp3.bluee.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;

import com.velnoto.mp3.bluee.R;
import com.velnoto.mp3.bluee.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the last recorded AlertDialog that is still showing, or null. A dismissed dialog
     * stays in the record but fails isShowing, so a null after a click means the dialog closed.
     */
    private static AlertDialog promotion() {
        AlertDialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                found = (AlertDialog) dialog;
            }
        }
        return found;
    }

    /**
     * Turns the flag on and stores all six promotion values; only the positive button's text
     * differs between tests.
     */
    private void storePromotion(String yes) {
        UtilSettings settings = new UtilSettings();
        settings.setHasPromotion(app, true);
        settings.setPromoTitle(app, "New version");
        settings.setPromoMessage(app, "Get the new player");
        settings.setPromoURL(app, "https://settings-host.example/promotion");
        settings.setPromoYes(app, yes);
        settings.setPromoNo(app, "Not now");
    }

    @Test
    public void submittedQueryOpensResults() {
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        ((SearchView) dashboard.findViewById(R.id.searchView)).setQuery("night ferry", true);
        // setQuery with submit true fires onQueryTextSubmit, so the next started intent is the one
        // that listener built.
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ResultPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("night ferry", next.getStringExtra("query"));
    }

    @Test
    public void storedPromotionShowsAndOpensItsUrl() {
        storePromotion("Get it");
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        AlertDialog dialog = promotion();
        assertEquals("New version", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Get the new player", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Not now", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs any work the click posted to the main looper before the started activity and
        // the dialog state are checked.
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://settings-host.example/promotion", view.getDataString());
        assertNull(promotion());
    }

    @Test
    public void promotionLinkThatNoAppOpensLeavesDashboardRunning() {
        storePromotion("Get it");
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        // With checkActivities on, startActivity throws when no activity resolves the intent. This
        // covers an ACTION_VIEW link nothing can open: no activity is recorded, yet the dialog
        // still closes and Dashboard keeps running.
        shadowOf(app).checkActivities(true);
        promotion().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        assertNull(promotion());
    }

    @Test
    public void updateNowPromotionShowsAgainAfterDismissal() {
        storePromotion("→Update Now←");
        Robolectric.buildActivity(Dashboard.class).setup();
        AlertDialog first = promotion();
        first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With this positive text, dismissing does not leave the screen empty: a different dialog
        // object is showing, checked by identity against the first.
        assertNotSame(first, promotion());
        assertEquals("→Update Now←", promotion().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void noPromotionStoredShowsNoDialog() {
        Robolectric.buildActivity(Dashboard.class).setup();
        assertNull(promotion());
    }

    @Test
    public void backOnPlayerAfterDashboardRunsInterstitial() {
        // Clearing the shared interstitial first means only Dashboard's onCreate can have loaded
        // it before the player's back press finishes the player.
        UtilAds.mInterstitialAd = null;
        Robolectric.buildActivity(Dashboard.class).setup();
        ActivityController<MusicPlayerActivity> player = MusicPlayerActivityTest.startPlayer("Paper Boats");
        player.get().onBackPressed();
        assertTrue(player.get().isFinishing());
    }

    @Test
    public void listsStandInTracksAndTapOpensPlayer() throws Exception {
        // Starts the local servers once per JVM; the start-up search gets its rows from them.
        StandIn.start();
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        final ListView list = dashboard.findViewById(R.id.listview);
        // waitFor keeps pumping the main looper until the search has attached an adapter, or fails
        // after 30 seconds.
        StandIn.waitFor(() -> list.getAdapter() != null);
        // The start-up search lists five rows. Position 2 is the third row, which must carry track
        // 3's download link, its title and the default image.
        assertEquals(5, list.getAdapter().getCount());

        shadowOf(list).performItemClick(2);
        Intent play = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(MusicPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("https://freemusicarchive.org/track/3/download", play.getStringExtra("url"));
        assertEquals("Blue Harbor - Night Ferry", play.getStringExtra("title"));
        assertEquals("default", play.getStringExtra("image"));
    }
}
