/*
 * Shows a list of LocalFile items as square thumbnails in a grid, and tracks a selection mode in a
 * SparseBooleanArray keyed by adapter position. Outside selection mode, tapping a thumbnail opens
 * a video in VideoPlayerActivity or starts a swipeable image viewer on photos. Inside it, the tap
 * toggles that item's selection. onCreateViewHolder records the parent width and the card margins,
 * and onBindViewHolder uses them to size every cell. The selection is rebuilt empty whenever the
 * list or the mode changes, and a cached all-selected flag is refreshed after each toggle.
 */
package cn.com.vellavia.nightvision.features.browser.localgridview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import cn.com.vellavia.nightvision.R;
import cn.com.vellavia.nightvision.features.browser.mediamanager.LocalFile;
import cn.com.vellavia.nightvision.features.mediaviewer.VideoPlayerActivity;
import cn.com.vellavia.nightvision.utilities.GlideApp;
import cn.com.vellavia.nightvision.utilities.GlideImageSizeSignature;

import com.facebook.common.util.UriUtil;
import com.stfalcon.frescoimageviewer.ImageViewer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalMediaAdapter extends RecyclerView.Adapter<LocalMediaAdapter.ViewHolder> {
  private static final String TAG = LocalMediaAdapter.class.getSimpleName();

  /**
   * Taken from the parent in onCreateViewHolder; Glide and showMediaAt use it, so it is null until
   * the first holder exists.
   */
  private Context mContext;
  /**
   * These three are overwritten by each onCreateViewHolder call, so they hold the values seen when
   * the latest holder was created.
   */
  private int mParentWidth;
  private int mMarginLeft;
  private int mMarginRight;
  private int mSpanCount;
  private List<LocalFile> mMediaFileList;
  /**
   * Holds true for each selected position; a position with no entry reads as false.
   */
  private SparseBooleanArray mSelectionArray;

  private boolean isSelectionMode = false;
  /**
   * Cached result of selectedAllMediaFiles. It is refreshed by toggles and by setAllItemsChecked,
   * and the activity can overwrite it through setSelectedAll.
   */
  private boolean selectedAll;

  /**
   * One listener is shared by every holder. The holder is stored as the button's tag in
   * onBindViewHolder, so the position is read when the click happens, not when the holder was
   * bound.
   */
  private View.OnClickListener clickedSelectionButton = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if (v.getTag() instanceof ViewHolder) {
        int position = ((ViewHolder) v.getTag()).getAdapterPosition();
        toggleSelectionState(position);
      }
    }
  };

  public static class ViewHolder extends RecyclerView.ViewHolder {
    public View contentView;
    public ImageView thumbnailImage;
    public ImageButton selectionButton;

    public ViewHolder(View view) {
      super(view);
      contentView = view;
      thumbnailImage = view.findViewById(R.id.thumbnail);
      selectionButton = view.findViewById(R.id.selectionButton);
    }
  }

  /**
   * Leaves the list and the selection array null until setMediaFileList is called; getItemCount
   * reports 0 meanwhile.
   */
  public LocalMediaAdapter(int column) {
    mSpanCount = column;
  }

  public LocalMediaAdapter(List<LocalFile> fileList, int column) {
    mSpanCount = column;
    mMediaFileList = fileList;
    mSelectionArray = (mMediaFileList != null ? new SparseBooleanArray(mMediaFileList.size()) : null);
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    mContext = parent.getContext();
    // This is 0 if the parent has not been laid out yet, and the cell width below is then computed
    // from 0.
    mParentWidth = parent.getWidth();

    View cardView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.card_local_media, parent, false);

    ViewGroup.MarginLayoutParams vlp = (ViewGroup.MarginLayoutParams) cardView.getLayoutParams();

    mMarginLeft = vlp.leftMargin;
    mMarginRight = vlp.rightMargin;

    return new ViewHolder(cardView);
  }

  @Override
  public void onBindViewHolder(final ViewHolder holder, int position) {
    // Parent 1080, margins 2+2 and 3 columns give (1080 - 12 + 2) / 3 = 1070 / 3 = 356 with
    // integer division; cells are made square.
    int width = (mParentWidth - (mMarginLeft + mMarginRight) * mSpanCount + (mSpanCount - 1))/ mSpanCount;

    holder.contentView.getLayoutParams().width = width;
    holder.contentView.getLayoutParams().height = width;

    final LocalFile localFile = mMediaFileList.get(position);

    int placeHolderId = localFile.isVideo() ? R.mipmap.placeholder_video : R.mipmap.placeholder_photo;

    // The file size is used as the cache signature, so a file rewritten under the same path gets a
    // new cache entry instead of the old bitmap.
    GlideApp.with(mContext)
            .asBitmap()
            .load(localFile.getFullPath())
            .thumbnail(0.5f)
            .centerCrop()
            .placeholder(placeHolderId)
            .signature(new GlideImageSizeSignature(localFile.getSize()))
            .override(holder.thumbnailImage.getWidth(), holder.thumbnailImage.getHeight())
            .error(R.mipmap.media_error)
            .into(holder.thumbnailImage);

    // The position is read at click time so the tap follows the item after earlier removals.
    holder.thumbnailImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (isSelectionMode) {
          toggleSelectionState(holder.getAdapterPosition());
        } else {
          showMediaAt(holder.getAdapterPosition());
        }
      }
    });

    // Holders are recycled, so the button's tag, icon and visibility are set again on every bind.
    if (isSelectionMode) {
      holder.selectionButton.setTag(holder);
      holder.selectionButton.setOnClickListener(clickedSelectionButton);
      if (mSelectionArray.get(position)) {
        holder.selectionButton.setImageResource(R.mipmap.media_selected_small_on);
      } else {
        holder.selectionButton.setImageResource(R.mipmap.media_selected_small_off);
      }
      holder.selectionButton.setVisibility(View.VISIBLE);
    } else {
      holder.selectionButton.setVisibility(View.GONE);
    }
  }

  @Override
  public int getItemCount() {
    return (mMediaFileList == null) ? 0 : mMediaFileList.size();
  }

  /**
   * A new list always starts with nothing selected.
   */
  public void setMediaFileList(List<LocalFile> fileList) {
    mMediaFileList = fileList;
    mSelectionArray = (mMediaFileList != null ? new SparseBooleanArray(mMediaFileList.size()) : null);
    notifyDataSetChanged();
  }

  /**
   * The full rebind makes onBindViewHolder recompute the cell width for the new column count.
   */
  public void setSpanCount(int spanCount) {
    mSpanCount = spanCount;
    this.notifyDataSetChanged();
  }

  public boolean isSelectionMode() {
    return isSelectionMode;
  }

  /**
   * Entering and leaving the mode both discard any earlier selection.
   */
  public void setSelectionMode(boolean selectionMode) {
    isSelectionMode = selectionMode;
    mSelectionArray = (mMediaFileList != null ? new SparseBooleanArray(mMediaFileList.size()) : null);
    this.notifyDataSetChanged();
  }

  /**
   * Returns the live array. Toggles show through it, but a replacement made by setMediaFileList or
   * setSelectionMode does not.
   */
  public SparseBooleanArray getCheckedItemPositions() {
    return mSelectionArray;
  }

  /**
   * SparseBooleanArray keeps its keys in ascending order, so the files come back in list order.
   * With a null list or array this throws.
   */
  public List<LocalFile> getSelectedItems() {
    List<LocalFile> selectedMedia = new ArrayList<>();

    for (int i = 0; i < mSelectionArray.size(); i++) {
      int key = mSelectionArray.keyAt(i);
      if (mSelectionArray.get(key)) {
        selectedMedia.add(mMediaFileList.get(key));
      }
    }

    return selectedMedia;
  }

  /**
   * Checking puts every position from 0 to size-1, while unchecking empties the array. The
   * all-selected flag is then recomputed.
   */
  public void setAllItemsChecked(boolean checked) {
    if (checked) {
      for (int i = 0; i < mMediaFileList.size(); i++) {
        mSelectionArray.put(i, true);
      }
    } else {
      mSelectionArray.clear();
    }

    this.notifyDataSetChanged();

    selectedAll = selectedAllMediaFiles();
  }

  /**
   * The caller removes the file from its own list. This drops the selection entry for that
   * position, moves the entries after it down by one, and animates the removal.
   */
  public void removeItemInPosition(int position) {
    // Selected {1,3,4} with position 3 removed: the delete leaves {1,4}, and the shift maps 4 to
    // 3, giving {1,3} to match the shortened list.
    mSelectionArray.delete(position);
    SparseBooleanArray shifted = new SparseBooleanArray(mSelectionArray.size());
    for (int i = 0; i < mSelectionArray.size(); i++) {
      int key = mSelectionArray.keyAt(i);
      shifted.put(key > position ? key - 1 : key, mSelectionArray.valueAt(i));
    }
    mSelectionArray = shifted;

    // Tells the RecyclerView to animate out one cell and renumber the ones after it; the file list
    // must already be one shorter.
    notifyItemRemoved(position);
  }

  /**
   * Deleting instead of storing false keeps only selected positions in the array.
   */
  private void toggleSelectionState(int position) {
    // A holder that is being removed has no position, and no file to select.
    if (position == RecyclerView.NO_POSITION) return;
    if (mSelectionArray.get(position)) {
      mSelectionArray.delete(position);
    } else {
      mSelectionArray.put(position, true);
    }
    this.notifyItemChanged(position);

    selectedAll = selectedAllMediaFiles();
  }

  /**
   * True only when every position from 0 to count-1 is marked; an empty list counts as all
   * selected.
   */
  private boolean selectedAllMediaFiles() {
    int count = mMediaFileList.size();
    for (int i = 0; i < count; i++) {
      if (!mSelectionArray.get(i)) {
        return false;
      }
    }
    return true;
  }

  public boolean isSelectedAll() {
    return selectedAll;
  }

  public void setSelectedAll(boolean selectedAll) {
    this.selectedAll = selectedAll;
  }

  private void showMediaAt(int index) {
    // A stale tap can report a position past the end after removals, so out-of-range indices are
    // ignored.
    if (index == RecyclerView.NO_POSITION || index >= mMediaFileList.size()) {
      return;
    }

    LocalFile file = mMediaFileList.get(index);
    if (file.isVideo()) {
      String fullPath = file.getFullPath();
      String fileName = file.getName();
      VideoPlayerActivity.intentTo(mContext, fullPath, fileName);
    } else {
      // Photo
      new ImageViewer.Builder<>(mContext, mMediaFileList)
              .setFormatter(new ImageViewer.Formatter<LocalFile>() {
                @Override
                public String format(LocalFile customImage) {
                  return UriUtil.getUriForFile(new File(customImage.getFullPath())).toString();
                }
              })
              .setStartPosition(index)
              .show();
    }
  }
}
