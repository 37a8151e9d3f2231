/*
 * Binds a LocalMediaGridActivity's own views after the base class has bound the navigation views.
 * It stores the recycler view, the bottom bar and the select-all and delete buttons, routes their
 * clicks to clickedSelectAllButton and clickedDeleteButton, and loads three dialog strings. unbind
 * clears these fields and listeners and then calls the base class unbind, and a second unbind
 * throws.
 */
package cn.com.vellavia.nightvision.features.browser.localgridview;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.vellavia.nightvision.R;
import cn.com.vellavia.nightvision.features.base.NavigationActivity_ViewBinding;

public class LocalMediaGridActivity_ViewBinding extends NavigationActivity_ViewBinding {
  private LocalMediaGridActivity target;

  private View selectAllButtonView;

  private View deleteButtonView;

  public LocalMediaGridActivity_ViewBinding(LocalMediaGridActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  public LocalMediaGridActivity_ViewBinding(final LocalMediaGridActivity target, View source) {
    // The base class binds the navigation views first; the activity's onCreate relies on them
    // being present.
    super(target, source);

    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mBottomView = Utils.findRequiredView(source, R.id.bottom_view, "field 'mBottomView'");
    view = Utils.findRequiredView(source, R.id.select_all_button, "field 'mSelectAllButton' and method 'clickedSelectAllButton'");
    target.mSelectAllButton = Utils.castView(view, R.id.select_all_button, "field 'mSelectAllButton'", ImageButton.class);
    selectAllButtonView = view;
    // The debouncing listener drops a click that follows another too quickly, so a double tap on
    // delete shows one confirmation dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedSelectAllButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_button, "field 'mDeleteButton' and method 'clickedDeleteButton'");
    target.mDeleteButton = Utils.castView(view, R.id.delete_button, "field 'mDeleteButton'", ImageButton.class);
    deleteButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedDeleteButton(p0);
      }
    });

    // The strings feed the delete confirmation dialog and the hint shown when no file is selected.
    Resources res = source.getContext().getResources();
    target.detailSelectOneFile = res.getString(R.string.media_list_select_one_file);
    target.titleDeletionConfirm = res.getString(R.string.media_browser_deletion_confirm_title);
    target.detailDeletionConfirm = res.getString(R.string.media_browser_deletion_confirm_detail);
  }

  @Override
  public void unbind() {
    LocalMediaGridActivity target = this.target;
    // Reading and clearing target first makes a repeated call fail here, before the base class
    // unbind is reached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mBottomView = null;
    target.mSelectAllButton = null;
    target.mDeleteButton = null;

    selectAllButtonView.setOnClickListener(null);
    selectAllButtonView = null;
    deleteButtonView.setOnClickListener(null);
    deleteButtonView = null;

    // Called last, so the base class clears its own views only after this class has cleared its
    // fields.
    super.unbind();
  }
}
