/*
 * Checks that clearPrefs wipes the stored preferences but writes DEVICE_ID back. When no device id
 * was ever stored, it writes an empty one.
 */
package com.velnoto.mp3.bluee.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilSharedPrefsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void clearPrefsKeepsOnlyTheDeviceId() {
        UtilSharedPrefs.save(app, UtilSharedPrefs.DEVICE_ID, "device-42");
        UtilSharedPrefs.savePref(app, UtilSharedPrefs.is_rate_clicked, true);
        // is_rate_clicked is removed outright, not merely reset, so contain reports false.
        UtilSharedPrefs.clearPrefs(app);
        assertEquals("device-42", UtilSharedPrefs.getString(app, UtilSharedPrefs.DEVICE_ID));
        assertFalse(UtilSharedPrefs.contain(app, UtilSharedPrefs.is_rate_clicked));
    }

    @Test
    public void clearPrefsWithoutDeviceIdStoresAnEmptyOne() {
        UtilSharedPrefs.clearPrefs(app);
        assertTrue(UtilSharedPrefs.contain(app, UtilSharedPrefs.DEVICE_ID));
        assertEquals("", UtilSharedPrefs.getString(app, UtilSharedPrefs.DEVICE_ID));
    }
}
