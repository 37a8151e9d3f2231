/*
 * Base activity for a grid of local media files; a subclass supplies the files by implementing
 * reloadMediaList and passing the result to reloadGridView. It builds a vertical
 * StaggeredGridLayoutManager with 3 columns in portrait or 5 in landscape, with equal spacing
 * between cells, and rebuilds the grid when the orientation changes. The right navigation button
 * toggles the adapter's selection mode and shows the bottom bar, whose select-all and delete
 * buttons act on the selection. Deletion removes files on a background thread and posts each list
 * and adapter update back to the main thread. Closing the activity posts a BrowserSelectedEvent on
 * the bus.
 */
package cn.com.vellavia.nightvision.features.browser.localgridview;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import cn.com.vellavia.nightvision.R;
import cn.com.vellavia.nightvision.eventbus.BusProvider;
import cn.com.vellavia.nightvision.eventbus.events.BrowserSelectedEvent;
import cn.com.vellavia.nightvision.features.base.NavigationActivity;
import cn.com.vellavia.nightvision.features.base.StatusBarUtil;
import cn.com.vellavia.nightvision.features.browser.basegridview.GridSpacingItemDecoration;
import cn.com.vellavia.nightvision.features.browser.mediamanager.LocalFile;
import cn.com.vellavia.nightvision.features.common.BackgroundThread;
import cn.com.vellavia.nightvision.features.common.MainThread;
import cn.com.vellavia.nightvision.utilities.Utilities;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/*
 * Grid browser for local media files, with selection and deletion
 */
public abstract class LocalMediaGridActivity extends NavigationActivity {
  private static final int COLUMN = 3;
  private static final int COLUMN_LANDSCAPE = 5;

  /**
   * Converted to pixels in onCreate; at density 3.0 this gives 6px.
   */
  private static final int GRID_SPACE_IN_DP = 2;

  RecyclerView mRecyclerView;
  View mBottomView;
  protected ImageButton mSelectAllButton;
  protected ImageButton mDeleteButton;

  /**
   * Must be set before initRecyclerView runs, because the spacing decoration copies it at
   * construction.
   */
  private int gridSpaceInPx;

  private StaggeredGridLayoutManager mLayoutManager;
  private LocalMediaAdapter mAdapter;
  private GridSpacingItemDecoration mItemDecoration;

  private View.OnClickListener leftButtonClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      LocalMediaGridActivity.this.finish();
    }
  };

  private View.OnClickListener rightButtonClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // setSelectionMode also clears the selection, so each entry into the mode starts with
      // nothing selected.
      boolean selectionMode = !mAdapter.isSelectionMode();
      mAdapter.setSelectionMode(selectionMode);
      if (selectionMode) {
        mBottomView.setVisibility(View.VISIBLE);
        mNavigationRightButton.setImageResource(R.mipmap.media_cancel);
      } else {
        mBottomView.setVisibility(View.GONE);
        mNavigationRightButton.setImageResource(R.mipmap.media_select);
      }
      // Clears the cached all-selected flag on leaving the mode, so the next select-all tap checks
      // everything.
      if (!selectionMode) {
        mAdapter.setSelectedAll(false);
      }
    }
  };

  /**
   * Deletion finds files here by indexOf and removes them from this list before telling the
   * adapter, so it must be the same list object passed to reloadGridView.
   */
  protected List<LocalFile> mLocalFileList;

  String detailSelectOneFile;
  String titleDeletionConfirm;
  String detailDeletionConfirm;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_local_media_grid);
    ButterKnife.bind(this);
    StatusBarUtil.setTranslucentStatus(this);

    gridSpaceInPx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, GRID_SPACE_IN_DP, getResources().getDisplayMetrics());

    // The grid is built before performLayout because setRecyclerViewSpanCount needs the layout
    // manager, decoration and adapter to exist.
    initRecyclerView();
    configNavigationBar();
    performLayout(Utilities.isLandscape(this));

    reloadMediaList();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    // Rebuilds the grid and resizes the navigation bar from the new orientation.
    super.onConfigurationChanged(newConfig);

    boolean landscape = (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    performLayout(landscape);
  }

  private void performLayout(boolean landscape) {
    if (landscape) {
      // In landscape the window goes full screen and uses the wider grid; portrait reverses both.
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      setRecyclerViewSpanCount(COLUMN_LANDSCAPE);
    } else {
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      setRecyclerViewSpanCount(COLUMN);
    }

    setNavigationBarHeight(landscape);
  }

  private void setNavigationBarHeight(boolean landscape) {
    int h_in_dp = landscape ? 32 : 80;
    // The navigation bar is 32dp tall in landscape and 80dp in portrait, converted with the
    // current display density.
    mTopNavigationView.getLayoutParams().height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            h_in_dp, getResources().getDisplayMetrics());
  }

  private void setBottomViewHeight(boolean landscape) {
    int h_in_dp = landscape ? 32 : 49;
    mBottomView.getLayoutParams().height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            h_in_dp, getResources().getDisplayMetrics());
  }

  private void initRecyclerView() {
    // The item count may change, but cell sizes do not depend on the contents.
    mRecyclerView.setHasFixedSize(true);

    int span = Utilities.isLandscape(this) ? COLUMN_LANDSCAPE : COLUMN;

    mLayoutManager = new StaggeredGridLayoutManager(span, StaggeredGridLayoutManager.VERTICAL);
    mRecyclerView.setLayoutManager(mLayoutManager);

    mItemDecoration = new GridSpacingItemDecoration(span, gridSpaceInPx, true);
    mRecyclerView.addItemDecoration(mItemDecoration);

    mAdapter = new LocalMediaAdapter(span);
    mRecyclerView.setAdapter(mAdapter);
  }

  private void setRecyclerViewSpanCount(int span) {
    // The decoration's column count is fixed when it is built, so a new one replaces the old one.
    mRecyclerView.removeItemDecoration(mItemDecoration);

    mItemDecoration = new GridSpacingItemDecoration(span, gridSpaceInPx, true);
    mRecyclerView.addItemDecoration(mItemDecoration);

    mAdapter.setSpanCount(span);

    mLayoutManager.setSpanCount(span);

    // Attaching the same adapter again makes the RecyclerView drop its current views and rebind
    // them, so every cell picks up the new width.
    mRecyclerView.setAdapter(mAdapter);
  }

  @Override
  protected void onDestroy() {
    // The event is posted before super.onDestroy, while the activity still exists.
    BusProvider.getBus().post(new BrowserSelectedEvent());

    super.onDestroy();
  }

  private void configNavigationBar() {
    mNavigationLeftButton.setImageResource(R.drawable.selector_back);
    mNavigationLeftButton.setVisibility(View.VISIBLE);
    mNavigationLeftButton.setOnClickListener(leftButtonClickListener);

    mNavigationRightButton.setImageResource(R.mipmap.media_select);
    mNavigationRightButton.setVisibility(View.VISIBLE);
    mNavigationRightButton.setOnClickListener(rightButtonClickListener);
  }

  protected void clickedSelectAllButton(View view) {
    // Uses the adapter's cached flag, so one tap selects everything and the next tap clears it.
    boolean selectedAll = mAdapter.isSelectedAll();
    mAdapter.setAllItemsChecked(!selectedAll);
  }

  protected void clickedDeleteButton(View view) {
    // Outside selection mode the delete button does nothing.
    if (!mAdapter.isSelectionMode()) {
      return;
    }

    final List<LocalFile> localFileList = mAdapter.getSelectedItems();

    // Delete from the highest index down so earlier removals don't shift later ones
    Collections.sort(localFileList, new Comparator<LocalFile>() {
      @Override
      public int compare(LocalFile item1, LocalFile item2) {
        int index1 = mLocalFileList.indexOf(item1);
        int index2 = mLocalFileList.indexOf(item2);
        // Sorts the files by descending index in mLocalFileList; indexOf compares with equals.
        return (index2 - index1);
      }
    });

    // With no file selected, only a hint dialog is shown.
    if (localFileList.size() >0) {
      new AlertDialog.Builder(this)
              .setTitle(titleDeletionConfirm)
              .setMessage(detailDeletionConfirm)
              .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  BackgroundThread.post(new Runnable() {
                    @Override
                    public void run() {
                      Iterator<LocalFile> iterator = localFileList.iterator();
                      while (iterator.hasNext()) {
                        LocalFile file = iterator.next();
                        // The index is computed here, before earlier main-thread removals may have
                        // run. Descending order keeps it valid: with files at 2 and 5, index 5 is
                        // removed first, and 2 is unaffected.
                        final int index = mLocalFileList.indexOf(file);
                        Utilities.deleteFile(file.getFullPath());
                        MainThread.post(new Runnable() {
                          @Override
                          public void run() {
                            // Each removal is posted to the main thread in the same descending
                            // order, so each index still matches the list when it runs.
                            mLocalFileList.remove(index);
                            mAdapter.removeItemInPosition(index);
                          }
                        });
                      }
                    }
                  });
                }
              })
              .setNegativeButton(R.string.no, null)
              .setCancelable(true)
              .create().show();
    } else {
      // A null title gives a dialog with only the message.
      showAlertDialog(this, null, detailSelectOneFile);
    }
  }

  public void showAlertDialog(Context context, String title, String detail) {
    new AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(detail)
            .setPositiveButton(R.string.ok, null)
            .create().show();
  }

  abstract public void reloadMediaList();

  public void reloadGridView(final List<LocalFile> mediaFileList) {
    // Posted to the main thread, so a subclass may call this from a background thread. It does
    // nothing until an adapter is attached.
    MainThread.post(new Runnable() {
      @Override
      public void run() {
        LocalMediaAdapter adapter = (LocalMediaAdapter) mRecyclerView.getAdapter();
        if (adapter != null) {
          adapter.setMediaFileList(mediaFileList);
        }
      }
    });
  }
}
