/*
 * Robolectric tests of the preview page against the simulated camera. Before each test an
 * accelerometer is registered, the home screen is opened through CameraRule, the
 * PreviewerFragment's view is found and the stream's progress bar is awaited. Helpers click views
 * and read each ImageView's icon by its resource id. The tests cover the record blink, the photo
 * countdown, the popup settings, zoom, the battery icon, status and card toasts, the screen-turn
 * sensor and the dialog shown when the camera goes away.
 */
package cn.com.vellavia.nightvision.features.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.vellavia.nightvision.CameraRule;
import cn.com.vellavia.nightvision.R;
import cn.com.vellavia.nightvision.features.base.VerticalProgress;
import cn.com.vellavia.nightvision.features.home.HomeActivity;

import host.Host;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PreviewerFragmentTest {
    @Rule
    public CameraRule device = new CameraRule();

    private HomeActivity home;
    private View preview;

    @Before
    public void openPreview() throws Exception {
        // The sensor is added before the screen opens so that the page has an accelerometer to
        // listen to, and the stretch test expects exactly one listener.
        shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        home = device.open(HomeActivity.class);
        for (Fragment page : home.getFragmentManager().getFragments()) {
            if (page instanceof PreviewerFragment) {
                preview = page.getView();
            }
        }
        Host.waitFor("the stream", 5000, () -> preview.findViewById(R.id.previewer_progress_bar).getVisibility() != View.VISIBLE);
    }

    /** The popup's views, which the popup's own lookup does not reach. */
    private static View find(View view, int id) {
        // Depth-first search that matches only views being shown, so a hidden view with the same
        // id is passed over.
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    private View view(int id) {
        return preview.findViewById(id);
    }

    private int icon(int id) {
        ImageView image = (ImageView) view(id);
        // Returns 0 when there is no drawable, so a comparison with a resource id fails instead of
        // throwing.
        return image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private void click(int id) throws Exception {
        view(id).performClick();
        Host.pass(50);
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void recordBlinksUntilStoppedAndPhotoCountsDownToTheShutter() throws Exception {
        click(R.id.preview_action_video);
        Host.waitFor("the blink", 3000, () -> view(R.id.recording_image_view).getVisibility() == View.VISIBLE);
        Host.waitFor("the blink off", 3000, () -> view(R.id.recording_image_view).getVisibility() != View.VISIBLE);
        click(R.id.preview_action_video);
        Host.pass(300);
        // Twelve checks 200 apart after the stop must all find the indicator invisible, so the
        // blinking has ended.
        for (int tick = 0; tick < 12; tick++) {
            Host.pass(200);
            assertEquals(View.INVISIBLE, view(R.id.recording_image_view).getVisibility());
        }

        click(R.id.preview_select_photo);
        assertEquals(View.VISIBLE, view(R.id.previewer_photo_control_panel).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.previewer_video_control_panel).getVisibility());
        click(R.id.preview_action_photo);
        // The countdown must reach "2" and then the flash must show, with the countdown text
        // hidden again.
        Host.waitFor("the countdown", 3000, () -> "2".equals(((TextView) view(R.id.countdown_text_view)).getText().toString()));
        Host.waitFor("the shutter", 3000, () -> view(R.id.flash_view).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, view(R.id.countdown_text_view).getVisibility());
        click(R.id.preview_select_video);
        assertEquals(View.VISIBLE, view(R.id.previewer_video_control_panel).getVisibility());

        // Recording is told after the screen stopped; the blink ends with the page's views.
        device.screen.pause().stop();
        device.camera.send(64, 1);
        Host.pass(300);
        // Time passes after the destroy with no assertion, so the test fails only if the blink
        // code throws once the page's views are gone.
        device.screen.destroy();
        device.screen = null;
        Host.pass(1500);
    }

    @Test
    public void stretchTurnsTheScreenAndItsTurnSensorStopsWithTheScreen() throws Exception {
        // Auto-rotate is turned on before the stretch. The stretch must request landscape and
        // register exactly one sensor listener, and leaving must remove it.
        Settings.System.putInt(home.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        click(R.id.previewer_video_stretch_button);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, home.getRequestedOrientation());
        assertEquals(1, shadowOf(sensors()).getListeners().size());
        device.leave();
        assertTrue(shadowOf(sensors()).getListeners().isEmpty());
    }

    @Test
    public void eachPopupSendsItsValueAndTheButtonFollowsTheAnswer() throws Exception {
        // Each row holds the button to open, the option to click, the camera setting number, the
        // value expected there and the icon the button must then show.
        int[][] choices = {
                {R.id.preview_resolution_button, R.id.preview_resolution_sd_text_view, 8, 0, R.mipmap.preview_resolution_sd},
                {R.id.preview_quality_button, R.id.preview_quality_high_text_view, 9, 2, R.mipmap.preview_quality_high},
                {R.id.previewer_video_wb_button, R.id.white_balance_tungsten_text_view, 32, 5, R.mipmap.preview_wb_tungsten},
                {R.id.previewer_photo_wb_button, R.id.white_balance_cloudy_text_view, 32, 2, R.mipmap.preview_wb_cloudy},
                {R.id.previewer_video_resolution_button, R.id.video_resolution_sd_text_view, 16, 0, R.mipmap.video_resolution_sd},
                {R.id.previewer_photo_resolution_button, R.id.video_resolution_sd_text_view, 24, 0, R.mipmap.photo_resolution_sd},
                {R.id.previewer_photo_burst_button, R.id.photo_burst_5_text_view, 26, 3, R.mipmap.photo_burst_5},
                {R.id.previewer_photo_timelapse_button, R.id.photo_timelapse_20s_text_view, 27, 6, R.mipmap.photo_timelapse_20s},
        };
        for (int[] choice : choices) {
            click(choice[0]);
            View option = Host.waitFor("the popup", 3000, () -> {
                // The popup is in its own window, so every window root is searched for the option.
                for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
                    View found = find(window, choice[1]);
                    if (found != null) {
                        return found;
                    }
                }
                return null;
            });
            option.performClick();
            Host.waitFor("setting " + choice[2], 3000, () -> device.camera.setting(choice[2]) == choice[3]);
            Host.waitFor("the icon", 3000, () -> icon(choice[0]) == choice[4]);
        }
    }

    @Test
    public void zoomSendsTheBarsLevelAndTheBatteryIconFollowsTheCamera() throws Exception {
        VerticalProgress zoom = (VerticalProgress) view(R.id.vp_progress);
        click(R.id.zoom_out);
        click(R.id.zoom_out);
        // Two zoom-out clicks leave the bar at 20, which the camera's setting 95 must receive, and
        // one zoom-in then gives 10.
        assertEquals(20, zoom.getProgress());
        Host.waitFor("zoom 20", 3000, () -> device.camera.setting(95) == 20);
        click(R.id.zoom_in);
        Host.waitFor("zoom 10", 3000, () -> device.camera.setting(95) == 10);

        // Battery value 0xD0 must show the charging icon and 50 must show battery_40.
        device.camera.send(93, 0xD0);
        Host.waitFor("charging", 3000, () -> icon(R.id.previewer_battery_image_view) == R.mipmap.battery_charging);
        device.camera.send(93, 50);
        Host.waitFor("half full", 3000, () -> icon(R.id.previewer_battery_image_view) == R.mipmap.battery_40);
    }

    @Test
    public void theCamerasStatusAndCardAreToldAndStopRecordAndPhoto() throws Exception {
        // The array is indexed by the status code sent, so entries 0 and 1 are unused and codes 2
        // to 4 each expect their toast.
        String[] statuses = {null, null, "The camera is busy", "No card in the camera", "The camera's card is full"};
        for (int status = 2; status <= 4; status++) {
            device.camera.send(3, status);
            String expected = statuses[status];
            Host.waitFor(expected, 3000, () -> expected.equals(toast()));
        }

        // Card state 0 blocks recording with "No card in the camera", and card state 2 blocks the
        // photo with the not-formatted toast.
        device.camera.send(96, 0);
        Host.pass(200);
        click(R.id.preview_action_video);
        assertEquals("No card in the camera", toast());
        device.camera.send(96, 2);
        Host.pass(200);
        click(R.id.preview_action_photo);
        assertEquals("The camera's card is not formatted", toast());
    }

    @Test
    public void theCameraGoingAwayIsToldByADialogAndByTheControls() throws Exception {
        Host.pass(3500);
        device.camera.stop();
        // Stopping the camera must bring up an AlertDialog titled "The camera is not connected",
        // and the record button must then give the same text as a toast.
        AlertDialog dialog = Host.waitFor("the dialog", 8000, () -> (AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("The camera is not connected", shadowOf(dialog).getTitle().toString());

        click(R.id.preview_action_video);
        assertEquals("The camera is not connected", toast());
    }
}
