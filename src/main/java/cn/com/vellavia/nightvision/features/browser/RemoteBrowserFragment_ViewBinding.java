/*
 * Wires a RemoteBrowserFragment to its layout. The constructor finds the photo and video buttons
 * and the two count labels under the given root view and stores them in the fragment's fields. It
 * attaches click handlers that call tapPhotoButton and tapVideoButton, and loads placeholder
 * drawables and strings from resources. unbind undoes only the view part: it clears the four view
 * fields and both click listeners, and leaves the drawables and strings on the fragment. A second
 * unbind throws.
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

public class RemoteBrowserFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null here is how a repeated unbind is detected.
   */
  private RemoteBrowserFragment target;

  /**
   * Kept separately so unbind can detach the listener even though the fragment's own field is
   * cleared first.
   */
  private View photoButtonView;

  private View videoButtonView;

  public RemoteBrowserFragment_ViewBinding(final RemoteBrowserFragment target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the message of the exception thrown when the id is
    // not found under source.
    view = Utils.findRequiredView(source, R.id.browser_photo_button, "field 'mPhotoButton' and method 'tapPhotoButton'");
    target.mPhotoButton = Utils.castView(view, R.id.browser_photo_button, "field 'mPhotoButton'", ImageButton.class);
    photoButtonView = view;
    // Butter Knife's debouncing listener drops a click that follows another too quickly, so a
    // double tap calls tapPhotoButton once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tapPhotoButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.browser_video_button, "field 'mVideoButton' and method 'tapVideoButton'");
    target.mVideoButton = Utils.castView(view, R.id.browser_video_button, "field 'mVideoButton'", ImageButton.class);
    videoButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tapVideoButton();
      }
    });
    target.mPhotoNumberTextView = Utils.findRequiredViewAsType(source, R.id.browser_photo_number, "field 'mPhotoNumberTextView'", TextView.class);
    target.mVideoNumberTextView = Utils.findRequiredViewAsType(source, R.id.browser_video_number, "field 'mVideoNumberTextView'", TextView.class);

    // Resources are read through the root view's context, so drawables and strings follow that
    // view's configuration.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mPhotoPlaceHolderDrawable = ContextCompat.getDrawable(context, R.mipmap.browser_default_photo);
    target.mVideoPlaceHolderDrawable = ContextCompat.getDrawable(context, R.mipmap.browser_default_video);
    target.mNumberPlaceHolder = res.getString(R.string.media_browser_number_placeholder);
    target.mNumberFormat = res.getString(R.string.media_browser_number_format);

    target.strDeviceDisconnected = res.getString(R.string.device_disconnected);
    target.strDeviceIsBusy = res.getString(R.string.device_is_busy);
    target.strNoCardInserted = res.getString(R.string.no_card_inserted);
    target.strCardNotFormatted = res.getString(R.string.card_not_formatted);
  }

  @Override
  public void unbind() {
    // The field is read and cleared before any other step, so a repeated call fails at the check
    // instead of touching fields that are already null.
    RemoteBrowserFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPhotoButton = null;
    target.mVideoButton = null;
    target.mPhotoNumberTextView = null;
    target.mVideoNumberTextView = null;

    photoButtonView.setOnClickListener(null);
    photoButtonView = null;
    videoButtonView.setOnClickListener(null);
    videoButtonView = null;
  }
}
