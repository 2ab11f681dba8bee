/*
 * Shows the home list filled by a start-up search, opens MusicPlayerActivity with a tapped row's
 * url, title and image, and opens ResultPlayerActivity with a submitted query. All of this is
 * wired once in onCreate. First it loads an interstitial and, if the stored flag says so, shows
 * the promotion. Then it attaches the list and search listeners. The one UtilSearchEngine instance
 * that fills the list is also the one the tap listener reads rows back from, so both must use the
 * same object.
 */
package com.velnoto.mp3.bluee.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.velnoto.mp3.bluee.R;

/**
 * Home screen opened by the splash. It lists the start-up search, plays a tapped row in
 * MusicPlayerActivity and hands a submitted search to ResultPlayerActivity.
 */
public class Dashboard extends AppCompatActivity {
    ListView listview;
    SearchView searchView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        // MusicPlayerActivity's UtilAds.showInterstitial needs this load first.
        UtilAds.LoadInterstitial(this);
        // The promotion appears only when the stored settings flag is on; DashboardTest shows its
        // title, message and button texts also come from stored settings.
        if (new UtilSettings().getHasPromotion(this)) {
            UtilPromotion.showPromotion(this);
        }

        listview = findViewById(R.id.listview);
        // Final so the anonymous click listener below can read rows back through this same
        // instance's adapter.
        final UtilSearchEngine utilSearchEngine = new UtilSearchEngine();
        // The code names no start-up term, so the start-up search runs with an empty query.
        utilSearchEngine.run(this, listview, "", true, new UtilSettings().getIsCloudEnabled(getApplicationContext()));
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent playMp3 = new Intent(Dashboard.this, MusicPlayerActivity.class);
                // The tapped position indexes the engine's adapter for all three values;
                // MusicPlayerActivity reads them under exactly these keys.
                playMp3.putExtra("url", utilSearchEngine.getAdapter().getUrl(position));
                playMp3.putExtra("title", utilSearchEngine.getAdapter().getTitle(position));
                playMp3.putExtra("image", utilSearchEngine.getAdapter().getImage(position));
                startActivity(playMp3);
            }
        });

        searchView = findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Intent results = new Intent(Dashboard.this, ResultPlayerActivity.class);
                // ResultPlayerActivity reads the text under the key query and runs its own search
                // with it.
                results.putExtra("query", query);
                startActivity(results);
                // Returning true tells the SearchView the submit was handled here, so it takes no
                // default action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to the SearchView; nothing is searched until
                // submit.
                return false;
            }
        });
    }
}
