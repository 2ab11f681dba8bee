/*
 * Runs runFMAOnly directly on a search page address and checks the list it fills. A plain Activity
 * and a fresh ListView are enough. With the local servers running, that page gives one row with
 * its title and download link.
 */
package com.velnoto.mp3.bluee.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.velnoto.mp3.bluee.StandIn;
import com.velnoto.mp3.bluee.adapter.ViewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilSearchEngineTest {

    @Test
    public void runFMAOnlyListsRowsOfTheGivenPage() throws Exception {
        StandIn.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ListView list = new ListView(activity);
        // The page address already carries the query in encoded form, with a plus sign for the
        // space.
        new UtilSearchEngine().runFMAOnly(activity, list, "https://freemusicarchive.org/search/?quicksearch=Quiet+Lanterns");
        StandIn.waitFor(() -> list.getAdapter() != null);
        ViewAdapter rows = (ViewAdapter) list.getAdapter();
        assertEquals(1, rows.getCount());
        assertEquals("The Quiet Lanterns - Paper Boats", rows.getTitle(0));
        assertEquals("https://freemusicarchive.org/track/2/download", rows.getUrl(0));
    }
}
