/*
 * Robolectric tests of the camera-side grids and the browser's device tab, run against the
 * simulated camera that CameraRule provides. put writes random bytes into the camera's media
 * folder for a kind, and local gives the path where a download of that kind lands. grid, count and
 * marks read the laid-out RecyclerView, select enters selection mode and picks all cells or the
 * first one, and answer clicks a button on the dialog that is showing. The tests cover listing,
 * downloading with resume and replace, cancelling, deleting, opening a file, pulling to refresh,
 * the device tab after recreation and listings that arrive after the tab is gone.
 */
package cn.com.vellavia.nightvision.features.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.com.vellavia.nightvision.CameraRule;
import cn.com.vellavia.nightvision.R;
import cn.com.vellavia.nightvision.features.browser.mediamanager.ftpmanager.FTPManager;
import cn.com.vellavia.nightvision.features.browser.remotegridview.RemotePhotoGridActivity;
import cn.com.vellavia.nightvision.features.browser.remotegridview.RemoteVideoGridActivity;
import cn.com.vellavia.nightvision.features.home.HomeActivity;
import cn.com.vellavia.nightvision.features.mediaviewer.VideoPlayerActivity;
import cn.com.vellavia.nightvision.utilities.Utilities;

import host.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class RemoteMediaGridTest {
    @Rule
    public CameraRule device = new CameraRule();

    private byte[] put(String kind, String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        // The generator is seeded with the size, so the content depends only on the size and each
        // call can return bytes to compare downloads against.
        new Random(size).nextBytes(bytes);
        Files.write(new File(device.media(kind), name).toPath(), bytes);
        return bytes;
    }

    /**
     * Only the kind "video" maps to the video folder, and any other kind maps to the image folder.
     */
    private File local(String kind, String name) {
        return new File("video".equals(kind) ? Utilities.getVideoPath(RuntimeEnvironment.getApplication())
                : Utilities.getImagePath(RuntimeEnvironment.getApplication()), name);
    }

    private static RecyclerView grid(android.app.Activity activity) throws Exception {
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        grid.measure(480, 800);
        grid.layout(0, 0, 480, 800);
        return grid;
    }

    private static int count(android.app.Activity activity) throws Exception {
        return grid(activity).getAdapter().getItemCount();
    }

    /**
     * Cells with no holder are counted as unmarked, so only laid-out cells can add to the total.
     */
    private static int marks(android.app.Activity activity) throws Exception {
        int marks = 0;
        for (int i = 0; i < count(activity); i++) {
            RecyclerView.ViewHolder holder = grid(activity).findViewHolderForAdapterPosition(i);
            marks += holder != null && holder.itemView.findViewById(R.id.downloaded_mark).isShown() ? 1 : 0;
        }
        return marks;
    }

    private static void answer(int button) throws Exception {
        // The wait ends only on an AlertDialog that is showing with the requested button visible,
        // so a dialog that is closing or has a different button set is not clicked.
        Dialog dialog = Host.waitFor("a dialog", 5000, () -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest instanceof AlertDialog && latest.isShowing() && ((AlertDialog) latest).getButton(button) != null
                    && ((AlertDialog) latest).getButton(button).getVisibility() == android.view.View.VISIBLE ? latest : null;
        });
        ((AlertDialog) dialog).getButton(button).performClick();
        Host.pass(50);
    }

    private static void select(android.app.Activity activity, boolean all) throws Exception {
        // The right navigation button turns on selection mode, and the cells can be selected only
        // after that.
        activity.findViewById(R.id.navigation_right_button).performClick();
        Host.pass(50);
        if (all) {
            activity.findViewById(R.id.select_all_button).performClick();
        } else {
            grid(activity).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.thumbnail).performClick();
        }
        Host.pass(50);
    }

    @Test
    public void theGridListsTheCamerasFilesAndDownloadsTheSelectedOnes() throws Exception {
        // EMPTY.avi has 0 bytes and the list must hold 2 entries, so a zero-length camera file is
        // left out.
        byte[] first = put("video", "CLIP0001.avi", 3000);
        byte[] second = put("video", "CLIP0002.avi", 5000);
        put("video", "EMPTY.avi", 0);
        RemoteVideoGridActivity grid = device.open(RemoteVideoGridActivity.class);
        Host.waitFor("the list", 5000, () -> count(grid) == 2);

        select(grid, true);
        grid.findViewById(R.id.download_button).performClick();
        // The local name puts the size before the extension: CLIP0002.avi with 5000 bytes becomes
        // CLIP0002_5000.avi.
        Host.waitFor("the downloads", 10000, () -> local("video", "CLIP0002_5000.avi").exists()
                && local("video", "CLIP0001_3000.avi").exists());
        assertArrayEquals(first, Files.readAllBytes(local("video", "CLIP0001_3000.avi").toPath()));
        assertArrayEquals(second, Files.readAllBytes(local("video", "CLIP0002_5000.avi").toPath()));
        Host.waitFor("the result", 5000, () -> ((TextView) grid.findViewById(R.id.info_text_View)).getText().toString().equals("Downloaded 2"));
    }

    @Test
    public void aFileGoneFromTheCameraEndsTheDownloadAsFailed() throws Exception {
        put("video", "CLIP0001.avi", 1000);
        RemoteVideoGridActivity grid = device.open(RemoteVideoGridActivity.class);
        Host.waitFor("the list", 5000, () -> count(grid) == 1);
        // The file is deleted on the camera after it was listed, so the grid still offers it but
        // the transfer cannot fetch it.
        assertTrue(new File(device.media("video"), "CLIP0001.avi").delete());
        select(grid, true);
        grid.findViewById(R.id.download_button).performClick();
        Host.waitFor("the failure", 10000, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && "Download failed".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
    }

    @Test
    public void aPartlyDownloadedFileGoesOnADownloadedOneIsKeptAndOneOfAnotherSizeIsReplaced() throws Exception {
        // IMG0001 has a 1500-byte partial "~" file, IMG0002 a finished file of the right size (the
        // one mark), and IMG0003 a finished file of 10 bytes against 2000 on the camera.
        byte[] photo = put("photo", "IMG0001.jpg", 4000);
        put("photo", "IMG0002.jpg", 6000);
        byte[] third = put("photo", "IMG0003.jpg", 2000);
        local("photo", "x").getParentFile().mkdirs();
        Files.write(local("photo", "IMG0001_4000.jpg~").toPath(), new byte[1500]);
        Files.write(local("photo", "IMG0002_6000.jpg").toPath(), new byte[6000]);
        Files.write(local("photo", "IMG0003_2000.jpg").toPath(), new byte[10]);
        RemotePhotoGridActivity grid = device.open(RemotePhotoGridActivity.class);
        Host.waitFor("the mark", 5000, () -> count(grid) == 3 && marks(grid) == 1);

        select(grid, true);
        grid.findViewById(R.id.download_button).performClick();
        // The first dialog is answered negatively and the second positively. The checks below
        // expect the finished file to stay all zeros and the 10-byte file to be replaced by the
        // camera's bytes.
        answer(DialogInterface.BUTTON_NEGATIVE);
        answer(DialogInterface.BUTTON_POSITIVE);
        Host.waitFor("the download", 10000, () -> local("photo", "IMG0001_4000.jpg").exists());
        byte[] resumed = Files.readAllBytes(local("photo", "IMG0001_4000.jpg").toPath());
        // The first 1500 bytes stay zero and bytes 1500 to 4000 match the camera's file, so the
        // transfer continued from the partial length instead of starting over.
        assertArrayEquals(new byte[1500], java.util.Arrays.copyOf(resumed, 1500));
        assertArrayEquals(java.util.Arrays.copyOfRange(photo, 1500, 4000), java.util.Arrays.copyOfRange(resumed, 1500, 4000));
        assertArrayEquals(new byte[6000], Files.readAllBytes(local("photo", "IMG0002_6000.jpg").toPath()));
        assertArrayEquals(third, Files.readAllBytes(local("photo", "IMG0003_2000.jpg").toPath()));
    }

    @Test
    public void aDownloadStopsWhenCancelledOrWhenTheGridIsLeft() throws Exception {
        // Six million bytes keep the transfer running long enough to cancel it partway.
        put("video", "LONG.avi", 6_000_000);
        RemoteVideoGridActivity grid = device.open(RemoteVideoGridActivity.class);
        Host.waitFor("the list", 5000, () -> count(grid) == 1);
        select(grid, true);
        grid.findViewById(R.id.download_button).performClick();
        // The "~" file growing shows that the transfer is under way before the cancel is sent.
        Host.waitFor("the transfer", 5000, () -> local("video", "LONG_6000000.avi~").length() > 0);
        answer(DialogInterface.BUTTON_NEGATIVE);
        // The && binds first, so the wait accepts "Download cancelled" either as an AlertDialog's
        // title or as the latest dialog's message.
        Host.waitFor("the abort", 5000, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && "Download cancelled".equals(shadowOf(ShadowDialog.getLatestDialog()).getTitle() + "")
                || "Download cancelled".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
        assertFalse(local("video", "LONG_6000000.avi").exists());

        // The second download must grow the "~" file past this length, so it builds on the partial
        // file left by the cancel.
        long partial = local("video", "LONG_6000000.avi~").length();
        grid.findViewById(R.id.select_all_button).performClick();
        Host.pass(50);
        grid.findViewById(R.id.download_button).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        Host.waitFor("the transfer", 5000, () -> local("video", "LONG_6000000.avi~").length() > partial);
        device.leave();
        // Leaving the grid must stop the transfer: the length read after 1500 must not change over
        // the next 500, and no finished file may appear.
        Host.pass(1500);
        long left = local("video", "LONG_6000000.avi~").length();
        Host.pass(500);
        assertEquals(left, local("video", "LONG_6000000.avi~").length());
        assertFalse(local("video", "LONG_6000000.avi").exists());
    }

    @Test
    public void deletingRemovesTheSelectedFilesFromTheCamera() throws Exception {
        put("video", "CLIP0001.avi", 1000);
        put("video", "CLIP0002.avi", 2000);
        RemoteVideoGridActivity grid = device.open(RemoteVideoGridActivity.class);
        Host.waitFor("the list", 5000, () -> count(grid) == 2);

        // Delete with no selection must show the message and remove nothing.
        grid.findViewById(R.id.navigation_right_button).performClick();
        Host.pass(50);
        grid.findViewById(R.id.delete_button).performClick();
        Host.waitFor("select one", 3000, () -> "Select at least one file".equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
        // The navigation button is clicked here and again inside select before the first cell is
        // chosen.
        grid.findViewById(R.id.navigation_right_button).performClick();
        select(grid, false);
        grid.findViewById(R.id.delete_button).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        Host.waitFor("the deletion", 5000, () -> count(grid) == 1);
        // Only one file is left in the camera's video folder, so the delete reached the camera and
        // not just the grid.
        assertEquals(1, device.media("video").list().length);
    }

    @Test
    public void tappingAFileShowsThePhotoOrPlaysTheVideoFromTheCamera() throws Exception {
        put("video", "CLIP0001.avi", 1000);
        RemoteVideoGridActivity grid = device.open(RemoteVideoGridActivity.class);
        Host.waitFor("the list", 5000, () -> count(grid) == 1);
        grid(grid).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.thumbnail).performClick();
        Intent play = shadowOf(grid).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        VideoPlayerActivity player = (VideoPlayerActivity) Host.open(play).get();
        Host.waitFor("the player", 5000, () -> !player.findViewById(R.id.video_player_progress_bar).isShown());
        assertEquals("CLIP0001.avi", ((TextView) player.findViewById(R.id.navigation_title)).getText().toString());
        // The player is given the camera-side path of the file, under a "video" folder, and not a
        // downloaded copy.
        assertTrue(play.getStringExtra("path").endsWith("/video/CLIP0001.avi"));
    }

    @Test
    public void pullingRefreshesTheListAndAnAbsentCameraIsTold() throws Exception {
        put("photo", "IMG0001.jpg", 1000);
        RemotePhotoGridActivity grid = device.open(RemotePhotoGridActivity.class);
        Host.waitFor("the list", 5000, () -> count(grid) == 1);
        put("photo", "IMG0002.jpg", 1000);
        SwipeRefreshLayout swipe = grid.findViewById(R.id.swipe_refresh_layout);
        // The refresh listener is read from SwipeRefreshLayout's private field by reflection so
        // that a refresh can be started without a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        Host.waitFor("the new list", 5000, () -> count(grid) == 2);

        // With the camera stopped, the next refresh must end in the "Could not read the camera's
        // files" alert.
        device.camera.stop();
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        Host.waitFor("the alert", 10000, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && "Could not read the camera's files".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
    }

    /**
     * The first child fragment of the browser page is taken as the device tab, and the wait
     * returns it once the browser page exists.
     */
    private static android.app.Fragment deviceTab(HomeActivity home) throws Exception {
        home.findViewById(R.id.action_browser).performClick();
        return Host.waitFor("the device tab", 3000, () -> {
            for (android.app.Fragment page : home.getFragmentManager().getFragments()) {
                if (page instanceof BrowserFragment) {
                    return page.getChildFragmentManager().getFragments().get(0);
                }
            }
            return null;
        });
    }

    @Test
    public void theDeviceTabCountsTheCamerasFilesAndOpensItsGrids() throws Exception {
        put("photo", "IMG0001.jpg", 1000);
        put("photo", "IMG0002.jpg", 1000);
        put("video", "CLIP0001.avi", 1000);
        // The 0-byte video is again left out of the count, so videos show 1.
        put("video", "EMPTY.avi", 0);
        HomeActivity home = device.open(HomeActivity.class);
        android.view.View tab = deviceTab(home).getView();
        Host.waitFor("the counts", 5000, () -> "2".equals(((TextView) tab.findViewById(R.id.browser_photo_number)).getText().toString())
                && "1".equals(((TextView) tab.findViewById(R.id.browser_video_number)).getText().toString()));
        tab.findViewById(R.id.browser_video_button).performClick();
        assertEquals(RemoteVideoGridActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Android makes the screen again, as after the app's process was ended.
        android.view.View restored = deviceTab((HomeActivity) device.screen.recreate().get()).getView();
        // The recreated screen must fetch the counts again for its new tab.
        Host.waitFor("the counts", 5000, () -> "1".equals(((TextView) restored.findViewById(R.id.browser_video_number)).getText().toString()));
    }

    @Test
    public void aListingThatComesAfterTheDeviceTabIsGoneIsDropped() throws Exception {
        put("photo", "IMG0001.jpg", 1000);
        put("video", "CLIP0001.avi", 1000);
        android.app.Fragment tab = deviceTab(device.open(HomeActivity.class));
        // Here the hold is the FTP disconnect callback blocking on the latch, so the thread
        // running that callback is held while the tab goes.
        LocalMediaTest.leaveWhileListing(tab,
                hold -> FTPManager.getInstance().disconnect(false, error -> LocalMediaTest.await(hold)));
    }
}
