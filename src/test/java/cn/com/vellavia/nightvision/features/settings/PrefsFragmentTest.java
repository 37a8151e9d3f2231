/*
 * Robolectric tests of the settings page against the camera. One test presets camera settings
 * before the home screen opens and checks that the page shows them. The other hands each
 * preference a new value and checks that the camera ends up holding it and that the page shows the
 * camera's answer.
 */
package cn.com.vellavia.nightvision.features.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Fragment;
import android.preference.ListPreference;
import android.preference.Preference;

import cn.com.vellavia.nightvision.CameraRule;
import cn.com.vellavia.nightvision.R;
import cn.com.vellavia.nightvision.features.home.HomeActivity;
import cn.com.vellavia.nightvision.preference.GoSwitchPreference;

import host.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrefsFragmentTest {
    @Rule
    public CameraRule device = new CameraRule();

    /**
     * Finds the settings page among the home screen's fragments, then takes the fragment in its
     * child container. Fails with an AssertionError when no settings page exists, and with a
     * ClassCastException if the container holds another fragment type.
     */
    private PrefsFragment prefs(HomeActivity home) {
        for (Fragment page : home.getFragmentManager().getFragments()) {
            if (page instanceof SettingsFragment) {
                return (PrefsFragment) page.getChildFragmentManager().findFragmentById(R.id.settings_fragment_container);
            }
        }
        throw new AssertionError("no settings page");
    }

    /**
     * Reads the list value stored under the key string resource; a preference that is not a
     * ListPreference throws ClassCastException.
     */
    private String value(PrefsFragment prefs, int key) {
        return ((ListPreference) prefs.findPreference(prefs.getString(key))).getValue();
    }

    @Test
    public void openingThePageShowsTheCamerasSettings() throws Exception {
        // Each list value the page shows is one more than the camera's byte: for example, 87 set
        // to 4 must appear as "5", and 81 set to 11 as "12". A date stamp (84) of 0 shows as
        // unchecked.
        device.camera.set(87, 4);
        device.camera.set(81, 11);
        device.camera.set(16, 0);
        device.camera.set(94, 2);
        device.camera.set(24, 3);
        device.camera.set(84, 0);
        PrefsFragment prefs = prefs(device.open(HomeActivity.class));

        // Only the auto-shutdown value is polled, up to 5 s. Its arrival is taken to mean the
        // whole report has been applied, so the other values are asserted at once.
        Host.waitFor("the report", 5000, () -> "5".equals(value(prefs, R.string.pref_key_auto_shutdown)));
        assertEquals("12", value(prefs, R.string.pref_key_language));
        assertEquals("1", value(prefs, R.string.pref_key_video_resolution));
        assertEquals("3", value(prefs, R.string.pref_key_nv_distance));
        assertEquals("4", value(prefs, R.string.pref_key_photo_resolution));
        assertFalse(((GoSwitchPreference) prefs.findPreference(prefs.getString(R.string.pref_key_date_stamp))).isChecked());
    }

    @Test
    public void eachSettingIsSentAndTakesTheCamerasAnswer() throws Exception {
        PrefsFragment prefs = prefs(device.open(HomeActivity.class));
        // Each row holds the preference key resource, the value handed to its listener, the camera
        // setting id, and the byte the camera must end up holding (one less than the list value).
        Object[][] changes = {
                {R.string.pref_key_auto_shutdown, "1", 87, 0},
                {R.string.pref_key_language, "3", 81, 2},
                {R.string.pref_key_video_resolution, "1", 16, 0},
                {R.string.pref_key_nv_distance, "2", 94, 1},
                {R.string.pref_key_photo_resolution, "4", 24, 3},
                {R.string.pref_key_date_stamp, false, 84, 0},
        };
        for (Object[] change : changes) {
            Preference preference = prefs.findPreference(prefs.getString((int) change[0]));
            // Calling the listener directly, rather than clicking, hands the new value to the
            // app's handler without the preference storing it first.
            preference.getOnPreferenceChangeListener().onPreferenceChange(preference, change[1]);
            // Rows run in order, and each one must reach the camera within 5 s before the next is
            // sent.
            Host.waitFor("setting " + change[2], 5000, () -> device.camera.setting((int) change[2]) == (int) change[3]);
            // The date stamp is a GoSwitchPreference, so for it only the camera side is checked.
            if (preference instanceof ListPreference) {
                Host.waitFor("the answer to " + change[2], 5000, () -> change[1].equals(((ListPreference) preference).getValue()));
            }
        }
    }
}
