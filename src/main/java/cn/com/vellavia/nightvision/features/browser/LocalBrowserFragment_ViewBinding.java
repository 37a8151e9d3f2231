/*
 * Binds LocalBrowserFragment's buttons and count texts from its view, sends each button's click to
 * tapPhotoButton or tapVideoButton, and loads the placeholder drawables and count strings from the
 * view's context. unbind clears the view fields and click listeners so the old views no longer
 * reach the fragment. The drawable and string fields keep their values until the next bind
 * overwrites them.
 */
package cn.com.vellavia.nightvision.features.browser;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.vellavia.nightvision.R;

public class LocalBrowserFragment_ViewBinding implements Unbinder {
    private LocalBrowserFragment target;

    /**
     * Kept so that unbind can remove the listeners set on these views.
     */
    private View viewPhotoButton;
    private View viewVideoButton;

    public LocalBrowserFragment_ViewBinding(final LocalBrowserFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent, and castView throws if the view is not an
        // ImageButton.
        view = Utils.findRequiredView(source, R.id.browser_photo_button, "field 'mPhotoButton' and method 'tapPhotoButton'");
        target.mPhotoButton = Utils.castView(view, R.id.browser_photo_button, "field 'mPhotoButton'", ImageButton.class);
        viewPhotoButton = view;
        // DebouncingOnClickListener ignores further clicks until a reset it posts to the main
        // thread has run, so a fast double tap starts one activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.tapPhotoButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.browser_video_button, "field 'mVideoButton' and method 'tapVideoButton'");
        target.mVideoButton = Utils.castView(view, R.id.browser_video_button, "field 'mVideoButton'", ImageButton.class);
        viewVideoButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.tapVideoButton();
            }
        });
        target.mPhotoNumberTextView = Utils.findRequiredViewAsType(source, R.id.browser_photo_number, "field 'mPhotoNumberTextView'", TextView.class);
        target.mVideoNumberTextView = Utils.findRequiredViewAsType(source, R.id.browser_video_number, "field 'mVideoNumberTextView'", TextView.class);

        // Drawables and strings come from the view's own context and are read once for each bind.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.mPhotoPlaceHolderDrawable = ContextCompat.getDrawable(context, R.mipmap.browser_default_photo);
        target.mVideoPlaceHolderDrawable = ContextCompat.getDrawable(context, R.mipmap.browser_default_video);
        target.mNumberPlaceHolder = res.getString(R.string.media_browser_number_placeholder);
        target.mNumberFormat = res.getString(R.string.media_browser_number_format);
    }

    @Override
    public void unbind() {
        LocalBrowserFragment target = this.target;
        // On a second call target is already null, so unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mPhotoButton = null;
        target.mVideoButton = null;
        target.mPhotoNumberTextView = null;
        target.mVideoNumberTextView = null;
        // Removing the listeners stops the old buttons from calling into the fragment after
        // unbind.
        viewPhotoButton.setOnClickListener(null);
        viewPhotoButton = null;
        viewVideoButton.setOnClickListener(null);
        viewVideoButton = null;
    }
}
