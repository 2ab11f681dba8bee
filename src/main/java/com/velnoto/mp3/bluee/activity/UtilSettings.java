/*
 * Reads and writes the app's settings in the default SharedPreferences of whichever Context is
 * passed in. The settings cover a cloud id and cloud flags, promotion dialog texts and URL, an ad
 * switch, and rate-dialog flags. Each getter reloads the default preferences into the shared
 * preference field before reading. Each setter opens its own Editor and commits synchronously. The
 * cloud flags depend on each other: enabling cloud also sets a sticky "already enabled" flag
 * unless force-disable is on, and getIsCloudEnabled reports true from that sticky flag even when
 * the stored enabled flag is false.
 */
package com.velnoto.mp3.bluee.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

public class UtilSettings
{

    /**
     * Preference keys. Most keys are held in these fields, but the rate-dialog, force-disable and
     * already-enabled keys are written as string literals inside their getters and setters, so the
     * same literal must appear in both the getter and the setter.
     */
    String isCloudEnabledpref = "thirdy_cloudenabled";
    String isCloudOnlypref = "thirdy_cloudonly";
    String cloudidPref = "thirdy_cloudid";
    /**
     * Returned by getCloudID when no cloud id has been stored.
     */
    String cloudDefault = "";
    String hasPromotion="thirdy_hasPromotion";
    String promoYes="thirdy_promoYes";
    String promoNo="thirdy_promoNo";
    String promoTitle="thirdy_promoTitle";
    String promoMessage="thirdy_promoMessage";
    String promoURL = "thirdy_promoURL";
    String enableAdmob="thirdy_enableAdmob";
    String manyAds="thirdy_manyAds";
    String isRateOnSearchS="thirdy_search_rate";
    String isRateOnDownloadS="thirdy_download_rate";


    /**
     * Every getter reassigns this field, so it holds the preferences from the Context of the most
     * recent read. Setters never use it; they fetch a fresh Editor each time.
     */
    SharedPreferences preference;

    public UtilSettings ()
    {
    }
    public String getPromoURL(Context mContext)
    {
        preference = PreferenceManager.getDefaultSharedPreferences(mContext);
        return preference.getString(promoURL, "");
    }

    public String getPromoYes(Context mContext)
    {
        preference = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Unlike title, message and URL, which default to an empty string, the two button labels
        // fall back to "Yes" and "No" when nothing is stored.
        return preference.getString(promoYes, "Yes");
    }

    public String getPromoNo(Context mContext)
    {
        preference = PreferenceManager.getDefaultSharedPreferences(mContext);
        return preference.getString(promoNo, "No");
    }
    public String getPromoMessage(Context mContext)
    {
        preference = PreferenceManager.getDefaultSharedPreferences(mContext);
        return preference.getString(promoMessage, "");
    }

    public String getPromoTitle(Context mContext)
    {
        preference = PreferenceManager.getDefaultSharedPreferences(mContext);
        return preference.getString(promoTitle, "");
    }

    public Boolean getHasPromotion(Context mContext)
    {
        preference = PreferenceManager.getDefaultSharedPreferences(mContext);
        return preference.getBoolean(hasPromotion, false);
    }

    public Boolean getEnableAdmob(Context mContext)
    {
        preference = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Defaults to true, so ads count as enabled until setEnableAdmob(false) has been stored.
        return preference.getBoolean(enableAdmob, true);
    }

    public String getCloudID(Context mContext)
    {
        preference = PreferenceManager.getDefaultSharedPreferences(mContext);
        return preference.getString(cloudidPref, cloudDefault);
    }

    public Boolean getIsCloudEnabled(Context mContext)
    {
        preference = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Example: already-enabled is true, force-disable is false and the stored enabled flag is
        // false, so the result is true. If force-disable is true, the stored enabled flag decides
        // the result instead, and that flag can still be true.
        if(getisCloudAlreadyEnabled(mContext)&&!getForceDisable(mContext)){
            return true;
        }else{
        return preference.getBoolean(isCloudEnabledpref, false);
        }
    }

    public Boolean getIsShowRateDialog(Context mContext)
    {
        preference = PreferenceManager.getDefaultSharedPreferences(mContext);
        return preference.getBoolean("fmd_rate_dialog", false);
    }

    public Boolean getForceDisable(Context mContext)
    {
        preference = PreferenceManager.getDefaultSharedPreferences(mContext);
        return preference.getBoolean("fmd_ForceDisable", false);
    }

    public Boolean getisCloudAlreadyEnabled(Context mContext)
    {
        preference = PreferenceManager.getDefaultSharedPreferences(mContext);
        return preference.getBoolean("fmd_alreadyenabled", false);
    }

    public void setisCloudAlreadyEnabled(Context mContext, Boolean alr)
    {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.putBoolean("fmd_alreadyenabled", alr);
        // commit writes to disk synchronously on the calling thread; its boolean result is ignored
        // here and in every other setter.
        editor.commit();
    }

    public void setIsCloudOnly(Context mContext, Boolean enabled)
    { Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.putBoolean(isCloudOnlypref, enabled);
        editor.commit();
    }

    public void setisCloudEnabled(Context mContext, Boolean enabled)
    { Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.putBoolean(isCloudEnabledpref, enabled);
        editor.commit();
        // Only a true value with force-disable off sets the sticky flag. Passing false never
        // clears it, so after one enable the cloud stays reported as on until force-disable is
        // set.
        if (enabled&&!getForceDisable(mContext)){
            setisCloudAlreadyEnabled(mContext, true);
        }
    }

    public void setIsShowRateDialog(Context mContext, Boolean enabled)
    { Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.putBoolean("fmd_rate_dialog", enabled);
        editor.commit();
    }

    public void setForceDisable(Context mContext, Boolean enabled)
    { Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        // Setting force-disable does not clear the already-enabled flag. It only stops
        // getIsCloudEnabled from using that flag.
        editor.putBoolean("fmd_ForceDisable", enabled);
        editor.commit();
    }

    public void setCloudId(Context mContext, String id)
    { Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.putString(cloudidPref, id);
        editor.commit();
    }

    public void setEnableAdmob(Context mContext, Boolean enable)
    { Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.putBoolean(enableAdmob, enable);
        editor.commit();
    }

    public void setHasPromotion(Context mContext, Boolean enable)
    { Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.putBoolean(hasPromotion, enable);
        editor.commit();
    }


    public void setPromoYes(Context mContext, String yes)
    { Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.putString(promoYes, yes);
        editor.commit();
    }

    public void setPromoNo(Context mContext, String no)
    { Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.putString(promoNo, no);
        editor.commit();
    }

    public void setPromoTitle(Context mContext, String title)
    { Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.putString(promoTitle, title);
        editor.commit();
    }

    public void setPromoMessage(Context mContext, String message)
    { Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.putString(promoMessage, message);
        editor.commit();
    }

    public void setPromoURL(Context mContext, String URL)
    { Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.putString(promoURL, URL);
        editor.commit();
    }

    public void setRateOnSearch(Context mContext, Boolean enable)
    { Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.putBoolean(isRateOnSearchS, enable);
        editor.commit();
    }

    public void setRateOnDownload(Context mContext, Boolean enable)
    { Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.putBoolean(isRateOnDownloadS, enable);
        editor.commit();
    }

    /**
     * Both rate flags default to false when nothing has been stored.
     */
    public Boolean getRateOnSearch(Context mContext)
    {
        preference = PreferenceManager.getDefaultSharedPreferences(mContext);
        return preference.getBoolean(isRateOnSearchS, false);
    }

    public Boolean getRateOnDownload(Context mContext)
    {
        preference = PreferenceManager.getDefaultSharedPreferences(mContext);
        return preference.getBoolean(isRateOnDownloadS, false);
    }

}
