/*
 * Wires a PreviewerFragment to the widgets of an already-inflated view tree, and later undoes that
 * wiring. The constructor looks up each required widget by id and stores it in the fragment's
 * fields. It attaches a debounced click listener to each button, which forwards to one fragment
 * method, and copies five localized status strings from resources. Button views are also kept in
 * this object's own fields so that unbind can detach their listeners after clearing the fragment's
 * references. The binding is one-shot: construct it once with the fragment and its root view, and
 * call unbind at most once, because a second call throws.
 */
package cn.com.vellavia.nightvision.features.preview;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.vellavia.nightvision.R;
import cn.com.vellavia.nightvision.features.base.VerticalProgress;

import tv.danmaku.ijk.media.widget.IjkVideoView;

/**
 * Implements Unbinder so the owning fragment can keep this object and release every view reference
 * through unbind when its view tree goes away.
 */
public class PreviewerFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; set in the constructor and nulled in unbind, which treats that null as
   * the already-unbound marker.
   */
  private PreviewerFragment target;

  /**
   * Each of these fields holds one clickable view found in the constructor. It is kept only so
   * unbind can remove the listener that still refers to the fragment; widgets with no listener
   * need no such copy.
   */
  private View view2131296479;

  private View view2131296474;

  private View view2131296470;

  private View view2131296492;

  private View view2131296490;

  private View view2131296491;

  private View view2131296609;

  private View view2131296607;

  private View view2131296486;

  private View view2131296483;

  private View view2131296481;

  private View view2131296485;

  private View view2131296484;

  private View view2131296467;

  private View view2131296466;

  private View view2131296478;

  private View view2131296477;

  /**
   * Every lookup is required, so source must be the fragment's inflated layout and contain all
   * listed ids. A missing id or a view of the wrong class stops the constructor with an exception
   * naming the quoted description, and fields assigned before that point stay assigned.
   */
  public PreviewerFragment_ViewBinding(final PreviewerFragment target, View source) {
    this.target = target;

    // Scratch variable reused for each clickable view, first as the generic View from the lookup
    // and then as the holder of its listener.
    View view;
    // findRequiredViewAsType does the lookup and the class check in one call; it is used for
    // widgets that only need a typed field and no click handler.
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", IjkVideoView.class);
    target.mHudView = Utils.findRequiredViewAsType(source, R.id.hud_view, "field 'mHudView'", TableLayout.class);
    // The three panels are stored as plain View, so no class check is made and any widget type at
    // these ids is accepted.
    target.mTopView = Utils.findRequiredView(source, R.id.previewer_top_control_panel, "field 'mTopView'");
    target.mVideoBottomView = Utils.findRequiredView(source, R.id.previewer_video_control_panel, "field 'mVideoBottomView'");
    target.mPhotoBottomView = Utils.findRequiredView(source, R.id.previewer_photo_control_panel, "field 'mPhotoBottomView'");
    target.mBatteryImageView = Utils.findRequiredViewAsType(source, R.id.previewer_battery_image_view, "field 'mBatteryImageView'", ImageView.class);
    // For clickable widgets the lookup and the cast are split, because the generic View is needed
    // for setOnClickListener. The description names both the field and the handler, so a missing
    // id reports both.
    view = Utils.findRequiredView(source, R.id.preview_sound_button, "field 'mPreviewSoundButton' and method 'togglePreviewSound'");
    target.mPreviewSoundButton = Utils.castView(view, R.id.preview_sound_button, "field 'mPreviewSoundButton'", ImageButton.class);
    // Remembering the view here is what lets unbind clear this listener; without it, the
    // listener's reference to the fragment would outlive unbind.
    view2131296479 = view;
    // DebouncingOnClickListener calls doClick only for clicks it does not suppress as rapid
    // repeats, so a fast double tap normally reaches togglePreviewSound once. The clicked view
    // passed in is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // target here is the final constructor parameter captured by the listener, not the field,
        // so the call still reaches the fragment after unbind nulls this.target; only removing the
        // listener in unbind stops it.
        target.togglePreviewSound();
      }
    });
    view = Utils.findRequiredView(source, R.id.preview_resolution_button, "field 'mPreviewResolutionButton' and method 'changePreviewResolution'");
    target.mPreviewResolutionButton = Utils.castView(view, R.id.preview_resolution_button, "field 'mPreviewResolutionButton'", ImageButton.class);
    view2131296474 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePreviewResolution();
      }
    });
    view = Utils.findRequiredView(source, R.id.preview_quality_button, "field 'mPreviewQualityButton' and method 'changePreviewQuality'");
    target.mPreviewQualityButton = Utils.castView(view, R.id.preview_quality_button, "field 'mPreviewQualityButton'", ImageButton.class);
    view2131296470 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePreviewQuality();
      }
    });
    // The video and photo panels each have their own white-balance, resolution and stretch
    // buttons. Each maps to a mode-specific handler, except stretch, which both panels share.
    view = Utils.findRequiredView(source, R.id.previewer_video_wb_button, "field 'mVideoWbButton' and method 'changeVideoFilter'");
    target.mVideoWbButton = Utils.castView(view, R.id.previewer_video_wb_button, "field 'mVideoWbButton'", ImageButton.class);
    view2131296492 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeVideoFilter();
      }
    });
    view = Utils.findRequiredView(source, R.id.previewer_video_resolution_button, "field 'mVideoResolutionButton' and method 'changeVideoResolution'");
    target.mVideoResolutionButton = Utils.castView(view, R.id.previewer_video_resolution_button, "field 'mVideoResolutionButton'", ImageButton.class);
    view2131296490 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeVideoResolution();
      }
    });
    // This button and the photo stretch button both call stretchVideoView, so the fragment cannot
    // tell which panel the action came from.
    view = Utils.findRequiredView(source, R.id.previewer_video_stretch_button, "field 'mVideoStretchButton' and method 'stretchVideoView'");
    target.mVideoStretchButton = Utils.castView(view, R.id.previewer_video_stretch_button, "field 'mVideoStretchButton'", ImageButton.class);
    view2131296491 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.stretchVideoView();
      }
    });
    view = Utils.findRequiredView(source, R.id.zoom_out, "field 'mZoomoutButton' and method 'zoomOut'");
    target.mZoomoutButton = Utils.castView(view, R.id.zoom_out, "field 'mZoomoutButton'", ImageButton.class);
    view2131296609 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.zoomOut();
      }
    });
    view = Utils.findRequiredView(source, R.id.zoom_in, "field 'mZoominButton' and method 'zoomIn'");
    target.mZoominButton = Utils.castView(view, R.id.zoom_in, "field 'mZoominButton'", ImageButton.class);
    view2131296607 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.zoomIn();
      }
    });
    view = Utils.findRequiredView(source, R.id.previewer_photo_wb_button, "field 'mPhotoWbButton' and method 'changePhotoFilter'");
    target.mPhotoWbButton = Utils.castView(view, R.id.previewer_photo_wb_button, "field 'mPhotoWbButton'", ImageButton.class);
    view2131296486 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePhotoFilter();
      }
    });
    view = Utils.findRequiredView(source, R.id.previewer_photo_resolution_button, "field 'mPhotoResolutionButton' and method 'changePhotoResolution'");
    target.mPhotoResolutionButton = Utils.castView(view, R.id.previewer_photo_resolution_button, "field 'mPhotoResolutionButton'", ImageButton.class);
    view2131296483 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePhotoResolution();
      }
    });
    view = Utils.findRequiredView(source, R.id.previewer_photo_burst_button, "field 'mPhotoBurstButton' and method 'changePhotoBurst'");
    target.mPhotoBurstButton = Utils.castView(view, R.id.previewer_photo_burst_button, "field 'mPhotoBurstButton'", ImageButton.class);
    view2131296481 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePhotoBurst();
      }
    });
    view = Utils.findRequiredView(source, R.id.previewer_photo_timelapse_button, "field 'mPhotoTimelapseButton' and method 'changePhotoTimelapse'");
    target.mPhotoTimelapseButton = Utils.castView(view, R.id.previewer_photo_timelapse_button, "field 'mPhotoTimelapseButton'", ImageButton.class);
    view2131296485 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePhotoTimelapse();
      }
    });
    // Wired to the same handler as the video stretch button, but kept in a separate field and view
    // slot so each panel's button is cleared on its own in unbind.
    view = Utils.findRequiredView(source, R.id.previewer_photo_stretch_button, "field 'mPhotoStretchButton' and method 'stretchVideoView'");
    target.mPhotoStretchButton = Utils.castView(view, R.id.previewer_photo_stretch_button, "field 'mPhotoStretchButton'", ImageButton.class);
    view2131296484 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.stretchVideoView();
      }
    });
    // VerticalProgress is a project widget, so this typed lookup fails unless the view at
    // vp_progress is that class or a subclass.
    target.zoomBarView = Utils.findRequiredViewAsType(source, R.id.vp_progress, "field 'zoomBarView'", VerticalProgress.class);
    target.mActionView = Utils.findRequiredView(source, R.id.preview_action_view, "field 'mActionView'");
    // The two action buttons record a video or take a photo. The two select buttons below switch
    // the fragment between video and photo modes through selectVideoMode and selectPhotoMode.
    view = Utils.findRequiredView(source, R.id.preview_action_video, "field 'mVideoButton' and method 'recordVideo'");
    target.mVideoButton = Utils.castView(view, R.id.preview_action_video, "field 'mVideoButton'", ImageButton.class);
    view2131296467 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.recordVideo();
      }
    });
    view = Utils.findRequiredView(source, R.id.preview_action_photo, "field 'mPhotoButton' and method 'takePhoto'");
    target.mPhotoButton = Utils.castView(view, R.id.preview_action_photo, "field 'mPhotoButton'", ImageButton.class);
    view2131296466 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.takePhoto();
      }
    });
    view = Utils.findRequiredView(source, R.id.preview_select_video, "field 'mSelectVideoButton' and method 'selectVideoMode'");
    target.mSelectVideoButton = Utils.castView(view, R.id.preview_select_video, "field 'mSelectVideoButton'", ImageButton.class);
    view2131296478 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectVideoMode();
      }
    });
    view = Utils.findRequiredView(source, R.id.preview_select_photo, "field 'mSelectPhotoButton' and method 'selectPhotoMode'");
    target.mSelectPhotoButton = Utils.castView(view, R.id.preview_select_photo, "field 'mSelectPhotoButton'", ImageButton.class);
    view2131296477 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectPhotoMode();
      }
    });
    // The remaining widgets are display-only indicators, so they get typed fields but no listener
    // and no entry among the view fields cleared in unbind.
    target.mRecordingImageView = Utils.findRequiredViewAsType(source, R.id.recording_image_view, "field 'mRecordingImageView'", ImageView.class);
    target.mFlashView = Utils.findRequiredView(source, R.id.flash_view, "field 'mFlashView'");
    target.mCountdownTextView = Utils.findRequiredViewAsType(source, R.id.countdown_text_view, "field 'mCountdownTextView'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.previewer_progress_bar, "field 'mProgressBar'", ProgressBar.class);
    // Strings are read through the source view's context, so they reflect that context's locale
    // and configuration at bind time. They are copied values and do not change if the
    // configuration changes later.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.strDeviceDisconnected = res.getString(R.string.device_disconnected);
    target.strDeviceIsBusy = res.getString(R.string.device_is_busy);
    target.strDeviceInsufficientStorage = res.getString(R.string.device_insufficient_storage);
    target.strNoCardInserted = res.getString(R.string.no_card_inserted);
    target.strCardNotFormatted = res.getString(R.string.card_not_formatted);
  }

  /**
   * Detaches the fragment from its views in two passes. First it nulls the fragment's view fields,
   * then it removes each click listener, so the fragment no longer points at the views and the
   * views no longer point back at the fragment through their listeners.
   */
  @Override
  public void unbind() {
    PreviewerFragment target = this.target;
    // A second call finds target null and throws here instead of dereferencing the already-nulled
    // view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the resets so that any later unbind fails fast at the check above.
    this.target = null;

    // The five string fields set in the constructor are left as they are, since they hold no view
    // reference.
    target.mVideoView = null;
    target.mHudView = null;
    target.mTopView = null;
    target.mVideoBottomView = null;
    target.mPhotoBottomView = null;
    target.mBatteryImageView = null;
    target.mPreviewSoundButton = null;
    target.mPreviewResolutionButton = null;
    target.mPreviewQualityButton = null;
    target.mVideoWbButton = null;
    target.mVideoResolutionButton = null;
    target.mVideoStretchButton = null;
    target.mZoomoutButton = null;
    target.mZoominButton = null;
    target.mPhotoWbButton = null;
    target.mPhotoResolutionButton = null;
    target.mPhotoBurstButton = null;
    target.mPhotoTimelapseButton = null;
    target.mPhotoStretchButton = null;
    target.zoomBarView = null;
    target.mActionView = null;
    target.mVideoButton = null;
    target.mPhotoButton = null;
    target.mSelectVideoButton = null;
    target.mSelectPhotoButton = null;
    target.mRecordingImageView = null;
    target.mFlashView = null;
    target.mCountdownTextView = null;
    target.mProgressBar = null;

    // Each listener is removed before its field is nulled. All seventeen clickable views from the
    // constructor are listed, one pair of lines per view.
    view2131296479.setOnClickListener(null);
    view2131296479 = null;
    view2131296474.setOnClickListener(null);
    view2131296474 = null;
    view2131296470.setOnClickListener(null);
    view2131296470 = null;
    view2131296492.setOnClickListener(null);
    view2131296492 = null;
    view2131296490.setOnClickListener(null);
    view2131296490 = null;
    view2131296491.setOnClickListener(null);
    view2131296491 = null;
    view2131296609.setOnClickListener(null);
    view2131296609 = null;
    view2131296607.setOnClickListener(null);
    view2131296607 = null;
    view2131296486.setOnClickListener(null);
    view2131296486 = null;
    view2131296483.setOnClickListener(null);
    view2131296483 = null;
    view2131296481.setOnClickListener(null);
    view2131296481 = null;
    view2131296485.setOnClickListener(null);
    view2131296485 = null;
    view2131296484.setOnClickListener(null);
    view2131296484 = null;
    view2131296467.setOnClickListener(null);
    view2131296467 = null;
    view2131296466.setOnClickListener(null);
    view2131296466 = null;
    view2131296478.setOnClickListener(null);
    view2131296478 = null;
    view2131296477.setOnClickListener(null);
    view2131296477 = null;
  }
}
