/*
 * Shows the locally stored videos in the grid that LocalMediaGridActivity provides. After the
 * parent's setup it sets the navigation title. reloadMediaList asks MediaManager for the local
 * .avi files, newest first, keeps the list in mLocalFileList and redraws the grid from it.
 */
package cn.com.vellavia.nightvision.features.browser.localgridview;

import android.os.Bundle;

import cn.com.vellavia.nightvision.R;
import cn.com.vellavia.nightvision.features.browser.mediamanager.LocalFile;
import cn.com.vellavia.nightvision.features.browser.mediamanager.MediaManager;
import cn.com.vellavia.nightvision.features.common.BWCommonCallbacks;
import cn.com.vellavia.nightvision.features.common.BWError;

import java.util.List;

public class LocalVideoGridActivity extends LocalMediaGridActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mNavigationTitle.setText(R.string.navigation_title_browser_local_video);
    }

    @Override
    public void reloadMediaList() {
        // The callback runs inside the Runnable that getAllLocalVideoFilesAsync posts to
        // BackgroundThread. The list is null when the video directory does not exist, and that
        // null is stored and passed on as is.
        MediaManager.getInstance().getAllLocalVideoFilesAsync(true, getApplicationContext(), new BWCommonCallbacks.BWCompletionCallbackWith<List<LocalFile>>() {
            @Override
            public void onSuccess(List<LocalFile> localFileList) {
                mLocalFileList = localFileList;
                reloadGridView(localFileList);
            }
            @Override
            public void onFailure(BWError error) {

            }
        });
    }
}
