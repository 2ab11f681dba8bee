/*
 * Shows the splash layout, then either closes itself five seconds later when no network is active,
 * or downloads a settings JSON on a background thread and passes each value to a UtilSettings
 * setter before moving on to Dashboard. onCreate drives the sequence: checkConnection asks
 * isOnline, and only a positive answer starts the getSettings task. The task does all network and
 * parsing work off the UI thread. Its completion step always schedules the Dashboard launch one
 * second later, whether or not the download or parsing succeeded. Settings that fail to download
 * or parse are simply not written.
 */
package com.velnoto.mp3.bluee.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.velnoto.mp3.bluee.R;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivityTV extends Activity {

    /**
     * Online starts the settings download. Offline shows a long toast and posts finish() to run
     * 5000 ms later, which leaves the toast time to be read before the activity closes. The
     * Handler is created on the UI thread, so the Runnable runs there too.
     */
    public void checkConnection() {
        if (isOnline()) {
            new getSettings().execute();
        } else {
            Toast.makeText(getApplicationContext(), "You are not connected to Internet\nApp will Close.\nPlease Restart", Toast.LENGTH_LONG).show();
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 5000);

        }
    }

    /**
     * A network that is still connecting counts as online. With no active network,
     * getActiveNetworkInfo returns null and the result is false.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because window features cannot
        // be requested once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash_activity);
        checkConnection();
    }


    /**
     * Has no progress or result type. Its only effects are the UtilSettings writes in
     * doInBackground and the delayed navigation in onPostExecute.
     */
    public class getSettings extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public Void doInBackground(Void... voids) {
            String JSON = null;
            // Any failure here is swallowed, including a connect or read timeout after 120
            // seconds. JSON then stays null, the parse step is skipped, and only the Dashboard
            // launch follows.
            try {
                OkHttpClient client = new OkHttpClient();
                client.setConnectTimeout(120, TimeUnit.SECONDS);
                client.setReadTimeout(120, TimeUnit.SECONDS);
                Request request = new Request.Builder().url(UtilConstant.SERVER_JSON).build();
                Response response = client.newCall(request).execute();
                JSON = response.body().string();
            } catch (Throwable th) {
            }

            if (JSON != null) {
                JSONObject jobj = null;
                try {
                    // Keys are read in a fixed order and each value is written as soon as it is
                    // read. A missing or mistyped key throws JSONException at that point, so every
                    // later key is left unwritten while the earlier ones stay stored.
                    jobj = new JSONObject(JSON);

                    JSONArray clouds_array = jobj.getJSONArray("cloudid");
                    String[] clouds = new String[clouds_array.length()];
                    for (int i = 0; i < clouds_array.length(); i++) {
                        clouds[i] = clouds_array.getString(i);
                        Log.d("SERVER_JSON", "cloudid #" + i + " loaded");
                    }
                    // With min at 0 the index is r.nextInt(length), which is uniform over [0,
                    // length); for example, three ids give index 0, 1 or 2. nextInt needs a
                    // positive bound, so cloudid must hold at least one entry.
                    int min = 0;
                    int max = clouds.length;
                    Random r = new Random();
                    String final_cloud_id = clouds[r.nextInt(max - min) + min];
                    new UtilSettings().setCloudId(getApplicationContext(), final_cloud_id);
                    Log.d("SERVER_JSON", "FINAL_cloudid selected");


                    // getBoolean accepts a JSON boolean or the text true or false. Any other value
                    // throws JSONException and ends the parse here.
                    Boolean isCloudOnly = jobj.getBoolean("cloudonly");
                    new UtilSettings().setIsCloudOnly(getApplicationContext(), isCloudOnly);
                    Log.d("SERVER_JSON", "isCloudOnly: " + isCloudOnly);

                    Boolean isCloudEnabled = jobj.getBoolean("enablecloud");
                    new UtilSettings().setisCloudEnabled(getApplicationContext(), isCloudEnabled);
                    Log.d("SERVER_JSON", "isCloudEnabled: " + isCloudEnabled);

                    Boolean isforceDisableCloud = jobj.getBoolean("forcedisablecloud");
                    new UtilSettings().setForceDisable(getApplicationContext(), isforceDisableCloud);
                    Log.d("SERVER_JSON", "isforceDisableCloud: " + isforceDisableCloud);

                    Boolean regularRate = jobj.getBoolean("regular_rate");
                    new UtilSettings().setIsShowRateDialog(getApplicationContext(), regularRate);
                    Log.d("SERVER_JSON", "regular_rate: " + regularRate);

                    Boolean isShowRateOnDownload = jobj.getBoolean("rate_on_download");
                    new UtilSettings().setRateOnDownload(getApplicationContext(), isShowRateOnDownload);
                    Log.d("SERVER_JSON", "isShowRateOnDownload: " + isShowRateOnDownload);

                    Boolean isShowRateOnSearch = jobj.getBoolean("rate_on_search");
                    new UtilSettings().setRateOnSearch(getApplicationContext(), isShowRateOnSearch);
                    Log.d("SERVER_JSON", "isShowRateOnSearch: " + isShowRateOnSearch);


                    Boolean hasPromotionBoolean = jobj.getBoolean("haspromotion"); // has promotion_url or not.
                    new UtilSettings().setHasPromotion(getApplicationContext(), hasPromotionBoolean);
                    Log.d("SERVER_JSON", "hasPromotionBoolean: " + hasPromotionBoolean);

                    // getString turns a non-string value into text, but a missing key throws and
                    // skips the remaining promotion and ad fields.
                    String PromotionURL = jobj.getString("promotion_url"); // Promotion_URL
                    new UtilSettings().setPromoURL(getApplicationContext(), PromotionURL);
                    Log.d("SERVER_JSON", "PromotionURL: " + PromotionURL);

                    String PromotionTitle = jobj.getString("promotion_title"); // Promotion_Title
                    new UtilSettings().setPromoTitle(getApplicationContext(), PromotionTitle);
                    Log.d("SERVER_JSON", "PromotionTitle: " + PromotionTitle);


                    String PromotionMessage = jobj.getString("promotion_message"); // Promotion_Message
                    new UtilSettings().setPromoMessage(getApplicationContext(), PromotionMessage);
                    Log.d("SERVER_JSON", "PromotionMessage: " + PromotionMessage);


                    String PromotionYes = jobj.getString("promotion_yes"); // Promotion_Yes
                    new UtilSettings().setPromoYes(getApplicationContext(), PromotionYes);
                    Log.d("SERVER_JSON", "PromotionYes: " + PromotionYes);


                    String PromotionNo = jobj.getString("promotion_no"); // Promotion_No
                    new UtilSettings().setPromoNo(getApplicationContext(), PromotionNo);
                    Log.d("SERVER_JSON", "PromotionNo: " + PromotionNo);

                    Boolean isEnableAdmob = jobj.getBoolean("enable_admob"); // enable or disable Admob
                    new UtilSettings().setEnableAdmob(getApplicationContext(), isEnableAdmob);
                    Log.d("SERVER_JSON", "isEnableAdmob: " + isEnableAdmob);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            return null;
        }


        /**
         * Runs on the UI thread once doInBackground returns, whatever happened there. It waits
         * 1000 ms before launching Dashboard. Calling finish() right after startActivity keeps the
         * splash off the back stack, so Back does not return to it.
         */
        @Override
        public void onPostExecute(Void aVoid) {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(SplashActivityTV.this, Dashboard.class));
                    finish();
                }
            }, 1000);

            super.onPostExecute(aVoid);
        }

    }
}
