/*
 * Shows the camera's files in a square grid that subclasses fill: onCreate builds the grid and
 * calls reloadMediaList, which stores the list in mRemoteMediaList and passes it to
 * reloadGridView. The right navigation button switches selection mode, in which the download and
 * delete buttons act on the checked cells through MediaManager. MediaManager's listeners may call
 * back on other threads, so every view change is posted to the main thread. mTransferring lets
 * finishTransfer end each operation once; it then refreshes the files' state and reloads the grid.
 */
package cn.com.vellavia.nightvision.features.browser.remotegridview;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.vellavia.nightvision.R;
import cn.com.vellavia.nightvision.eventbus.BusProvider;
import cn.com.vellavia.nightvision.eventbus.events.BrowserSelectedEvent;
import cn.com.vellavia.nightvision.features.base.NavigationActivity;
import cn.com.vellavia.nightvision.features.base.StatusBarUtil;
import cn.com.vellavia.nightvision.features.browser.basegridview.GridSpacingItemDecoration;
import cn.com.vellavia.nightvision.features.browser.mediamanager.MediaDeletionListener;
import cn.com.vellavia.nightvision.features.browser.mediamanager.MediaDownloadListener;
import cn.com.vellavia.nightvision.features.browser.mediamanager.MediaManager;
import cn.com.vellavia.nightvision.features.browser.mediamanager.MediaManagerHelper;
import cn.com.vellavia.nightvision.features.browser.mediamanager.RemoteFile;
import cn.com.vellavia.nightvision.features.common.BWCommonCallbacks;
import cn.com.vellavia.nightvision.features.common.BWError;
import cn.com.vellavia.nightvision.features.common.MainThread;
import cn.com.vellavia.nightvision.features.mediaviewer.VideoPlayerActivity;
import cn.com.vellavia.nightvision.helper.ProgressHUDHelper;
import cn.com.vellavia.nightvision.utilities.GlideApp;
import cn.com.vellavia.nightvision.utilities.GlideImageSizeSignature;
import cn.com.vellavia.nightvision.utilities.Utilities;

import com.stfalcon.frescoimageviewer.ImageViewer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/*
 * Grid browser for the camera's files: view, download to the phone, delete on the camera.
 */
public abstract class RemoteMediaGridActivity extends NavigationActivity {
    /**
     * The layout manager, the spacing decoration and the cell width in onCreateViewHolder all
     * divide by this one count.
     */
    private static final int COLUMN = 3;
    private static final int GRID_SPACE_IN_DP = 2;

    /**
     * onCreate uses these right after setContentView, so they must be bound to the layout's views
     * by then.
     */
    RecyclerView mRecyclerView;
    View mBottomView;
    protected ImageButton mSelectAllButton;
    protected ImageButton mDownloadButton;
    protected ImageButton mDeleteButton;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected TextView infoTextView;

    /**
     * Texts for the dialogs, the HUD and the info line. detailLocalResumeConfirmFormat is used as
     * a format that receives the number of partial files.
     */
    String detailDownloadAborted;
    String detailDownloadFailed;
    String detailSelectOneFile;
    String titleDeletionConfirm;
    String detailDeletionConfirm;
    String titleLocalOverwriteConfirm;
    String detailLocalOverwriteConfirm;
    String titleLocalResumeConfirm;
    String detailLocalResumeConfirmFormat;
    String detailPrepareToDownload;
    String detailCancelDownload;
    String detailDownload;
    String titleExiting;
    String detailPrepareToDelete;
    String detailDeleting;
    String detailDeleted;

    /**
     * The progress dialog of the running download or deletion. It is replaced at each start and
     * dismissed by finishTransfer and onDestroy.
     */
    protected AlertDialog mHud;
    /**
     * Grid positions index into this list when a cell is opened, and a finished deletion removes
     * the file from it.
     */
    protected List<RemoteFile> mRemoteMediaList;

    private RemoteMediaAdapter mAdapter;
    /**
     * True from the start of a download or deletion until finishTransfer first runs on the main
     * thread. It keeps a second end callback of the same operation from ending it again.
     */
    private boolean mTransferring;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_media_grid);
        StatusBarUtil.setTranslucentStatus(this);

        // Converts the spacing from dp to pixels, truncated by the cast: 2 dp at density 3 gives 6
        // px.
        int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, GRID_SPACE_IN_DP, getResources().getDisplayMetrics());
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(COLUMN, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(COLUMN, space, true));
        mAdapter = new RemoteMediaAdapter();
        mRecyclerView.setAdapter(mAdapter);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadMediaList();
            }
        });
        configNavigationBar();

        // The first load runs once the grid and its adapter exist, since reloadGridView hands the
        // list to mAdapter.
        reloadMediaList();
    }

    @Override
    protected void onDestroy() {
        // Leaving stops what still runs on the camera, a transfer included.
        MediaManager.getInstance().cancelAllTasks();
        ProgressHUDHelper.dismissProgressHUD(mHud);
        BusProvider.getBus().post(new BrowserSelectedEvent());
        super.onDestroy();
    }

    private void configNavigationBar() {
        mNavigationLeftButton.setImageResource(R.drawable.selector_back);
        mNavigationLeftButton.setVisibility(View.VISIBLE);
        mNavigationLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mNavigationRightButton.setImageResource(R.mipmap.media_select);
        mNavigationRightButton.setVisibility(View.VISIBLE);
        mNavigationRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setSelectionMode clears the checked cells, so each entry into selection mode
                // starts with none checked.
                boolean selectionMode = !mAdapter.mSelectionMode;
                mAdapter.setSelectionMode(selectionMode);
                mBottomView.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
                mNavigationRightButton.setImageResource(selectionMode ? R.mipmap.media_cancel : R.mipmap.media_select);
            }
        });
    }

    /**
     * Subclasses fetch the camera's list here, keep it in mRemoteMediaList and hand it to
     * reloadGridView.
     */
    abstract public void reloadMediaList();

    /**
     * Safe from any thread; a new list drops the selection.
     */
    public void reloadGridView(final List<RemoteFile> mediaFileList) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.setMediaFileList(mediaFileList);
            }
        });
    }

    /**
     * Safe from any thread.
     */
    public void showAlertDialog(final Context context, final String title, final String detail) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                // A null listener on the OK button lets the dialog just close.
                new AlertDialog.Builder(context)
                        .setTitle(title)
                        .setMessage(detail)
                        .setPositiveButton(R.string.ok, null)
                        .create().show();
            }
        });
    }

    /**
     * Not cancelable, so the user must press yes or no, and each caller continues its flow from
     * those buttons. A null listener only closes the dialog.
     */
    private void confirm(String title, String detail, DialogInterface.OnClickListener yes, DialogInterface.OnClickListener no) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(detail)
                .setPositiveButton(R.string.yes, yes)
                .setNegativeButton(R.string.no, no)
                .setCancelable(false)
                .create().show();
    }

    protected void clickedSelectAllButton(View view) {
        // With 5 cells of which 3 are checked, isSelectedAll is false, so all 5 get checked;
        // pressing again with all checked clears every check.
        mAdapter.setAllItemsChecked(!mAdapter.isSelectedAll());
    }

    /**
     * The files selected in selection mode; null outside it, and null after asking for one when
     * none is selected.
     */
    private List<RemoteFile> selectedFiles() {
        // Outside selection mode no cell is checked, so there is nothing to act on.
        if (!mAdapter.mSelectionMode) {
            return null;
        }
        // The list returned is new, so callers may remove from it without touching the grid's
        // list.
        List<RemoteFile> files = mAdapter.getSelectedItems();
        if (files.isEmpty()) {
            showAlertDialog(this, null, detailSelectOneFile);
            return null;
        }
        return files;
    }

    /* -------------------- Download -------------------- */

    protected void clickedDownloadButton(View view) {
        // Null means selection mode is off or nothing is checked; the user has already been told
        // in the second case.
        final List<RemoteFile> files = selectedFiles();
        if (files == null) {
            return;
        }
        final List<RemoteFile> downloaded = new ArrayList<>();
        for (RemoteFile file : files) {
            // Only files on the phone at the camera's size may be kept. Clearing the flag on the
            // rest lets confirmResume see them as not yet downloaded.
            if (file.isDownloaded() && !file.isSizeMismatch()) {
                downloaded.add(file);
            } else {
                // A file on the phone of another size than the camera's is downloaded again.
                file.setDownloaded(false);
            }
        }
        // With nothing already on the phone, the overwrite question is skipped.
        if (downloaded.isEmpty()) {
            confirmResume(files);
            return;
        }
        confirm(titleLocalOverwriteConfirm, detailLocalOverwriteConfirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Overwrite: cleared flags make these files download again, and a leftover temp
                // file of theirs brings them into the resume question.
                for (RemoteFile file : downloaded) {
                    file.setDownloaded(false);
                }
                confirmResume(files);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Keep: the local copies stay and those files leave this download. If every file
                // was dropped, download gets an empty list and does nothing.
                files.removeAll(downloaded);
                confirmResume(files);
            }
        });
    }

    /**
     * A partly downloaded file goes on from where it stopped, or starts again from nothing.
     */
    private void confirmResume(final List<RemoteFile> files) {
        final List<RemoteFile> partial = new ArrayList<>();
        for (RemoteFile file : files) {
            // A temp file counts only for a file that will be downloaded, so a kept local copy
            // raises no resume question.
            if (file.isTempExist() && !file.isDownloaded()) {
                partial.add(file);
            }
        }
        if (partial.isEmpty()) {
            download(files);
            return;
        }
        // With 2 partial files, the format's number becomes 2.
        confirm(titleLocalResumeConfirm, String.format(Locale.getDefault(), detailLocalResumeConfirmFormat, partial.size()),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        for (RemoteFile file : partial) {
                            file.setResumeDownload(true);
                        }
                        download(files);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        for (RemoteFile file : partial) {
                            // Deleting the temp file makes the download start from byte zero.
                            file.setResumeDownload(false);
                            Utilities.deleteFile(file.getTempPath());
                        }
                        download(files);
                    }
                });
    }

    private void download(final List<RemoteFile> files) {
        // An empty list can come from keeping every local copy, and then no HUD or transfer
        // starts.
        if (files.isEmpty()) {
            return;
        }
        // Set before the transfer starts, because finishTransfer ignores any end that arrives
        // while the flag is false.
        mTransferring = true;
        // finishTransfer turns this off again at every end.
        Utilities.keepScreenOn(this, true);
        mHud = ProgressHUDHelper.createIndeterminateProgressHUD(this, detailPrepareToDownload, null)
                .setNegativeButton(detailCancelDownload, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling only asks MediaManager to stop; the HUD is closed by
                        // finishTransfer when the listener reports the end.
                        showInfo(titleExiting);
                        MediaManager.getInstance().cancelDownload(null);
                    }
                }).show();

        MediaDownloadListener listener = new MediaDownloadListener() {
            // mName labels the progress line of the current file; mCount counts the files that
            // completed, for the final message.
            private String mName;
            private int mCount;

            @Override
            public void started(final String targetFileName, long targetFileSize) {
                mName = targetFileName;
                updateHud(targetFileName);
            }

            @Override
            public void singleCompleted(File targetFile) {
                mCount++;
                MediaManager.mediaScan(getApplicationContext(), targetFile);
            }

            @Override
            public void transferred(long downloadedLength, long targetFileSize) {
                // Integer percent: 512 of 2048 bytes gives "name 25%". A target size of 0 shows
                // 100 instead of dividing by zero.
                updateHud(String.format(Locale.getDefault(), "%s %d%%", mName,
                        targetFileSize > 0 ? downloadedLength * 100 / targetFileSize : 100));
            }

            @Override
            public void failed() {
                // Failure and abort end with an alert. Completion writes the count into the info
                // line, so 3 files give detailDownload followed by " 3".
                finishTransfer(detailDownloadFailed, true);
            }

            @Override
            public void completed() {
                finishTransfer(detailDownload + " " + mCount, false);
            }

            @Override
            public void aborted() {
                finishTransfer(detailDownloadAborted, true);
            }
        };
        // The first file decides between the video and the image call for the whole list.
        if (files.get(0).isVideo()) {
            MediaManager.getInstance().downloadRemoteVideoFiles(files, listener);
        } else {
            MediaManager.getInstance().downloadRemoteImageFiles(files, listener);
        }
    }

    /* -------------------- Delete -------------------- */

    protected void clickedDeleteButton(View view) {
        final List<RemoteFile> files = selectedFiles();
        if (files == null) {
            return;
        }
        // "No" has no listener, so it only closes the dialog and nothing is deleted.
        confirm(titleDeletionConfirm, detailDeletionConfirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                delete(files);
            }
        }, null);
    }

    private void delete(List<RemoteFile> files) {
        // Deletion does not keep the screen on, though finishTransfer still turns the flag off at
        // its end.
        mTransferring = true;
        mHud = ProgressHUDHelper.createIndeterminateProgressHUD(this, detailPrepareToDelete, null).show();
        MediaDeletionListener listener = new MediaDeletionListener() {
            @Override
            public void started() {
                updateHud(detailDeleting);
            }

            @Override
            public void singleCompleted(final RemoteFile targetFile) {
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        // setMediaFileList also clears the checks, which matters because the
                        // positions after the removed file shift down by one.
                        mRemoteMediaList.remove(targetFile);
                        mAdapter.setMediaFileList(mRemoteMediaList);
                    }
                });
            }

            @Override
            public void singleFailed(RemoteFile targetFile) {
                // One failed file ends the whole deletion with no message. Because mTransferring
                // is then false, a later failed or completed call does nothing.
                finishTransfer(null, false);
            }

            @Override
            public void failed() {
                finishTransfer(null, false);
            }

            @Override
            public void completed() {
                finishTransfer(detailDeleted, false);
            }

            @Override
            public void aborted() {
                finishTransfer(null, false);
            }
        };
        if (files.get(0).isVideo()) {
            MediaManager.getInstance().deleteRemoteVideoFiles(files, listener);
        } else {
            MediaManager.getInstance().deleteRemoteImageFiles(files, listener);
        }
    }

    /* -------------------- Progress -------------------- */

    private void updateHud(final String detail) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                // The check is needed because the post may run when no HUD has been created.
                if (mHud != null) {
                    mHud.setTitle(detail);
                }
            }
        });
    }

    private void showInfo(final String info) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                infoTextView.setText(info);
            }
        });
    }

    /**
     * Ends a transfer from any thread: the HUD goes, the info line or an alert tells how it
     * ended, and the grid shows what is now on the phone and the camera.
     */
    private void finishTransfer(final String result, final boolean alert) {
        Utilities.keepScreenOn(this, false);
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                // Only the first end after a start goes on; for a deletion, singleFailed followed
                // by failed ends it once.
                if (!mTransferring) {
                    return;
                }
                mTransferring = false;
                ProgressHUDHelper.dismissProgressHUD(mHud);
                if (alert) {
                    showAlertDialog(RemoteMediaGridActivity.this, null, result);
                } else if (result != null) {
                    infoTextView.setText(result);
                }
                // Sets the current mode again to clear the checks and redraw every cell.
                mAdapter.setSelectionMode(mAdapter.mSelectionMode);
                // The grid reloads in the callback whether or not the check reported an error, so
                // the marks reflect whatever state the check left.
                MediaManagerHelper.checkRemoteFiles(mRemoteMediaList, new BWCommonCallbacks.BWCompletionCallback() {
                    @Override
                    public void onResult(BWError error) {
                        reloadGridView(mRemoteMediaList);
                    }
                });
            }
        });
    }

    /* -------------------- Grid -------------------- */

    private void showMediaAt(int index) {
        // The position can be NO_POSITION during a layout change. It indexes mRemoteMediaList, so
        // the grid must show that same list.
        if (index == RecyclerView.NO_POSITION || index >= mRemoteMediaList.size()) {
            return;
        }
        RemoteFile file = mRemoteMediaList.get(index);
        if (file.isVideo()) {
            VideoPlayerActivity.intentTo(this, file.getWebPath(), file.getName());
        } else {
            // The viewer pages over mRemoteMediaList, showing each entry from its web path, and
            // opens at the tapped index.
            new ImageViewer.Builder<>(this, mRemoteMediaList)
                    .setFormatter(new ImageViewer.Formatter<RemoteFile>() {
                        @Override
                        public String format(RemoteFile remoteFile) {
                            return remoteFile.getWebPath();
                        }
                    })
                    .setStartPosition(index)
                    .show();
        }
    }

    /**
     * The camera's files in square cells, with a mark on those already on the phone.
     */
    private class RemoteMediaAdapter extends RecyclerView.Adapter<RemoteMediaAdapter.ViewHolder> {
        private List<RemoteFile> mFiles;
        /**
         * Only checked positions are stored, because toggle deletes an entry when it is unchecked.
         * So size() equals the number of checked cells.
         */
        private SparseBooleanArray mSelection = new SparseBooleanArray();
        /**
         * The activity reads this field directly to decide the mode and to restore it in
         * finishTransfer.
         */
        private boolean mSelectionMode;

        class ViewHolder extends RecyclerView.ViewHolder {
            final ImageView thumbnailImage;
            final ImageView downloadedMark;
            final ImageButton selectionButton;

            ViewHolder(View view) {
                super(view);
                thumbnailImage = view.findViewById(R.id.thumbnail);
                downloadedMark = view.findViewById(R.id.downloaded_mark);
                selectionButton = view.findViewById(R.id.selectionButton);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View card = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_remote_media, parent, false);
            // Square cells a third of the grid wide: 1080 px gives 360 × 360. Before the grid is
            // laid out its width is 0, and the layout's own size stays.
            int width = parent.getWidth() / COLUMN;
            if (width > 0) {
                card.getLayoutParams().width = width;
                card.getLayoutParams().height = width;
            }
            return new ViewHolder(card);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            RemoteFile file = mFiles.get(position);
            // The file size is passed as the signature, which is part of Glide's cache key, so a
            // thumbnail cached for another size of the file is not reused.
            GlideApp.with(RemoteMediaGridActivity.this)
                    .load(file.getThumbPath())
                    .centerCrop()
                    .placeholder(file.isVideo() ? R.mipmap.placeholder_video : R.mipmap.placeholder_photo)
                    .signature(new GlideImageSizeSignature(file.getSize()))
                    .error(R.mipmap.media_error)
                    .into(holder.thumbnailImage);
            // Uses the same rule as clickedDownloadButton for a file already on the phone.
            holder.downloadedMark.setVisibility(file.isDownloaded() && !file.isSizeMismatch() ? View.VISIBLE : View.GONE);

            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not at bind time, since removals shift
                    // the items after the view was bound.
                    int index = holder.getAdapterPosition();
                    if (mSelectionMode) {
                        toggle(index);
                    } else {
                        showMediaAt(index);
                    }
                }
            };
            holder.thumbnailImage.setOnClickListener(click);
            holder.selectionButton.setOnClickListener(click);
            holder.selectionButton.setImageResource(mSelection.get(position) ? R.mipmap.media_selected_small_on : R.mipmap.media_selected_small_off);
            holder.selectionButton.setVisibility(mSelectionMode ? View.VISIBLE : View.GONE);
        }

        @Override
        public int getItemCount() {
            // Before the first list arrives, the grid shows no cells.
            return mFiles == null ? 0 : mFiles.size();
        }

        void setMediaFileList(List<RemoteFile> files) {
            mFiles = files;
            // Checks refer to positions in the old list, so they are dropped with it.
            mSelection.clear();
            notifyDataSetChanged();
        }

        void setSelectionMode(boolean selectionMode) {
            mSelectionMode = selectionMode;
            mSelection.clear();
            notifyDataSetChanged();
        }

        private void toggle(int position) {
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (mSelection.get(position)) {
                mSelection.delete(position);
            } else {
                mSelection.put(position, true);
            }
            notifyItemChanged(position);
        }

        boolean isSelectedAll() {
            // An empty grid counts as all checked (0 == 0), so pressing select-all then just
            // clears.
            return mSelection.size() == getItemCount();
        }

        void setAllItemsChecked(boolean checked) {
            mSelection.clear();
            // The loop condition tests checked first, so false leaves the selection empty.
            for (int i = 0; checked && i < getItemCount(); i++) {
                mSelection.put(i, true);
            }
            notifyDataSetChanged();
        }

        List<RemoteFile> getSelectedItems() {
            List<RemoteFile> selected = new ArrayList<>();
            for (int i = 0; i < mSelection.size(); i++) {
                // SparseBooleanArray keeps its keys sorted, so the files come out in grid order.
                selected.add(mFiles.get(mSelection.keyAt(i)));
            }
            return selected;
        }
    }
}
