/*
 * Fetches music search results on a background AsyncTask and shows them in a ListView through a
 * new ViewAdapter. run and runFMAOnly copy their arguments into instance fields, build a
 * non-cancelable progress dialog, and start loadMusic or loadFMAOnly. Each task clears arrayItems
 * and shows the dialog on the UI thread, fills the list on a worker thread, then wraps the list in
 * an adapter and dismisses the dialog. loadMusic uses onStart and cloudEnabled to choose between
 * an HTML search on freemusicarchive.org and a SoundCloud tracks.json query. The HTML paths cut
 * each field out of the page with fixed text markers. A failed request leaves an empty list rather
 * than an error.
 */
package com.velnoto.mp3.bluee.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.widget.ListView;

import com.velnoto.mp3.bluee.adapter.ViewAdapter;
import com.velnoto.mp3.bluee.model.ModelDataItem;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UtilSearchEngine {
    ListView listview;
    Context context;
    String query;
    ViewAdapter adapter;
    /**
     * Filled on the worker thread and read in onPostExecute. onPreExecute clears it, so each
     * search starts from an empty list.
     */
    ArrayList<ModelDataItem> arrayItems = new ArrayList<ModelDataItem>();
    ProgressDialog dialog;
    /**
     * Set only by run, from UtilSettings. getDataSC sends it as client_id and also appends it to
     * every stream link.
     */
    String cloudId = "";
    Boolean onStart;
    Boolean cloudEnabled;

    /**
     * loadMusic unboxes onStart and cloudEnabled, so both must be non-null. The dialog is only
     * built here; the task's onPreExecute shows it.
     */
    public void run(Context context, ListView listview, String query, final Boolean onStart, final Boolean cloudEnabled) {
        this.listview = listview;
        this.context = context;
        this.query = query;
        this.onStart = onStart;
        this.cloudEnabled = cloudEnabled;
        dialog = new ProgressDialog(context);
        dialog.setMessage("Loading..");
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        cloudId = new UtilSettings().getCloudID(context);

        new loadMusic().execute();
    }

    /**
     * Treats query as the full URL to fetch, not as search text. It leaves onStart, cloudEnabled
     * and cloudId as they were.
     */
    public void runFMAOnly(Context context, ListView listview, String query) {
        this.listview = listview;
        this.context = context;
        this.query = query;
        dialog = new ProgressDialog(context);
        dialog.setMessage("Loading..");
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        new loadFMAOnly().execute();
    }

    /**
     * Returns null until a task's onPostExecute has run, and again after Clearlist.
     */
    public ViewAdapter getAdapter() {
        return adapter;
    }

    /**
     * Only drops this object's reference; the ListView keeps the adapter it was given.
     */
    public void Clearlist() {
        adapter = null;
    }

    public class loadFMAOnly extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            arrayItems.clear();
            dialog.show();
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voids) {
            getDataFMA(query);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            adapter = new ViewAdapter(context, arrayItems);
            listview.setAdapter(adapter);
            dialog.dismiss();
            super.onPostExecute(aVoid);
        }

        /**
         * A failed request leaves body empty. Splitting "" on playtxt yields a single chunk, and
         * the loop starts at 1, so no rows are added.
         */
        public void getDataFMA(String query) {
            String body = "";
            try {
                OkHttpClient client = new OkHttpClient();
                client.setConnectTimeout(10000, TimeUnit.MILLISECONDS);
                client.setReadTimeout(10000, TimeUnit.MILLISECONDS);
                Request request = new Request.Builder().url(query).build();
                Response okRequest = client.newCall(request).execute();
                body = okRequest.body().string();
            } catch (Throwable th) {
            }

            if (body != "Failed") {
                // Chunk 0 is the page text before the first marker, so parsing starts at index 1.
                // Each later chunk is expected to hold one track.
                String[] rows = body.split("playtxt");
                for (int i = 1; i < rows.length; i++) {
                    try {
                        String row = rows[i];
                        // The title is the text between the first "> and </a> ahead of the first
                        // </span>. For example, <a href="u">Song, One</a></span> narrows to
                        // ">Song, One, and the replace chain then strips commas, quotes and > to
                        // give Song One.
                        String title = row.substring(row.indexOf("<a href=\""));
                        title = title.substring(0, title.indexOf("</span>"));
                        title = title.substring(title.indexOf("\">"));
                        title = title.substring(0, title.indexOf("</a>"));
                        title = title.replace(",", "").replace("\",\"", "").replace(",", "").replace("\"", "").replace(">", "");
                        title = title.trim();
                        // The artist is taken from the first link inside the ptxt-track span that
                        // follows the title's closing </span>.
                        String artist = row.substring(row.indexOf("</span>"));
                        artist = artist.substring(artist.indexOf("<span class=\"ptxt-track\">"));
                        artist = artist.substring(0, artist.indexOf("</span>"));
                        artist = artist.substring(artist.indexOf("<a href="));
                        artist = artist.substring(artist.indexOf("\">"));
                        artist = artist.substring(0, artist.indexOf("</a>"));
                        artist = artist.replace("\">", "");
                        artist = artist.trim();
                        String link = row.substring(row.indexOf("playicn"));
                        link = link.substring(link.indexOf("<a href=\""));
                        link = link.substring(0, link.indexOf("class"));
                        link = link.replace("<a href=\"", "").replace("\"", "");
                        link = link.trim();
                        arrayItems.add(new ModelDataItem(title + " - " + artist, "", link));
                        Log.i("FMA:", title);
                    } catch (Throwable th) {
                        return;
                    }
                }
            }

        }
    }

    public class loadMusic extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            arrayItems.clear();
            dialog.show();
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voids) {

            // onStart always uses the freemusicarchive page; otherwise cloudEnabled chooses
            // SoundCloud. A JSONException from getDataSC is only printed, and the rows already
            // added stay in the list.
            if(onStart){
                getDataFMD(query);
            }else{
                if (cloudEnabled) {
                    try {
                        getDataSC(query);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    getDataFMD(query);
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            adapter = new ViewAdapter(context, arrayItems);
            listview.setAdapter(adapter);
            dialog.dismiss();
            super.onPostExecute(aVoid);
        }

        /**
         * Parses rows exactly as getDataFMA does. It builds the URL from the search text and
         * passes "default" instead of an empty string as the second ModelDataItem argument.
         */
        public void getDataFMD(String query) {
            String body = "";
            try {
                OkHttpClient client = new OkHttpClient();
                client.setConnectTimeout(10000, TimeUnit.MILLISECONDS);
                client.setReadTimeout(10000, TimeUnit.MILLISECONDS);
                // The search text is form-encoded, so spaces become '+' and characters such as
                // '&', '#' and '?' stay part of the query.
                Request request = new Request.Builder().url("https://freemusicarchive.org/search/?quicksearch=" + URLEncoder.encode(query, "UTF-8")).build();
                Response okRequest = client.newCall(request).execute();
                body = okRequest.body().string();
            } catch (Throwable th) {
            }

            if (body != "Failed") {
                String[] rows = body.split("playtxt");
                for (int i = 1; i < rows.length; i++) {
                    try {
                        String row = rows[i];
                        String title = row.substring(row.indexOf("<a href=\""));
                        title = title.substring(0, title.indexOf("</span>"));
                        title = title.substring(title.indexOf("\">"));
                        title = title.substring(0, title.indexOf("</a>"));
                        title = title.replace(",", "").replace("\",\"", "").replace(",", "").replace("\"", "").replace(">", "");
                        title = title.trim();
                        String artist = row.substring(row.indexOf("</span>"));
                        artist = artist.substring(artist.indexOf("<span class=\"ptxt-track\">"));
                        artist = artist.substring(0, artist.indexOf("</span>"));
                        artist = artist.substring(artist.indexOf("<a href="));
                        artist = artist.substring(artist.indexOf("\">"));
                        artist = artist.substring(0, artist.indexOf("</a>"));
                        artist = artist.replace("\">", "");
                        artist = artist.trim();
                        String link = row.substring(row.indexOf("playicn"));
                        link = link.substring(link.indexOf("<a href=\""));
                        link = link.substring(0, link.indexOf("class"));
                        link = link.replace("<a href=\"", "").replace("\"", "");
                        link = link.trim();
                        arrayItems.add(new ModelDataItem(title + " - " + artist, "default", link));
                    } catch (Throwable th) {
                        return;
                    }
                }
            }

        }


        /**
         * Only the retry branch lets JSONException out of this method; the first parse catches its
         * own.
         */
        public void getDataSC(String query) throws JSONException {
            String body = "";
            try {
                OkHttpClient client = new OkHttpClient();
                client.setConnectTimeout(10000, TimeUnit.MILLISECONDS);
                client.setReadTimeout(10000, TimeUnit.MILLISECONDS);
                // The cloud id goes in as client_id. The limit is 15 results when onStart is set
                // and 200 otherwise. The text is encoded as in getDataFMD, with spaces as %20 here.
                String url = "https://api.soundcloud.com/tracks.json?client_id=" + cloudId + "&q=" + URLEncoder.encode(query, "UTF-8").replace("+", "%20") + (onStart ? "&limit=15" : "&limit=200");
                Request request = new Request.Builder().url(url).build();
                Response okRequest = client.newCall(request).execute();
                body = okRequest.body().string();
            } catch (Throwable th) {
            }

// A reply longer than ten characters is parsed as a JSON array of track objects; a shorter one
// takes the retry branch. Each object must carry title, stream_url and duration, plus artwork_url
// unless onStart is set. The first object that lacks one of these ends the loop and keeps the
// objects before it.
if(body.length() > 10) {
    try {
        JSONArray array = new JSONArray(body);
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            String title = object.getString("title");
            String streamUrl = object.getString("stream_url");
            String duration = object.getString("duration");
            String imageUrl = onStart ? "default" : object.getString("artwork_url");

            arrayItems.add(new ModelDataItem(title, imageUrl, streamUrl + "?client_id=" + cloudId,duration));

        }
    } catch (JSONException e) {
    }
}else {
    // Short or empty response: request once more
    try {
        // The retry uses a fresh client and the same URL. If this request fails, body keeps the
        // short first reply, and that reply is parsed instead.
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(10000, TimeUnit.MILLISECONDS);
        client.setReadTimeout(10000, TimeUnit.MILLISECONDS);
        String url = "https://api.soundcloud.com/tracks.json?client_id=" + cloudId + "&q=" + URLEncoder.encode(query, "UTF-8").replace("+", "%20") + (onStart ? "&limit=15" : "&limit=200");
        Request request = new Request.Builder().url(url).build();
        Response okRequest = client.newCall(request).execute();
        body = okRequest.body().string();
    } catch (Throwable th) {
    }


        // This parse has no local catch, so bad or empty text throws to doInBackground and leaves
        // the list empty.
        JSONArray array = new JSONArray(body);
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            String title = object.getString("title");
            String streamUrl = object.getString("stream_url");
            String duration = object.getString("duration");
            Log.e("duration", "getDataSC: Duration ===> "+duration );
            String imageUrl = onStart ? "default" : object.getString("artwork_url");

            arrayItems.add(new ModelDataItem(title, imageUrl, streamUrl + "?client_id=" + cloudId,duration));

        }
    }

        }

    }
}
