package cn.com.vellavia.nightvision.preference;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * A list setting of the camera; its values are the 1-based entry numbers.
 */
public class GoListPreference extends ListPreference {

    public GoListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
