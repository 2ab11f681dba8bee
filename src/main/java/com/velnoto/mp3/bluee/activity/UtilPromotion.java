/*
 * Builds a dialog from the promotion title, message and button labels read through UtilSettings.
 * The positive button opens the promotion URL with ACTION_VIEW, and the negative button only
 * closes the dialog. When the positive label equals "→Update Now←", ignoring case, the dismiss
 * listener opens the dialog again, so it comes back after either button. Any exception thrown
 * while reading settings or building the dialog is logged rather than passed on.
 */
package com.velnoto.mp3.bluee.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.velnoto.mp3.bluee.R;

public class UtilPromotion {

    public static void showPromotion(final Context context) {
        try {
            final String promoTitle = new UtilSettings().getPromoTitle(context);
            final String promoURL = new UtilSettings().getPromoURL(context);
            final String promoYes = new UtilSettings().getPromoYes(context);
            final String promoNo = new UtilSettings().getPromoNo(context);
            final String promoMessage = new UtilSettings().getPromoMessage(context);

            Log.e("HEREWECOME", "showPromotion: ");
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            alertDialog.setTitle(promoTitle);
            // With cancelable set to false, Back and taps outside do not close the dialog; only
            // its two buttons dismiss it.
            alertDialog.setCancelable(false);
            alertDialog.setIcon(R.mipmap.ic_launcher);
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {

                    // Calls showPromotion again, which rereads the settings and builds a new
                    // dialog. The repeat therefore continues only while the stored positive label
                    // still matches.
                    if (promoYes.equalsIgnoreCase("→Update Now←")) {
                        Log.e("WHYDISMISS", "onDismiss: ");
                        UtilPromotion.showPromotion(context);
                    }
                }
            });
            alertDialog.setMessage(promoMessage);
            alertDialog.setPositiveButton(promoYes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // If no app can handle the URL, startActivity throws
                        // ActivityNotFoundException. The exception is logged, and the button still
                        // dismisses the dialog as usual.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(promoURL)));
                    } catch (ActivityNotFoundException anf) {
                        Log.e("EXCEPTION", "showPromotion: " + anf.getMessage());
                    }
                }
            });
            alertDialog.setNegativeButton(promoNo, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // nothing to do
                }
            });
            alertDialog.create().show();
        } catch (Exception Ex) {
            Log.e("EXCEPTION", "showPromotion: "+Ex.getLocalizedMessage() );
            Log.e("EXCEPTION", "showPromotion: "+Ex.getMessage() );
        }
    }
}
