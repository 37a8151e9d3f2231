/*
 * Behaves exactly as SwitchPreference, adding only the constructor that layout inflation calls
 * with XML attributes.
 */
package cn.com.vellavia.nightvision.preference;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;

/**
 * An on/off setting of the camera.
 */
public class GoSwitchPreference extends SwitchPreference {

    public GoSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
