/*
 * Fills in PrefsFragment's preference key fields from string resources when ButterKnife binds the
 * fragment. No views or listeners are bound, so unbinding has nothing to undo.
 */
package cn.com.vellavia.nightvision.features.settings;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;

import cn.com.vellavia.nightvision.R;

public class PrefsFragment_ViewBinding implements Unbinder {

    @Deprecated
    public PrefsFragment_ViewBinding(PrefsFragment target, View source) {
        // The View form only takes the view's context and delegates, so both constructors set the
        // same keys.
        this(target, source.getContext());
    }

    public PrefsFragment_ViewBinding(PrefsFragment target, Context context) {
        // These strings must equal the keys declared in the settings XML, or findPreference in
        // PrefsFragment returns null for them.
        Resources resources = context.getResources();
        target.mKeyButtonSound = resources.getString(R.string.pref_key_button_sound);
        target.mKeyAutoShutdown = resources.getString(R.string.pref_key_auto_shutdown);
        target.mKeyLanguage = resources.getString(R.string.pref_key_language);

        target.mKeyVideoResolution = resources.getString(R.string.pref_key_video_resolution);
        target.mKeyNVDistance = resources.getString(R.string.pref_key_nv_distance);
        target.mKeyCyclicRecord = resources.getString(R.string.pref_key_cyclic_record);

        target.mKeyExposureCompensation = resources.getString(R.string.pref_key_exposure_compensation);
        target.mKeyPhotoResolution = resources.getString(R.string.pref_key_photo_resolution);
        target.mKeyPhotoQuality = resources.getString(R.string.pref_key_photo_quality);
        target.mKeyWhiteBalance = resources.getString(R.string.pref_key_white_balance);
        target.mKeyMotionDetection = resources.getString(R.string.pref_key_motion_detection);
        target.mKeyDateStamp = resources.getString(R.string.pref_key_date_stamp);

        target.mKeyFormatCard = resources.getString(R.string.pref_key_format);
    }

    @Override
    public void unbind() {

    }
}
