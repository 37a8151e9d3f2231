/*
 * Drives the real home screen under Robolectric: it finds the settings page among the attached
 * fragments, clicks its left navigation button and takes the activity that click started as the
 * About screen. It then checks the name and version text and that the About back button finishes
 * the activity.
 */
package cn.com.vellavia.nightvision.features.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.widget.TextView;

import cn.com.vellavia.nightvision.R;
import cn.com.vellavia.nightvision.features.home.HomeActivity;
import cn.com.vellavia.nightvision.features.settings.SettingsFragment;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void settingsLeftButtonOpensAboutWithTheAppsNameAndVersion() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Every attached SettingsFragment is clicked; the page's view must exist, as the lookup is
        // made on it.
        for (Fragment page : home.getFragmentManager().getFragments()) {
            if (page instanceof SettingsFragment) {
                page.getView().findViewById(R.id.navigation_left_button).performClick();
            }
        }
        AboutActivity about = (AboutActivity) Host.openNextStarted("About").get();

        assertTrue(((TextView) about.findViewById(R.id.about_app_name_text)).getText().toString().startsWith("NightVision"));
        // The version text is the version name followed by the code in parentheses.
        assertEquals("1.0 (1)", ((TextView) about.findViewById(R.id.about_app_version_text)).getText().toString());
        about.findViewById(R.id.navigation_left_button).performClick();
        // isFinishing is true right after finish(), without driving the lifecycle any further.
        assertTrue(about.isFinishing());
    }
}
