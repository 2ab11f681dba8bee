/*
 * Robolectric tests for SplashActivityTV. With no active network, it shows a toast and finishes
 * after a delay without opening anything. Online, it fetches the served settings from the local
 * servers, stores them and then opens Dashboard. The online test reads the same JSON file the
 * server sends and compares each field with what UtilSettings or the default preferences hold
 * afterwards.
 */
package com.velnoto.mp3.bluee.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.velnoto.mp3.bluee.StandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTVTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void offlineShowsToastAndFinishesAfterDelay() {
        // A null active network is what makes the activity take the offline path.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        ActivityController<SplashActivityTV> controller = Robolectric.buildActivity(SplashActivityTV.class).setup();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You are not connected to Internet"));
        // At 4900 ms the activity is not yet finishing and by 5100 ms it is, so the finish comes
        // after about five seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertFalse(controller.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(controller.get().isFinishing());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void onlineStoresServedSettingsThenOpensDashboard() throws Exception {
        StandIn.start();
        JSONObject served = new JSONObject(new String(Files.readAllBytes(Path.of("stubs/server/bluee.json")), "UTF-8"));

        final SplashActivityTV splash = Robolectric.buildActivity(SplashActivityTV.class).setup().get();
        // The activity finishes only once it has opened the next screen, so the stored settings
        // are checked after that point.
        StandIn.waitFor(() -> splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Dashboard.class.getName(), next.getComponent().getClassName());

        UtilSettings settings = new UtilSettings();
        JSONArray ids = served.getJSONArray("cloudid");
        // The stored id must be one of the served list, matched as a quoted string inside the
        // array text.
        assertTrue(ids.toString().contains("\"" + settings.getCloudID(app) + "\""));
        // cloudonly is read straight from the default preferences. The fallback is the opposite of
        // the served value, so a missing key fails the assert.
        assertEquals(served.getBoolean("cloudonly"), PreferenceManager.getDefaultSharedPreferences(app).getBoolean("thirdy_cloudonly", !served.getBoolean("cloudonly")));
        assertEquals(served.getBoolean("enablecloud"), settings.getIsCloudEnabled(app));
        assertEquals(served.getBoolean("forcedisablecloud"), settings.getForceDisable(app));
        assertEquals(served.getBoolean("regular_rate"), settings.getIsShowRateDialog(app));
        assertEquals(served.getBoolean("rate_on_download"), settings.getRateOnDownload(app));
        assertEquals(served.getBoolean("rate_on_search"), settings.getRateOnSearch(app));
        assertEquals(served.getBoolean("haspromotion"), settings.getHasPromotion(app));
        assertEquals(served.getString("promotion_url"), settings.getPromoURL(app));
        assertEquals(served.getString("promotion_title"), settings.getPromoTitle(app));
        assertEquals(served.getString("promotion_message"), settings.getPromoMessage(app));
        assertEquals(served.getString("promotion_yes"), settings.getPromoYes(app));
        assertEquals(served.getString("promotion_no"), settings.getPromoNo(app));
        assertEquals(served.getBoolean("enable_admob"), settings.getEnableAdmob(app));
    }
}
