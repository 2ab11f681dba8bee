/*
 * Shows search results for a query passed in the intent and opens the chosen track in
 * MusicPlayerActivity. onCreate sets up the toolbar, list and ad, then searchOnAction gives the
 * list and query to UtilSearchEngine.run, along with a cloud flag from UtilSettings. Tapping a row
 * reads url, title and image from that engine's adapter, and play forwards them as extras. A
 * DownloadNoProgress task is also defined here; it resolves a redirect and queues the target with
 * DownloadManager.
 */
package com.velnoto.mp3.bluee.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.velnoto.mp3.bluee.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.net.HttpURLConnection;
import java.net.URL;

public class ResultPlayerActivity extends AppCompatActivity {
    TextView txtHint;
    private SearchView searchView;
    ListView listview;
    public long refid;
    DownloadManager downloadManager;
    /**
     * play records these for the chosen row; DownloadNoProgress overwrites fileName from its
     * second argument.
     */
    public String fileName = "";
    public String fileURL = "";
    ImageView imgBack;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because window features cannot be requested once content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_results);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        final androidx.appcompat.app.ActionBar ab = getSupportActionBar();
        // The toolbar's home arrow is off; imgBack acts as the back control instead.
        ab.setDisplayHomeAsUpEnabled(false);
        ab.setHomeButtonEnabled(false);

        // locate listview
        View content_view = findViewById(R.id.contentresult);
        listview = content_view.findViewById(R.id.listview_result);

        // Expects a "query" extra, which is shown in txtHint and searched right away.
        Bundle extras = getIntent().getExtras();
        final String query = extras.getString("query");
        txtHint = findViewById(R.id.txtHint);
        txtHint.setText(query);

        searchOnAction(query);

        AdView adView = content_view.findViewById(R.id.adView);
        if (new UtilSettings().getEnableAdmob(this)) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }

        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResultPlayerActivity.this.finish();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Replaces / and \ with _ and turns a bare "." or ".." into underscores; null stays null.
     */
    private static String toFileName(String name) {
        if (name == null) {
            return null;
        }
        String result = name.replace('/', '_').replace('\\', '_');
        if (result.equals(".") || result.equals("..")) {
            result = result.replace('.', '_');
        }
        return result;
    }


    /**
     * The extra keys url, title and image must match what MusicPlayerActivity.onCreate reads. The
     * intent is built from the application context, but startActivity runs on this activity, so no
     * new-task flag is needed.
     */
    public void play(String URL, String NAME, String image) {

        Intent playMp3 = new Intent(getApplicationContext(), MusicPlayerActivity.class);
        playMp3.putExtra("url", URL);
        playMp3.putExtra("title", NAME);
        playMp3.putExtra("image", image);
        fileName = toFileName(NAME + ".mp3");
        fileURL = URL;
        Log.e("file", "play: SEARCH FILE NAME===> "+fileName);
        Log.e("file", "play: SEARCH FILE URL===> "+fileURL);
        startActivity(playMp3);
    }

    public void searchOnAction(final String query) {
        final UtilSearchEngine utilSearchEngine = new UtilSearchEngine();
        // The adapter is cleared so the list starts empty for the new query.
        listview.setAdapter(null);
        utilSearchEngine.run(this, listview, query, false, new UtilSettings().getIsCloudEnabled(getApplicationContext()));

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // Reads the row's data from the same engine instance this listener captured,
                // indexed by the tapped position.
                play(utilSearchEngine.getAdapter().getUrl(position), utilSearchEngine.getAdapter().getTitle(position), utilSearchEngine.getAdapter().getImage(position));
            }
        });
    }


    /**
     * params[1] is passed to toFileName as given, so callers add the extension themselves, unlike
     * play, which appends .mp3.
     */
    class DownloadNoProgress extends AsyncTask<String, Integer, String> {


        // params[0] is the source URL, params[1] the file name; returns the redirect target
        @Override
        public String doInBackground(String... params) {
            String url = "";
            fileName = toFileName(params[1]);
            try {
                HttpURLConnection con = (HttpURLConnection) new URL(params[0]).openConnection();
                // With redirects off, a 3xx reply's Location header is returned. A missing header
                // gives null, and an exception leaves the empty string.
                con.setInstanceFollowRedirects(false);
                url = con.getHeaderField("Location");
                con.disconnect();

            } catch (Exception e1) {
                e1.printStackTrace();
            }

            return url;
        }

        @Override
        public void onPostExecute(final String url) {

            // This toast appears before enqueueing, so it shows even if the request then fails; a
            // failure adds the second toast below.
            Toast.makeText(ResultPlayerActivity.this, "Downloading..", Toast.LENGTH_SHORT).show();
            try {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                request.setAllowedOverRoaming(false);
                request.setTitle(fileName);
                request.setVisibleInDownloadsUi(true);

                if(UtilConstant.CUSTOM_DOWNLOAD_FOLDER)
                    request.setDestinationInExternalPublicDir("/Download", fileName);
                else
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

                // Fetched here because onCreate never sets downloadManager.
                downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                refid = downloadManager.enqueue(request);

                // Unregisters itself on the first download-complete broadcast it receives,
                // whichever download that broadcast is for.
                BroadcastReceiver onComplete = new BroadcastReceiver() {
                    public void onReceive(Context ctxt, Intent intent) {
                        unregisterReceiver(this);
                    }
                };

                registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            }
            catch (Exception e){
                Toast.makeText(ResultPlayerActivity.this, "Something went wrong..", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
