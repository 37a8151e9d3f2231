/*
 * Robolectric tests of the media browser's local side. Files are written into the app's photo and
 * video folders with chosen modification times, and then the home screen's local tab, the photo
 * and video grids and the grid adapter are driven by clicks and checked. put picks the folder,
 * grid forces a layout so view holders exist, and tap clicks a cell and then lets time pass.
 * leaveWhileListing is also used by RemoteMediaGridTest: it holds a worker on a latch while the
 * tab is detached or removed, then releases it and asserts that no thread threw.
 */
package cn.com.vellavia.nightvision.features.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.vellavia.nightvision.R;
import cn.com.vellavia.nightvision.features.browser.localgridview.LocalMediaAdapter;
import cn.com.vellavia.nightvision.features.browser.localgridview.LocalPhotoGridActivity;
import cn.com.vellavia.nightvision.features.browser.localgridview.LocalVideoGridActivity;
import cn.com.vellavia.nightvision.features.browser.mediamanager.LocalFile;
import cn.com.vellavia.nightvision.features.common.BackgroundThread;
import cn.com.vellavia.nightvision.features.home.HomeActivity;
import cn.com.vellavia.nightvision.features.mediaviewer.VideoPlayerActivity;
import cn.com.vellavia.nightvision.utilities.Utilities;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class LocalMediaTest {

    /**
     * Only names ending in ".avi" go to the video folder, and every other name goes to the image
     * folder, "notes.txt" included. Each file gets 100 zero bytes, and its last-modified time is
     * set to the given value so the grids have an order to sort by.
     */
    private File put(String name, long modified) throws Exception {
        String folder = name.endsWith(".avi") ? Utilities.getVideoPath(RuntimeEnvironment.getApplication())
                : Utilities.getImagePath(RuntimeEnvironment.getApplication());
        File file = new File(folder, name);
        // The folder may not exist yet in a fresh test application, so it is created before the
        // write.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[100]);
        file.setLastModified(modified);
        return file;
    }

    /**
     * A RecyclerView creates its view holders only after measure and layout, so this is called
     * before every lookup to make the holders reflect the adapter's current items.
     */
    private static RecyclerView grid(Activity activity) {
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        grid.measure(480, 800);
        grid.layout(0, 0, 480, 800);
        return grid;
    }

    private static void tap(Activity activity, int position) throws Exception {
        // The holder is null, and this throws, if the position is not laid out inside the 480 by
        // 800 area.
        grid(activity).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail).performClick();
        Host.pass(50);
    }

    /**
     * Returns null while no dialog has been shown, so a wait on the message stays false instead of
     * throwing.
     */
    private static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void theLocalTabCountsTheDownloadedPhotosAndVideos() throws Exception {
        // Two photos, one video and a text file in the image folder: the tab must show 2 and 1, so
        // the text file is not counted.
        put("IMG0001_100.jpg", 1000);
        put("IMG0002_100.jpg", 2000);
        put("CLIP0001_100.avi", 1000);
        put("notes.txt", 1000);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.action_browser).performClick();
        View tab = null;
        // The second child fragment of the browser page is taken as the local tab.
        for (android.app.Fragment page : home.getFragmentManager().getFragments()) {
            if (page instanceof BrowserFragment) {
                tab = page.getChildFragmentManager().getFragments().get(1).getView();
            }
        }
        // A final copy, because the lambda below cannot capture the reassigned tab variable.
        View local = tab;
        Host.waitFor("the counts", 5000, () -> "2".equals(((TextView) local.findViewById(R.id.browser_photo_number)).getText().toString())
                && "1".equals(((TextView) local.findViewById(R.id.browser_video_number)).getText().toString()));
        local.findViewById(R.id.browser_photo_button).performClick();
        assertEquals(LocalPhotoGridActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theGridsListNewestFirstAndATapShowsThePhotoOrPlaysTheVideo() throws Exception {
        // The times are 1000, 3000 and 2000, so newest-first puts CLIP0002 at position 0, and that
        // is the file the tap at position 0 must play.
        put("CLIP0001_100.avi", 1000);
        File newest = put("CLIP0002_100.avi", 3000);
        put("CLIP0003_100.avi", 2000);
        Activity videos = Robolectric.buildActivity(LocalVideoGridActivity.class).setup().get();
        Host.waitFor("the list", 5000, () -> grid(videos).getAdapter().getItemCount() == 3);
        tap(videos, 0);
        Intent play = shadowOf(videos).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        VideoPlayerActivity player = (VideoPlayerActivity) Host.open(play).get();
        assertEquals("CLIP0002_100.avi", ((TextView) player.findViewById(R.id.navigation_title)).getText().toString());
        assertEquals(newest.getAbsolutePath(), play.getStringExtra("path"));
        Host.waitFor("the player", 5000, () -> !player.findViewById(R.id.video_player_progress_bar).isShown());

        // IMG0002 (2000) sorts before IMG0001 (1000), so tapping position 1 opens IMG0001 and the
        // viewer must sit on page 1 of 2.
        put("IMG0001_100.jpg", 1000);
        put("IMG0002_100.jpg", 2000);
        Activity photos = Robolectric.buildActivity(LocalPhotoGridActivity.class).setup().get();
        Host.waitFor("the list", 5000, () -> grid(photos).getAdapter().getItemCount() == 2);
        tap(photos, 1);
        // The photo viewer is read as the first child of the dialog's content view.
        ViewPager viewer = (ViewPager) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, viewer.getAdapter().getCount());
        assertEquals(1, viewer.getCurrentItem());
    }

    @Test
    public void theSelectedFilesAreDeletedAfterTheConfirm() throws Exception {
        File first = put("IMG0001_100.jpg", 1000);
        File second = put("IMG0002_100.jpg", 2000);
        Activity photos = Robolectric.buildActivity(LocalPhotoGridActivity.class).setup().get();
        Host.waitFor("the list", 5000, () -> grid(photos).getAdapter().getItemCount() == 2);

        // The cell is captured while the grid is still out of selection mode.
        View stale = grid(photos).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.thumbnail);
        photos.findViewById(R.id.navigation_right_button).performClick();
        // Tapped before the grid is laid out again, when the cell has no position.
        stale.performClick();
        Host.pass(50);
        // Deleting with nothing chosen must bring up the "Select at least one file" message, which
        // shows that the stale tap selected nothing.
        photos.findViewById(R.id.delete_button).performClick();
        Host.waitFor("select one", 3000, () -> "Select at least one file".equals(message()));

        // Position 0 is IMG0002, the newer file, so only second is deleted and first stays.
        tap(photos, 0);
        photos.findViewById(R.id.delete_button).performClick();
        Host.pass(50);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor("the deletion", 5000, () -> grid(photos).getAdapter().getItemCount() == 1);
        assertFalse(second.exists());
        assertTrue(first.exists());

        photos.findViewById(R.id.select_all_button).performClick();
        Host.pass(50);
        photos.findViewById(R.id.delete_button).performClick();
        Host.pass(50);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor("the deletion", 5000, () -> grid(photos).getAdapter().getItemCount() == 0);
        assertFalse(first.exists());

        // A removal moves the selection of the files after it along with them.
        List<LocalFile> files = new ArrayList<>();
        for (String name : new String[] {"a.jpg", "b.jpg", "c.jpg"}) {
            LocalFile file = new LocalFile();
            file.setName(name);
            files.add(file);
        }
        // The adapter is built directly around the same list, with 3 passed as it stands.
        LocalMediaAdapter adapter = new LocalMediaAdapter(files, 3);
        adapter.setSelectionMode(true);
        adapter.setAllItemsChecked(true);
        // The list loses "a.jpg" before the adapter is told, so the selection must become exactly
        // b and c, which is the list that remains.
        files.remove(0);
        adapter.removeItemInPosition(0);
        assertEquals(files, adapter.getSelectedItems());
    }

    @Test
    public void aListingThatComesAfterTheLocalTabIsGoneIsDropped() throws Exception {
        put("IMG0001_100.jpg", 1000);
        put("CLIP0001_100.avi", 1000);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.action_browser).performClick();
        android.app.Fragment tab = null;
        for (android.app.Fragment page : home.getFragmentManager().getFragments()) {
            if (page instanceof BrowserFragment) {
                tab = page.getChildFragmentManager().getFragments().get(1);
            }
        }
        // The hold is a task posted to BackgroundThread that blocks on the latch, so a listing
        // posted after it waits until the latch opens.
        leaveWhileListing(tab, hold -> BackgroundThread.post(() -> await(hold)));
    }

    /**
     * The tab's view goes, and then the tab itself, each while the listing that the browser's
     * selection asks for waits behind the hold; the result that comes after crashes nothing.
     */
    static void leaveWhileListing(android.app.Fragment tab, Consumer<CountDownLatch> holdTheWorker) throws Exception {
        // Any thread's uncaught exception is stored here through the default handler, and the
        // previous handler is put back in the finally block.
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            // The first pass detaches the tab, which destroys its view but keeps the fragment, and
            // the second pass removes the fragment itself.
            for (boolean removed : new boolean[] {false, true}) {
                CountDownLatch hold = new CountDownLatch(1);
                // The hold is set before the click, so the listing the click asks for is queued
                // behind it.
                holdTheWorker.accept(hold);
                tab.getActivity().findViewById(R.id.action_browser).performClick();
                FragmentTransaction leave = tab.getFragmentManager().beginTransaction();
                (removed ? leave.remove(tab) : leave.detach(tab)).commitNow();
                // The latch opens only after the tab has left, so the listing's result arrives for
                // a view or fragment that is gone.
                hold.countDown();
                Host.pass(1000);
                // The tab is attached again after the detach pass so that the remove pass has a
                // live tab to act on.
                if (!removed) {
                    tab.getFragmentManager().beginTransaction().attach(tab).commitNow();
                }
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertNull(crash[0]);
    }

    /**
     * Lets the Consumer lambdas block without declaring InterruptedException: an interrupt becomes
     * an AssertionError.
     */
    static void await(CountDownLatch latch) {
        try {
            latch.await();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
