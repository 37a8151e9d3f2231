/*
 * Fills the inherited media grid with the image file list fetched through MediaManager. onCreate
 * sets the navigation title and empties Fresco's image caches. reloadMediaList keeps the screen
 * on, clears the caches again, shows a progress HUD and requests the list asynchronously. On
 * success it stores the list in the shared mRemoteMediaList and redraws the grid, then redraws
 * again once MediaManagerHelper.checkRemoteFiles reports back. On failure it logs the error and
 * shows an alert, and both outcomes release the screen and dismiss the HUD and refresh spinner.
 */
package cn.com.vellavia.nightvision.features.browser.remotegridview;

import android.os.Bundle;
import android.util.Log;

import butterknife.BindString;

import cn.com.vellavia.nightvision.R;
import cn.com.vellavia.nightvision.features.browser.mediamanager.MediaManager;
import cn.com.vellavia.nightvision.features.browser.mediamanager.MediaManagerHelper;
import cn.com.vellavia.nightvision.features.browser.mediamanager.RemoteFile;
import cn.com.vellavia.nightvision.features.common.BWCommonCallbacks;
import cn.com.vellavia.nightvision.features.common.BWError;
import cn.com.vellavia.nightvision.features.common.MainThread;
import cn.com.vellavia.nightvision.helper.ProgressHUDHelper;
import cn.com.vellavia.nightvision.utilities.Utilities;

import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.List;

public class RemotePhotoGridActivity extends RemoteMediaGridActivity {

    private static final String TAG = RemotePhotoGridActivity.class.getSimpleName();

    /**
     * These three texts are also assigned by RemotePhotoGridActivity_ViewBinding after the parent
     * binding has run.
     */
    @BindString(R.string.media_list_connection_failed_title)
    String titleConnectionFailed;
    @BindString(R.string.media_list_connection_failed_detail)
    String detailConnectionFailed;
    @BindString(R.string.media_list_fetching_photo_list)
    String titleFetchPhotoList;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mNavigationTitle.setText(R.string.navigation_title_browser_remote_photo);

        // Clearing Fresco's memory and disk caches makes the grid fetch its thumbnails again
        // instead of reusing ones from an earlier listing.
        Fresco.getImagePipeline().clearCaches();
    }

    @Override
    public void reloadMediaList() {

        // The screen stays on while the request runs, and each callback below turns it off again.
        Utilities.keepScreenOn(this, true);

        // The caches are cleared on every reload, not only in onCreate, so each refresh of the
        // list drops old thumbnails too.
        Fresco.getImagePipeline().clearCaches();

        // The HUD is kept in the inherited mHud field so that either callback can dismiss this
        // same instance.
        mHud = ProgressHUDHelper.createIndeterminateProgressHUD(this, titleFetchPhotoList, null).show();

        MediaManager.getInstance().getRemoteImageFileList(true, getApplicationContext(), new BWCommonCallbacks.BWCompletionCallbackWith<List<RemoteFile>>() {
            @Override
            public void onSuccess(final List<RemoteFile> remoteMediaList) {

                // dismiss progress hud
                Utilities.keepScreenOn(RemotePhotoGridActivity.this, false);
                // HUD and spinner updates are posted through MainThread.post so they run on the UI
                // thread, whatever thread delivers the result.
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        ProgressHUDHelper.dismissProgressHUD(mHud);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });

                // The list is stored before the first redraw so that the checkRemoteFiles callback
                // redraws from the same shared list it was given.
                mRemoteMediaList = remoteMediaList;

                reloadGridView(mRemoteMediaList);

                // The grid is drawn twice, once right away with the fetched list and again when
                // the check finishes. The reported error is not examined, so the second redraw
                // happens even when the check fails.
                MediaManagerHelper.checkRemoteFiles(mRemoteMediaList, new BWCommonCallbacks.BWCompletionCallback() {
                    @Override
                    public void onResult(BWError error) {
                        reloadGridView(mRemoteMediaList);
                    }
                });
            }

            @Override
            public void onFailure(BWError error) {
                Log.e(TAG, "getRemoteImageFileList error: " + error.getDescription());

                // dismiss progress hud
                Utilities.keepScreenOn(RemotePhotoGridActivity.this, false);
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        ProgressHUDHelper.dismissProgressHUD(mHud);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });

                // On failure, mRemoteMediaList and the grid keep whatever they held before the
                // reload.
                showAlertDialog(RemotePhotoGridActivity.this, titleConnectionFailed, detailConnectionFailed);
            }
        });
    }
}
