/*
 * Checks UtilSettings defaults on empty preferences and the rules tying the cloud flag to
 * force-disable.
 */
package com.velnoto.mp3.bluee.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilSettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final UtilSettings settings = new UtilSettings();

    @Test
    public void defaultsBeforeAnythingIsStored() {
        assertTrue(settings.getEnableAdmob(app));
        assertFalse(settings.getHasPromotion(app));
        assertFalse(settings.getIsCloudEnabled(app));
        assertFalse(settings.getRateOnDownload(app));
        assertEquals("Yes", settings.getPromoYes(app));
        assertEquals("No", settings.getPromoNo(app));
        assertEquals("", settings.getPromoURL(app));
        assertEquals("", settings.getCloudID(app));
    }

    @Test
    public void cloudEnabledLatchesUnlessForceDisabled() {
        // Once enabled, a later false does not switch cloud off; only force-disable makes the
        // getter return false.
        settings.setisCloudEnabled(app, true);
        settings.setisCloudEnabled(app, false);
        assertTrue(settings.getIsCloudEnabled(app));

        settings.setForceDisable(app, true);
        assertFalse(settings.getIsCloudEnabled(app));
    }

    @Test
    public void enablingUnderForceDisableDoesNotLatch() {
        // Under force-disable, enabling reads true but is not latched: after force-disable is
        // lifted, a false is stored and read back.
        settings.setForceDisable(app, true);
        settings.setisCloudEnabled(app, true);
        assertTrue(settings.getIsCloudEnabled(app));

        settings.setForceDisable(app, false);
        settings.setisCloudEnabled(app, false);
        assertFalse(settings.getIsCloudEnabled(app));
    }
}
