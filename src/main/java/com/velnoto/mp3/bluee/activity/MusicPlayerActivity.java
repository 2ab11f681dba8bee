/*
 * Plays a remote MP3 whose url, title and image arrive as intent extras, and lets the user
 * download it. onCreate builds a MediaPlayer that prepares the stream asynchronously. Once it is
 * prepared, playback starts and mRunnable begins polling duration and position through mHandler.
 * onPause releases the player and cancels that loop, and onResume rebuilds it from the saved
 * fileURL. The download button checks storage permission, then showRateDownload either asks for a
 * rating first or starts DownloadNoProgress. That task resolves the redirect behind fileURL and
 * hands the target to the system DownloadManager under fileName.
 */
package com.velnoto.mp3.bluee.activity;

import android.Manifest;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.velnoto.mp3.bluee.R;
import com.velnoto.mp3.bluee.share.UtilSharedPrefs;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MusicPlayerActivity extends AppCompatActivity {

    private static final String DESCRIPTION="Before you download this music, Please Rate this app with 5 stars!";
    private static final String TITLE="Rate this app";
    private static final String RATED="rated_already";
    private static final String RATE_NOW="Rate now";
    private static final String TEXT_LATER="Later";
    /**
     * imgPlay and imgPause swap visibility so that only the control for the next action is shown;
     * button starts the download flow.
     */
    ImageView button, imgPlayBack, mp3Image, imgPlay, imgPause;
    /**
     * Holds the id returned by DownloadManager.enqueue for the most recently queued download.
     */
    public long refid;
    DownloadManager downloadManager;
    /**
     * fileName is the title plus .mp3 with path separators replaced, used as both the download
     * title and the target file name; fileURL is the stream URL reused by onResume and the
     * download tasks.
     */
    public String fileName = "";
    public String fileURL = "";
    /**
     * Set by the rating dialog's positive button; the next onResume consumes it to start the
     * download once the user comes back from the store page.
     */
    boolean is_rate = false;
    public ProgressDialog mProgressDialog;
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;

    /**
     * Base path for checkAndCreateDirectory and DownloadWithProgress; subfolders are appended as
     * plain strings such as "/Download".
     */
    File rootDir = Environment.getExternalStorageDirectory();


    public Boolean toDownloadWithProgress = false;
    public MediaPlayer mediaPlayer;
    public SeekBar seekBar;
    /**
     * Created during construction, so it posts to the main thread's looper and mRunnable's view
     * updates run there.
     */
    public Handler mHandler = new Handler();

    /**
     * Clearing the field matters because mRunnable and onResume test mediaPlayer for null to know
     * whether a player exists; with no player this only sets null again.
     */
    private void stopPlaying() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        mediaPlayer = null;
    }

    /**
     * Playback does not start here: prepareAsync returns at once and the prepared callback starts
     * the player. Callers invoke this only while mediaPlayer is null, onCreate at start and
     * onResume after onPause released the player.
     */
    public void StartPlayer(String url) {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                    // Looked up on each preparation because mRunnable dereferences seekBar, so the
                    // refresh loop starts only after this assignment.
                    seekBar = findViewById(R.id.seekBar);
                    mRunnable.run();
                }
            });

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    // Returning false marks the error as unhandled, so MediaPlayer goes on to its
                    // completion listener, and none is set here.
                    return false;
                }
            });


        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void StopALL() {
        stopPlaying();
    }

    /**
     * Turns a title into a single path segment: slashes and backslashes become underscores, and a
     * bare "." or ".." becomes "_" or "__". Example: "AC/DC.mp3" gives "AC_DC.mp3"; null stays
     * null.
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
     * dirName is joined to rootDir by string concatenation, so it must begin with a separator:
     * "/Download" gives <external storage>/Download. mkdirs also creates missing parents, and its
     * result is not checked.
     */
    public void checkAndCreateDirectory(String dirName) {
        File new_dir = new File(rootDir + dirName);
        if (!new_dir.exists()) {
            new_dir.mkdirs();
        }
    }

    // Refreshes the seek bar and time labels, then reschedules itself
    public Runnable mRunnable = new Runnable() {
        // Duration is read again on every tick because it is only known once the player is
        // prepared. The loop keeps reposting itself even while mediaPlayer is null, and only
        // onPause's removeCallbacks stops it.
        public void run() {

            if (mediaPlayer != null) {
                int mDuration = mediaPlayer.getDuration();

                seekBar.setMax(mDuration);
                TextView totalTime = findViewById(R.id.totalTime);
                totalTime.setText(getTimeString(mDuration));

                int mCurrentPosition = mediaPlayer.getCurrentPosition();

                seekBar.setProgress(mCurrentPosition);
                TextView currentTime = findViewById(R.id.currentTime);
                currentTime.setText(getTimeString(mCurrentPosition));

                // The listener is replaced on every tick. Only user drags, where b is true, call
                // seekTo, so this loop's own setProgress calls never feed back into seeking.
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStartTrackingTouch(SeekBar arg0) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar arg0) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar arg0, int i, boolean b) {
                        if (mediaPlayer != null && b) {
                            mediaPlayer.seekTo(i);
                        }
                    }
                });

            }
            // A 10 ms delay gives roughly a hundred refreshes a second.
            mHandler.postDelayed(mRunnable, 10);
        }
    };

    /**
     * Formats milliseconds as zero-padded HH:MM:SS. Example: 3725000 gives hours 1, remainder
     * 125000 so minutes 2, then 5000 so seconds 5, giving "01:02:05". Hours above 99 widen the
     * field instead of wrapping.
     */
    public String getTimeString(long millis) {
        StringBuffer buf = new StringBuffer();

        int hours = (int) (millis / (1000 * 60 * 60));
        int minutes = (int) ((millis % (1000 * 60 * 60)) / (1000 * 60));
        int seconds = (int) (((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000);

        buf
                .append(String.format("%02d", hours))
                .append(":")
                .append(String.format("%02d", minutes))
                .append(":")
                .append(String.format("%02d", seconds));

        return buf.toString();
    }

    /**
     * On API 23 and above, a missing WRITE_EXTERNAL_STORAGE grant fires a runtime request with
     * code 1 and returns false at once. The answer is not awaited, so the user taps download again
     * after granting. Below 23 the install-time grant is assumed.
     */
    public boolean haveStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.e("Permission error", "You have permission");
                return true;
            } else {
                Log.e("Permission error", "You have asked for permission");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //you dont need to worry about these stuff below api level 23
            Log.e("Permission error", "You already have the permission");
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        UtilAds.showInterstitial(this);
        StopALL();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

        String URL = "";
        String NAME = "";
        String image = "";

        // Missing extras leave all three strings empty. If extras exist but lack a key, getString
        // gives null, so a missing title becomes "null.mp3" through string concatenation.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            URL = extras.getString("url");
            NAME = extras.getString("title");
            image = extras.getString("image");
        }
        // Example: the title "A/B" becomes "A_B.mp3".
        fileName = toFileName(NAME + ".mp3");
        fileURL = URL;

        Log.e("file", "onCreate: PLAYER NAME ===> " + fileName);
        Log.e("file", "onCreate: PLAYER URL ===> " + fileURL);

        // Called before setContentView: preparation is asynchronous, and the views it touches are
        // looked up only in the prepared callback.
        StartPlayer(URL);

        setContentView(R.layout.result_activity_new);
        Toolbar myToolbar = findViewById(R.id.toolbarPlayer);
        setSupportActionBar(myToolbar);

        AdView adView = findViewById(R.id.adView);

        button = findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without permission, the tap only triggers the request. With it, the Download
                // folder is created if needed before the rate-or-download step.
                if (!haveStoragePermission()) {

                } else {
                    checkAndCreateDirectory("/Download");
                    Log.e("file", "onClick: String ===> "+ new String[0]);
                    showRateDownload();

                }
            }
        });
        imgPlayBack = findViewById(R.id.imgPlayBack);
        mp3Image = findViewById(R.id.mp3Image);
        // Glide loads the cover from the image URL in the background and shows default_album_art
        // if loading fails.
        Glide.with(this)
                .load(extras.getString("image"))
                .error(R.drawable.default_album_art)
                .into(mp3Image);


        imgPlay = findViewById(R.id.play);
        imgPause = findViewById(R.id.pause);

        imgPlayBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicPlayerActivity.this.finish();
            }
        });

        // Shared with DownloadWithProgress, which shows, updates and dismisses it.
        mProgressDialog = new ProgressDialog(this);
        Log.e("CHECK", "onCreate: "+new UtilSettings().getEnableAdmob(this));
        // UtilSettings decides whether a banner ad is requested; otherwise the ad view is set to
        // GONE so it takes no space.
        if (new UtilSettings().getEnableAdmob(this)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }


        TextView txtTitle = findViewById(R.id.now_playing_text);
        // Shows the raw title, not the sanitized fileName.
        txtTitle.setText(NAME);
    }

    @Override
    public void onDestroy() {
        // Releases any player still held; after onPause it finds null and only clears the field.
        StopALL();
        finish();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the player outright and stops the refresh loop; onResume starts both again.
        StopALL();
        mHandler.removeCallbacks(mRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After onPause released the player, this prepares the stream again; onPrepared starts
        // playback and the refresh loop, so the pause control shows.
        if (mediaPlayer == null) {
            StartPlayer(fileURL);
            imgPlay.setVisibility(View.GONE);
            imgPause.setVisibility(View.VISIBLE);
        }
        // The flag is cleared before downloading so that returning from the store starts exactly
        // one download.
        if (is_rate)
        {
            is_rate = false;
            new DownloadNoProgress().execute();
            UtilAds.showInterstitial(MusicPlayerActivity.this);
            Toast.makeText(MusicPlayerActivity.this, "Downloading..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Takes a View so it can serve as a click handler. Any exception, including a null player
     * after release, is swallowed, so the tap does nothing.
     */
    public void pause(View v) {
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                imgPause.setVisibility(View.GONE);
                imgPlay.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Mirror of pause: starting a player that is already playing is skipped.
     */
    public void play(View v) {
        try {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                imgPlay.setVisibility(View.GONE);
                imgPause.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Clamps at zero: at 3000 ms, 3000 - 5000 is negative, so it seeks to 0; at 12000 ms it seeks
     * to 7000. mediaPlayer must be non-null.
     */
    public void seekBackward(View v) {
        int seek_backward_time = 5000; // 5 seconds
        int currentPosition = mediaPlayer.getCurrentPosition();

        if (currentPosition - seek_backward_time >= 0) {

            mediaPlayer.seekTo(currentPosition - seek_backward_time);
        } else {

            mediaPlayer.seekTo(0);
        }
    }

    /**
     * Clamps at the duration: with a total of 180000 ms and position 178000, 183000 is too far, so
     * it seeks to 180000.
     */
    public void seekForward(View v) {
        int seek_forward_time = 5000; // 5 seconds
        int currentPosition = mediaPlayer.getCurrentPosition();

        if (currentPosition + seek_forward_time <= mediaPlayer.getDuration()) {

            mediaPlayer.seekTo(currentPosition + seek_forward_time);
        } else {

            mediaPlayer.seekTo(mediaPlayer.getDuration());
        }
    }


    /**
     * Takes three paths. With rate-on-download off, it downloads at once. With it on and the rate
     * click already saved, it also downloads at once. Otherwise it shows a dialog: "Rate now"
     * opens the store listing, saves the click and sets is_rate so onResume downloads; "Later"
     * only dismisses, so nothing downloads until the next tap.
     */
    public void showRateDownload() {
        try {

            Log.e("showRateDownload", "showRateDownload: "+new UtilSettings().getRateOnDownload(getApplicationContext()));
            if (new UtilSettings().getRateOnDownload(getApplicationContext())) {
                if (!UtilSharedPrefs.getBoolean(this,UtilSharedPrefs.is_rate_clicked)) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                    alertDialogBuilder.setTitle(TITLE);
                    alertDialogBuilder.setMessage(DESCRIPTION);
                    alertDialogBuilder.setPositiveButton(RATE_NOW,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int id) {
                                    try{
                                        // The market: scheme needs a store app; when none handles
                                        // it, ActivityNotFoundException sends the user to the web
                                        // listing instead.
                                        MusicPlayerActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                                    }catch(android.content.ActivityNotFoundException anfe){
                                        MusicPlayerActivity.this.startActivity(
                                                new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()) ));

                                    }
                                    is_rate = true;
                                    dialogInterface.dismiss();
                                    // Persisted so that later downloads skip this dialog.
                                    UtilSharedPrefs.savePref(MusicPlayerActivity.this,UtilSharedPrefs.is_rate_clicked,true);
                                }
                            }
                    );
                    alertDialogBuilder.setNegativeButton(TEXT_LATER,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int id) {
                                    dialogInterface.dismiss();
                                }
                            }
                    );
                    // Back presses and outside taps can't close the dialog; one of the two buttons
                    // must be chosen.
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.show();

                } else {
                    new DownloadNoProgress().execute();
                    UtilAds.showInterstitial(MusicPlayerActivity.this);
                    Toast.makeText(MusicPlayerActivity.this, "Downloading..", Toast.LENGTH_SHORT).show();
                }
            } else {

                new DownloadNoProgress().execute();
                UtilAds.showInterstitial(MusicPlayerActivity.this);
                Toast.makeText(MusicPlayerActivity.this, "Downloading..", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Streams fileURL into rootDir/Download/fileName in 1 KB chunks and reports percent progress
     * to mProgressDialog. It ignores its arguments and reads the activity fields.
     */
    class DownloadWithProgress extends AsyncTask<String, String, String> {

        /** * Before starting background thread Show Progress Bar Dialog **/
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            mProgressDialog.show();
        }

        /** * Downloading file in background thread **/
        @Override
        public String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(fileURL);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setDoOutput(true);
                connection.connect();

                //this will be useful so that you can show a typical 0-100% progress bar
                int fileLength = connection.getContentLength();

                FileOutputStream fos = new FileOutputStream(new File(rootDir + "/Download/", fileName));
                Log.e("file", "doInBackground: FileOutputStream===> "+ fos);
                InputStream is = connection.getInputStream();
                Log.e("file", "doInBackground: FileInputStream===> "+ is);
                byte[] buffer = new byte[1024];
                long total = 0;

                while ((count = is.read(buffer)) > 0) {
                    total += count;
                    // Gives the percent of Content-Length so far: 250000 of 1000000 bytes gives
                    // 250000*100/1000000 = 25. total is a long, so total*100 stays in range before
                    // the division.
                    publishProgress("" + (int) ((total * 100) / fileLength));
                    fos.write(buffer, 0, count);
                }

                fos.close();

            } catch (IOException e) {
                Log.e("exception", "doInBackground: Exception ==> "+e.getMessage());
            }
            return null;
        }


        @Override
        public void onProgressUpdate(String... progress) {
            // The percent arrives as the decimal string built in publishProgress and is parsed
            // back to an int on the UI thread.
            mProgressDialog.setProgress(Integer.parseInt(progress[0]));
        }


        @Override
        public void onPostExecute(String file_url) {
            mProgressDialog.dismiss();

            Toast.makeText(MusicPlayerActivity.this, "Download Finished.. Check 'Download' Folder", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Works in two steps: the background thread reads the redirect target, then the UI thread
     * queues that target with DownloadManager under fileName.
     */
    class DownloadNoProgress extends AsyncTask<String, Integer, String> {

        // Resolves the redirect target of fileURL without following it
        @Override
        public String doInBackground(String... arg0) {
            String url3 = "";
            Log.d("SERVER_JSON","fileURL:"+fileURL);
            try {


                HttpURLConnection con = (HttpURLConnection) new URL(fileURL).openConnection();
                // With redirects off, the Location header of a 3xx reply carries the target URL.
                // getHeaderField sends the request itself. A reply with no Location gives null,
                // and an exception keeps the empty string.
                con.setInstanceFollowRedirects(false);
                url3 = con.getHeaderField("Location");
                con.disconnect();

            } catch (Exception e1) {
                e1.printStackTrace();
            }

            return url3;
        }

        @Override
        public void onPostExecute(final String fileURL) {

            Log.d("SERVER_JSON","fileURL-FINAL:"+fileURL);
            try {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fileURL));
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                request.setAllowedOverRoaming(false);
                request.setTitle(fileName);
                request.setVisibleInDownloadsUi(true);

                // UtilConstant.CUSTOM_DOWNLOAD_FOLDER chooses between the literal "/Download" name
                // and the standard Downloads constant as the public directory.
                if(UtilConstant.CUSTOM_DOWNLOAD_FOLDER)
                    request.setDestinationInExternalPublicDir("/Download", fileName);
                else
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

                refid = downloadManager.enqueue(request);
                // One-shot receiver: it unregisters itself on the first download-complete
                // broadcast, whichever download that broadcast is for.
                BroadcastReceiver onComplete = new BroadcastReceiver() {
                    public void onReceive(Context ctxt, Intent intent) {
                        unregisterReceiver(this);
                    }
                };

                registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            }
            catch (Exception e){
                Log.e("exception", "onPostExecute: Exception ==> "+e.getMessage());
            }

        }
    }


}
