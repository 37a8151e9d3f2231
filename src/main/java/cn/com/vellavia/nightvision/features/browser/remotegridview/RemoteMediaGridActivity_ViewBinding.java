/*
 * Connects a RemoteMediaGridActivity to its views and string resources. The constructor first lets
 * the parent binding fill the navigation fields. It then looks up the grid, bottom bar,
 * swipe-refresh layout, info text and three action buttons in the given root view and stores them
 * in the activity's fields. It also attaches click listeners that forward to the activity's click
 * handlers and loads the dialog and status texts. unbind undoes this level's fields and listeners
 * before calling the parent's unbind, so teardown runs in the reverse order of binding, and a
 * second unbind throws.
 */
package cn.com.vellavia.nightvision.features.browser.remotegridview;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.vellavia.nightvision.R;
import cn.com.vellavia.nightvision.features.base.NavigationActivity_ViewBinding;

public class RemoteMediaGridActivity_ViewBinding extends NavigationActivity_ViewBinding {
    /**
     * The activity being bound. unbind sets it to null, which is how a repeated unbind is
     * detected.
     */
    private RemoteMediaGridActivity target;

    /**
     * These three fields keep the select-all, download and delete buttons so that unbind can
     * detach their click listeners later.
     */
    private View view2131296524;
    private View view2131296351;
    private View view2131296340;

    /**
     * Binds against the activity's window decor view, so every id below is looked up across the
     * whole window's view hierarchy.
     */
    public RemoteMediaGridActivity_ViewBinding(RemoteMediaGridActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public RemoteMediaGridActivity_ViewBinding(final RemoteMediaGridActivity target, View source) {
        // This must run first so the parent's fields are bound before this level's fields.
        super(target, source);

        this.target = target;

        View view;
        // Each findRequired call throws if the id is absent from source, and the quoted text names
        // the field in the error message. findRequiredViewAsType also fails when the view is not
        // of the given class.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mBottomView = Utils.findRequiredView(source, R.id.bottom_view, "field 'mBottomView'");
        // The view is fetched once and used both as the field, after the cast to ImageButton, and
        // as the click source, so the listener and the field always refer to the same widget.
        view = Utils.findRequiredView(source, R.id.select_all_button, "field 'mSelectAllButton' and method 'clickedSelectAllButton'");
        target.mSelectAllButton = Utils.castView(view, R.id.select_all_button, "field 'mSelectAllButton'", ImageButton.class);
        view2131296524 = view;
        // DebouncingOnClickListener drops clicks that follow too closely on an earlier one, then
        // passes the clicked view to the activity's handler; the download and delete buttons below
        // follow the same pattern.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickedSelectAllButton(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.download_button, "field 'mDownloadButton' and method 'clickedDownloadButton'");
        target.mDownloadButton = Utils.castView(view, R.id.download_button, "field 'mDownloadButton'", ImageButton.class);
        view2131296351 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickedDownloadButton(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.delete_button, "field 'mDeleteButton' and method 'clickedDeleteButton'");
        target.mDeleteButton = Utils.castView(view, R.id.delete_button, "field 'mDeleteButton'", ImageButton.class);
        view2131296340 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickedDeleteButton(clicked);
            }
        });
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.infoTextView = Utils.findRequiredViewAsType(source, R.id.info_text_View, "field 'infoTextView'", TextView.class);

        // Strings are read from the resources of the source view's context, so they follow that
        // context's locale and configuration.
        Context context = source.getContext();
        Resources res = context.getResources();

        // Each alert and progress text is resolved once, at bind time, and copied into the
        // activity; later lookups read these fields, not the resources.
        target.detailDownloadAborted                = res.getString(R.string.media_list_download_aborted);
        target.detailDownloadFailed                 = res.getString(R.string.media_list_download_failed);
        target.detailSelectOneFile                  = res.getString(R.string.media_list_select_one_file);
        target.titleDeletionConfirm                 = res.getString(R.string.media_browser_deletion_confirm_title);
        target.detailDeletionConfirm                = res.getString(R.string.media_browser_deletion_confirm_detail);
        target.titleLocalOverwriteConfirm           = res.getString(R.string.media_browser_local_file_overwrite_confirm_title);
        target.detailLocalOverwriteConfirm          = res.getString(R.string.media_browser_local_file_overwrite_confirm_detail);
        target.titleLocalResumeConfirm              = res.getString(R.string.media_browser_local_file_resume_confirm_title);
        target.detailLocalResumeConfirmFormat       = res.getString(R.string.media_browser_local_file_resume_confirm_detail_format);
        target.detailPrepareToDownload              = res.getString(R.string.media_list_prepare_to_download);
        target.detailCancelDownload                 = res.getString(R.string.media_list_cancel_download);
        target.detailDownload                       = res.getString(R.string.media_list_downloaded);
        target.titleExiting                         = res.getString(R.string.media_list_exiting);
        target.detailPrepareToDelete                = res.getString(R.string.media_list_prepare_to_delete);
        target.detailDeleting                       = res.getString(R.string.media_list_deleting);
        target.detailDeleted                        = res.getString(R.string.media_list_deleted);
    }

    @Override
    public void unbind() {
        RemoteMediaGridActivity target = this.target;
        // A second unbind finds target already null and fails here, so callers must unbind exactly
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears the activity's view references so it no longer holds the views after unbind.
        target.mRecyclerView = null;
        target.mBottomView = null;
        target.mSelectAllButton = null;
        target.mDownloadButton = null;
        target.mDeleteButton = null;
        target.mSwipeRefreshLayout = null;
        target.infoTextView = null;

        // Removing each listener also drops the reference that the anonymous listener holds to the
        // activity.
        view2131296524.setOnClickListener(null);
        view2131296524 = null;
        view2131296351.setOnClickListener(null);
        view2131296351 = null;
        view2131296340.setOnClickListener(null);
        view2131296340 = null;

        // The parent unbind runs last, the reverse of the constructor's order.
        super.unbind();
    }
}
