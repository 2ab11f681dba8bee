/*
 * Robolectric tests for MusicPlayerActivity. They cover playback and its on-screen clock, seek
 * steps at both ends, pause and resume across the lifecycle, the banner ad setting, and the
 * download button with its permission and rate-first rules. startPlayer registers the media length
 * with ShadowMediaPlayer before building the activity, so the shadow player can prepare that data
 * source. DashboardTest reuses startPlayer too. The download tests start the local servers and
 * load the interstitial themselves, since no Dashboard runs first here.
 */
package com.velnoto.mp3.bluee.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdView;
import com.velnoto.mp3.bluee.R;
import com.velnoto.mp3.bluee.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerActivityTest {
    /**
     * Used both as the url extra and as the ShadowMediaPlayer data source key, so the two must
     * match exactly.
     */
    static final String URL = "https://freemusicarchive.org/track/2/download";
    /**
     * Media length in milliseconds: 214000 ms is 214 s, which shows as 00:03:34 and becomes the
     * seek bar's max.
     */
    static final int DURATION = 214000;
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the player as a list row does, with the host told of the media's length. */
    static ActivityController<MusicPlayerActivity> startPlayer(String title) {
        // The second MediaInfo argument is the preparation delay; 0 lets prepare complete as soon
        // as the looper runs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicPlayerActivity.class)
                .putExtra("url", URL).putExtra("title", title).putExtra("image", "default");
        ActivityController<MusicPlayerActivity> controller = Robolectric.buildActivity(MusicPlayerActivity.class, intent).setup();
        // Runs the work posted during setup, so the player is already playing when the caller
        // checks its state.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static String text(MusicPlayerActivity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    @Test
    public void playsAndFollowsThePlayer() {
        MusicPlayerActivity player = startPlayer("The Quiet Lanterns - Paper Boats").get();
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals("The Quiet Lanterns - Paper Boats", text(player, R.id.now_playing_text));

        // Advancing 3000 ms of looper time moves both the player's position and the activity's
        // refresh. The current time then reads 00:00:03 and the seek bar equals the position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        SeekBar seekBar = player.findViewById(R.id.seekBar);
        assertEquals(DURATION, seekBar.getMax());
        assertEquals("00:03:34", text(player, R.id.totalTime));
        assertEquals("00:00:03", text(player, R.id.currentTime));
        assertEquals(player.mediaPlayer.getCurrentPosition(), seekBar.getProgress());

        View play = player.findViewById(R.id.play);
        View pause = player.findViewById(R.id.pause);
        // Only the button for the other state is visible: pause while playing, play while paused.
        assertEquals(View.GONE, play.getVisibility());
        pause.performClick();
        assertFalse(player.mediaPlayer.isPlaying());
        assertEquals(View.GONE, pause.getVisibility());
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals(View.GONE, play.getVisibility());
        assertEquals(View.VISIBLE, pause.getVisibility());
    }

    @Test
    public void seekStepsStopAtStartAndEnd() {
        MusicPlayerActivity player = startPlayer("Paper Boats").get();
        // The handlers are called directly with a null view. Pausing first keeps the position
        // still between the seeks and the checks.
        player.pause(null);
        player.mediaPlayer.seekTo(3000);
        shadowOf(Looper.getMainLooper()).idle();
        // From 3000 ms a backward step ends at 0 rather than below it.
        player.seekBackward(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, player.mediaPlayer.getCurrentPosition());
        // From 2000 ms before the end, a forward step ends at exactly DURATION (214000), not past
        // it.
        player.mediaPlayer.seekTo(DURATION - 2000);
        shadowOf(Looper.getMainLooper()).idle();
        player.seekForward(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DURATION, player.mediaPlayer.getCurrentPosition());
    }

    @Test
    public void comingBackPlaysAgainAndDestroyEndsTheRefresh() {
        ActivityController<MusicPlayerActivity> controller = startPlayer("Paper Boats");
        MusicPlayerActivity player = controller.get();
        player.pause(null);
        // A lifecycle pause and resume starts playback again even though the user had paused, as
        // the next asserts show.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        player.seekForward(null);
        shadowOf(Looper.getMainLooper()).idle();
        // The check is at least 5000 rather than equal, because playback after resume may already
        // have moved the position before the forward step.
        assertTrue(player.mediaPlayer.getCurrentPosition() >= 5000);
        assertTrue(player.mediaPlayer.isPlaying());
        player.findViewById(R.id.pause).performClick();
        assertFalse(player.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, player.findViewById(R.id.play).getVisibility());

        controller.pause().stop().destroy();
        // After destroy, no copy of mRunnable is left queued on mHandler.
        assertFalse(player.mHandler.hasCallbacks(player.mRunnable));
    }

    @Test
    public void adViewLoadsUnlessAdmobIsOff() {
        ActivityController<MusicPlayerActivity> first = startPlayer("Paper Boats");
        AdView adView = first.get().findViewById(R.id.adView);
        assertEquals(View.VISIBLE, adView.getVisibility());
        assertTrue(adView.isLoading());
        first.pause().stop().destroy();

        // The setting is read when an activity is created, so a second activity is started after
        // turning it off.
        new UtilSettings().setEnableAdmob(app, false);
        adView = startPlayer("Paper Boats").get().findViewById(R.id.adView);
        assertEquals(View.GONE, adView.getVisibility());
        assertFalse(adView.isLoading());
    }

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Test
    public void downloadAsksPermissionThenEnqueuesRedirectTarget() throws Exception {
        StandIn.start();
        MusicPlayerActivity player = startPlayer("Lanterns - Paper/Boats").get();
        UtilAds.LoadInterstitial(player); // as Dashboard does before any player opens
        // The first tap without the storage permission only requests it, with request code 1, and
        // enqueues nothing.
        player.findViewById(R.id.button).performClick();
        assertEquals(1, shadowOf(player).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(player).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(0, downloads().getRequestCount());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        player.findViewById(R.id.button).performClick();
        // Once the permission is granted, the enqueue happens only after the local server has
        // answered, so the test pumps the looper until one request exists.
        StandIn.waitFor(() -> downloads().getRequestCount() == 1);
        // player.refid holds the id that the enqueue returned.
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads().getRequest(player.refid));
        assertEquals("https://freemusicarchive.org/files/2.mp3", request.getUri().toString());
        // The slash in the title becomes an underscore and .mp3 is appended, both in the request
        // title and in the destination file name.
        assertEquals("Lanterns - Paper_Boats.mp3", request.getTitle().toString());
        assertTrue(request.getDestination().getPath().endsWith("/Lanterns - Paper_Boats.mp3"));
    }

    @Test
    public void rateFirstRuleHoldsTheDownloadUntilRated() throws Exception {
        StandIn.start();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With rate-on-download on, a tap shows the rate dialog instead of downloading.
        new UtilSettings().setRateOnDownload(app, true);
        ActivityController<MusicPlayerActivity> controller = startPlayer("Paper Boats");
        MusicPlayerActivity player = controller.get();
        UtilAds.LoadInterstitial(player); // as Dashboard does before any player opens

        player.findViewById(R.id.button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Declining enqueues nothing, even after two more seconds of looper time.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, downloads().getRequestCount());

        player.findViewById(R.id.button).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Rate this app", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The positive button opens this package's store page and still enqueues nothing at that
        // point.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.velnoto.mp3.bluee", store.getDataString());
        assertEquals(0, downloads().getRequestCount());

        // Coming back to the activity after rating lets the held download go ahead.
        controller.pause().resume();
        StandIn.waitFor(() -> downloads().getRequestCount() == 1);

        player.findViewById(R.id.button).performClick();
        // Once rated, a tap shows no new dialog, because the latest is still the old one, and
        // enqueues a second download directly.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        StandIn.waitFor(() -> downloads().getRequestCount() == 2);
    }
}
