/*
 * Shows a splash screen, then either opens Dashboard or closes the app depending on network state.
 * When a network is active, getSettings downloads a JSON document from UtilConstant.SERVER_JSON on
 * a worker thread. It stores each field through UtilSettings, then on the UI thread starts
 * Dashboard and finishes the splash. When offline, it shows a toast and finishes after one second.
 * decodeString and decodeAndLog rebuild strings by index from packed character tables, and
 * onCreate logs several of them before starting the connectivity check.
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

import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {

    /**
     * Character pool for decodeString, addressed as block p / 8192 and position p % 8192 for a
     * 16-bit pointer p.
     */
    public static final String[] charBlocks = new String[]{
            ""
    };
    /**
     * Sequence of 16-bit pointers into charBlocks, in blocks of 8192, where a string's characters
     * occupy a contiguous run of positions.
     */
    public static final String[] indexBlocks = new String[]{
            ""
    };
    /**
     * Start positions in indexBlocks, each stored as two chars (low half, then high half), 4096
     * positions per block; string i ends where string i + 1 starts.
     */
    public static final String[] offsetBlocks = new String[]{
            ""
    };
    /**
     * Same layout as charBlocks, read only by decodeAndLog.
     */
    private static final String[] altCharBlocks = new String[]{
            ""
    };
    /**
     * Same layout as indexBlocks, read only by decodeAndLog.
     */
    private static final String[] altIndexBlocks = new String[]{
            ""
    };
    /**
     * Same layout as offsetBlocks, read only by decodeAndLog.
     */
    private static final String[] altOffsetBlocks = new String[]{
            ""
    };

    // Rebuilds the string with the given index from the packed offset, index and character tables.
    public static String decodeString(int i) {
        // Picks the offset block for string i; for example, i = 5000 gives block 1, slot 904,
        // chars 1808 and 1809.
        int i2 = i / 4096;
        // Start of string i in indexBlocks, from the two halves of its stored offset.
        char charAt = (char) ((offsetBlocks[i2].charAt((i % 4096) * 2) & '\uffff') | ((offsetBlocks[i2].charAt(((i % 4096) * 2) + 1) & '\uffff') << 16));
        int i3 = i + 1;
        int i4 = i3 / 4096;
        // End of string i is the stored start of string i + 1, so that entry must also exist.
        int charAt2 = offsetBlocks[i4].charAt((i3 % 4096) * 2) | (offsetBlocks[i4].charAt(((i3 % 4096) * 2) + 1) << 16);
        // Length is end minus start; for example, start 100 and end 107 give 7 chars, and an end
        // below the start throws NegativeArraySizeException.
        char[] cArr = new char[(charAt2 - charAt)];
        for (i4 = 0; i4 < cArr.length; i4++) {
            int i5 = charAt + i4;
            // Two-step lookup: the char at run position i5 is a pointer p, and the output char is
            // charBlocks[p / 8192] at p % 8192; for example, p = 9000 reads block 1, position 808.
            cArr[i4] = charBlocks[(indexBlocks[i5 / 8192].charAt(i5 % 8192) & '\uffff') / 8192].charAt((indexBlocks[i5 / 8192].charAt(i5 % 8192) & '\uffff') % 8192);
        }
        return new String(cArr);
    }

    // Same decoding as decodeString, over the second set of tables, and logs the result.
    public static String decodeAndLog(int i) {
        int i2 = i / 4096;
        char charAt = (char) ((altOffsetBlocks[i2].charAt((i % 4096) * 2) & '\uffff') | ((altOffsetBlocks[i2].charAt(((i % 4096) * 2) + 1) & '\uffff') << 16));
        int i3 = i + 1;
        int i4 = i3 / 4096;
        int charAt2 = altOffsetBlocks[i4].charAt((i3 % 4096) * 2) | (altOffsetBlocks[i4].charAt(((i3 % 4096) * 2) + 1) << 16);
        char[] cArr = new char[(charAt2 - charAt)];
        for (i4 = 0; i4 < cArr.length; i4++) {
            int i5 = charAt + i4;
            cArr[i4] = altCharBlocks[(altIndexBlocks[i5 / 8192].charAt(i5 % 8192) & '\uffff') / 8192].charAt((altIndexBlocks[i5 / 8192].charAt(i5 % 8192) & '\uffff') % 8192);
        }
        String str = new String(cArr);
        // Writes the decoded text at error level under tag "TAG" before returning it.
        Log.e("TAG", "" + str);
        return str;
    }

    /**
     * Only the online branch leads to Dashboard, through getSettings.onPostExecute; the offline
     * branch just closes the splash.
     */
    public void checkConnection() {
        if (isOnline()) {
            new getSettings().execute();
        } else {
            Toast.makeText(getApplicationContext(), "You are not connected to Internet\nApp will Close.\nPlease Restart", Toast.LENGTH_LONG).show();
            // The no-argument Handler posts to the looper of the calling UI thread, so finish runs
            // on it 1000 ms after the toast is shown instead of immediately.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SplashActivity.this.finish();
                }
            }, 1000);
        }
    }

    /**
     * No active network gives null and therefore false; a network that is still connecting already
     * counts as online.
     */
    public boolean isOnline() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            if (activeNetworkInfo.isConnectedOrConnecting()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash_activity);
        // Each call logs the string stored at that index; index 321 is logged twice.
        Log.e("", "onCreate: " + decodeString(47));
        Log.e("", "onCreate: " + decodeString(321));
        Log.e("", "onCreate: " + decodeString(247));
        Log.e("", "onCreate: " + decodeString(248));
        Log.e("", "onCreate: " + decodeString(249));
        Log.e("", "onCreate: " + decodeString(250));
        Log.e("", "onCreate: " + decodeString(251));
        Log.e("", "onCreate: " + decodeString(65));
        Log.e("", "onCreate: " + decodeString(133));
        Log.e("", "onCreate: " + decodeString(134));
        Log.e("", "onCreate: " + decodeString(321));
        // replace swaps every occurrence of string 180 inside the literal for string 181 before
        // logging.
        Log.e("MAINAPI", "onCreate: " + decodeString(178) + decodeString(179) + "query".replace(decodeString(180), decodeString(181)));
        // Runs last so the splash layout is already set when the task starts or the delayed finish
        // is posted.
        checkConnection();
    }

    /**
     * Inner class that holds the outer activity for its context, navigation and finish calls.
     */
    public class getSettings extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPostExecute(Void result) {
            // onPostExecute runs on the UI thread after doInBackground returns, whether or not the
            // settings were fetched and saved.
            super.onPostExecute(result);
            SplashActivity.this.startActivity(new Intent(SplashActivity.this, Dashboard.class));
            // Finishing after startActivity removes the splash from the back stack.
            SplashActivity.this.finish();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Stays null if any Throwable occurs during the request or the body read, which skips
            // parsing entirely.
            String json = null;
            try {
                OkHttpClient client = new OkHttpClient();
                // With 120-second connect and read timeouts, a slow server can keep the splash up
                // for minutes.
                client.setConnectTimeout(120, TimeUnit.SECONDS);
                client.setReadTimeout(120, TimeUnit.SECONDS);
                // execute blocks until the response arrives, which is acceptable only because this
                // runs off the UI thread.
                json = client.newCall(new Request.Builder().url(UtilConstant.SERVER_JSON).build()).execute().body().string();
            } catch (Throwable unused) {
            }
            if (json != null) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONArray cloudIds = jsonObject.getJSONArray("cloudid");
                    // nextInt(length) picks an index from 0 to length - 1; for example, three ids
                    // give 0, 1 or 2 with equal chance, and the array must be non-empty.
                    String cloudId = cloudIds.getString(new Random().nextInt(cloudIds.length()));
                    new UtilSettings().setCloudId(getApplicationContext(), cloudId);
                    Log.d("SERVER_JSON", "FINAL_cloudid: " + cloudId);
                    // getBoolean throws JSONException for a missing or non-boolean key, and each
                    // value is saved right after it is read, so earlier settings stay stored while
                    // later ones are left unchanged.
                    Boolean isCloudOnly = jsonObject.getBoolean("cloudonly");
                    new UtilSettings().setIsCloudOnly(getApplicationContext(), isCloudOnly);
                    Log.d("SERVER_JSON", "isCloudOnly: " + isCloudOnly);
                    Boolean isCloudEnabled = jsonObject.getBoolean("enablecloud");
                    new UtilSettings().setisCloudEnabled(getApplicationContext(), isCloudEnabled);
                    Log.d("SERVER_JSON", "isCloudEnabled: " + isCloudEnabled);
                    Boolean isForceDisableCloud = jsonObject.getBoolean("forcedisablecloud");
                    new UtilSettings().setForceDisable(getApplicationContext(), isForceDisableCloud);
                    Log.d("SERVER_JSON", "isforceDisableCloud: " + isForceDisableCloud);
                    Boolean regularRate = jsonObject.getBoolean("regular_rate");
                    new UtilSettings().setIsShowRateDialog(getApplicationContext(), regularRate);
                    Log.d("SERVER_JSON", "regular_rate: " + regularRate);
                    Boolean isShowRateOnDownload = jsonObject.getBoolean("rate_on_download");
                    new UtilSettings().setRateOnDownload(getApplicationContext(), isShowRateOnDownload);
                    Log.d("SERVER_JSON", "isShowRateOnDownload: " + isShowRateOnDownload);
                    Boolean isShowRateOnSearch = jsonObject.getBoolean("rate_on_search");
                    new UtilSettings().setRateOnSearch(getApplicationContext(), isShowRateOnSearch);
                    Log.d("SERVER_JSON", "isShowRateOnSearch: " + isShowRateOnSearch);
                    Boolean hasPromotion = jsonObject.getBoolean("haspromotion");
                    new UtilSettings().setHasPromotion(getApplicationContext(), hasPromotion);
                    Log.d("SERVER_JSON", "hasPromotionBoolean: " + hasPromotion);
                    // getString returns non-string values such as numbers as their text form.
                    String promotionUrl = jsonObject.getString("promotion_url");
                    new UtilSettings().setPromoURL(getApplicationContext(), promotionUrl);
                    Log.d("SERVER_JSON", "PromotionURL: " + promotionUrl);
                    String promotionTitle = jsonObject.getString("promotion_title");
                    new UtilSettings().setPromoTitle(getApplicationContext(), promotionTitle);
                    Log.d("SERVER_JSON", "PromotionTitle: " + promotionTitle);
                    String promotionMessage = jsonObject.getString("promotion_message");
                    new UtilSettings().setPromoMessage(getApplicationContext(), promotionMessage);
                    Log.d("SERVER_JSON", "PromotionMessage: " + promotionMessage);
                    String promotionYes = jsonObject.getString("promotion_yes");
                    new UtilSettings().setPromoYes(getApplicationContext(), promotionYes);
                    Log.d("SERVER_JSON", "PromotionYes: " + promotionYes);
                    String promotionNo = jsonObject.getString("promotion_no");
                    new UtilSettings().setPromoNo(getApplicationContext(), promotionNo);
                    Log.d("SERVER_JSON", "PromotionNo: " + promotionNo);
                    Boolean isEnableAdmob = jsonObject.getBoolean("enable_admob");
                    new UtilSettings().setEnableAdmob(getApplicationContext(), isEnableAdmob);
                    Log.d("SERVER_JSON", "isEnableAdmob: " + isEnableAdmob);
                } catch (JSONException e) {
                    // Parse failures are printed only, so onPostExecute still opens Dashboard
                    // afterwards.
                    e.printStackTrace();
                }
            }
            return null;
        }
    }
}
