package com.velnoto.mp3.bluee.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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

    public static final String[] charBlocks = new String[]{
            ""
    };
    public static final String[] indexBlocks = new String[]{
            ""
    };
    public static final String[] offsetBlocks = new String[]{
            ""
    };
    private static final String[] altCharBlocks = new String[]{
            ""
    };
    private static final String[] altIndexBlocks = new String[]{
            ""
    };
    private static final String[] altOffsetBlocks = new String[]{
            ""
    };

    // Rebuilds the string with the given index from the packed offset, index and character tables.
    public static String decodeString(int i) {
        int i2 = i / 4096;
        char charAt = (char) ((offsetBlocks[i2].charAt((i % 4096) * 2) & '\uffff') | ((offsetBlocks[i2].charAt(((i % 4096) * 2) + 1) & '\uffff') << 16));
        int i3 = i + 1;
        int i4 = i3 / 4096;
        int charAt2 = offsetBlocks[i4].charAt((i3 % 4096) * 2) | (offsetBlocks[i4].charAt(((i3 % 4096) * 2) + 1) << 16);
        char[] cArr = new char[(charAt2 - charAt)];
        for (i4 = 0; i4 < cArr.length; i4++) {
            int i5 = charAt + i4;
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
        Log.e("TAG", "" + str);
        return str;
    }

    public void checkConnection() {
        if (isOnline()) {
            new getSettings().execute(new Void[0]);
        } else {
            Toast.makeText(getApplicationContext(), "You are not connected to Internet\nApp will Close.\nPlease Restart", 1).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SplashActivity.this.finish();
                }
            }, 1000);
        }
    }

    public boolean isOnline() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService("connectivity")).getActiveNetworkInfo();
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
        requestWindowFeature(1);
        setContentView(R.layout.splash_activity);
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
        Log.e("MAINAPI", "onCreate: " + decodeString(178) + decodeString(179) + "query".replace(decodeString(180), decodeString(181)));
        checkConnection();
    }

    public class getSettings extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPostExecute(Void voidR) {
            super.onPostExecute(voidR);
            SplashActivity.this.startActivity(new Intent(SplashActivity.this, Dashboard.class));
            SplashActivity.this.finish();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voidArr) {
            String str = null;
            try {
                OkHttpClient okHttpClient = new OkHttpClient();
                okHttpClient.setConnectTimeout(120, TimeUnit.SECONDS);
                okHttpClient.setReadTimeout(120, TimeUnit.SECONDS);
                str = okHttpClient.newCall(new Request.Builder().url("https://settings-host.example/bluee.json").build()).execute().body().string();
            } catch (Throwable unused) {
            }
            if (str != null) {
                try {
                    JSONObject jSONObject = new JSONObject(str);
                    JSONArray jSONArray = jSONObject.getJSONArray("cloudid");
                    String string = jSONArray.getString(new Random().nextInt(0 + jSONArray.length()) + 0);
                    new UtilSettings().setCloudId(SplashActivity.this.getApplicationContext(), string);
                    Log.d("SERVER_JSON", "FINAL_cloudid: " + string);
                    Boolean valueOf = Boolean.valueOf(jSONObject.getBoolean("cloudonly"));
                    new UtilSettings().setIsCloudOnly(SplashActivity.this.getApplicationContext(), valueOf);
                    Log.d("SERVER_JSON", "isCloudOnly: " + valueOf);
                    Boolean valueOf2 = Boolean.valueOf(jSONObject.getBoolean("enablecloud"));
                    new UtilSettings().setisCloudEnabled(SplashActivity.this.getApplicationContext(), valueOf2);
                    Log.d("SERVER_JSON", "isCloudEnabled: " + valueOf2);
                    Boolean valueOf3 = Boolean.valueOf(jSONObject.getBoolean("forcedisablecloud"));
                    new UtilSettings().setForceDisable(SplashActivity.this.getApplicationContext(), valueOf3);
                    Log.d("SERVER_JSON", "isforceDisableCloud: " + valueOf3);
                    Boolean valueOf4 = Boolean.valueOf(jSONObject.getBoolean("regular_rate"));
                    new UtilSettings().setIsShowRateDialog(SplashActivity.this.getApplicationContext(), valueOf4);
                    Log.d("SERVER_JSON", "regular_rate: " + valueOf4);
                    Boolean valueOf5 = Boolean.valueOf(jSONObject.getBoolean("rate_on_download"));
                    new UtilSettings().setRateOnDownload(SplashActivity.this.getApplicationContext(), valueOf5);
                    Log.d("SERVER_JSON", "isShowRateOnDownload: " + valueOf5);
                    Boolean valueOf6 = Boolean.valueOf(jSONObject.getBoolean("rate_on_search"));
                    new UtilSettings().setRateOnSearch(SplashActivity.this.getApplicationContext(), valueOf6);
                    Log.d("SERVER_JSON", "isShowRateOnSearch: " + valueOf6);
                    Boolean valueOf7 = Boolean.valueOf(jSONObject.getBoolean("haspromotion"));
                    new UtilSettings().setHasPromotion(SplashActivity.this.getApplicationContext(), valueOf7);
                    Log.d("SERVER_JSON", "hasPromotionBoolean: " + valueOf7);
                    String string2 = jSONObject.getString("promotion_url");
                    new UtilSettings().setPromoURL(SplashActivity.this.getApplicationContext(), string2);
                    Log.d("SERVER_JSON", "PromotionURL: " + string2);
                    String string3 = jSONObject.getString("promotion_title");
                    new UtilSettings().setPromoTitle(SplashActivity.this.getApplicationContext(), string3);
                    Log.d("SERVER_JSON", "PromotionTitle: " + string3);
                    String string4 = jSONObject.getString("promotion_message");
                    new UtilSettings().setPromoMessage(SplashActivity.this.getApplicationContext(), string4);
                    Log.d("SERVER_JSON", "PromotionMessage: " + string4);
                    String string5 = jSONObject.getString("promotion_yes");
                    new UtilSettings().setPromoYes(SplashActivity.this.getApplicationContext(), string5);
                    Log.d("SERVER_JSON", "PromotionYes: " + string5);
                    String string6 = jSONObject.getString("promotion_no");
                    new UtilSettings().setPromoNo(SplashActivity.this.getApplicationContext(), string6);
                    Log.d("SERVER_JSON", "PromotionNo: " + string6);
                    Boolean valueOf8 = Boolean.valueOf(jSONObject.getBoolean("enable_admob"));
                    new UtilSettings().setEnableAdmob(SplashActivity.this.getApplicationContext(), valueOf8);
                    Log.d("SERVER_JSON", "isEnableAdmob: " + valueOf8);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }
}
