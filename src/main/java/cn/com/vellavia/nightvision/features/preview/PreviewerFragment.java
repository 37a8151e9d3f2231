/*
 * Shows a live video preview from a connected device in an IjkVideoView and overlays controls that
 * send recording, photo and camera-setting commands through the MessageCenter singleton. User
 * actions first pass synchronous connection and card checks, and only then send a command. Device
 * replies come back as TCPMessage events on the Otto bus and are dispatched by message id to
 * handlers that update button icons, the battery icon, the recording blink, the countdown and the
 * shutter effect. Three Timers run on their own threads and post UI work to the main thread: a
 * connection poll every 3 s, an auto-hide of the controls after 2 s, and a 1 s recording blink.
 * Lifecycle order matters: onCreate loads the sound and path, onCreateView binds views, registers
 * on the bus and starts the poll, onResume plays, and onStop stops.
 */
package cn.com.vellavia.nightvision.features.preview;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.com.vellavia.nightvision.R;
import cn.com.vellavia.nightvision.config.Config;
import cn.com.vellavia.nightvision.eventbus.BusProvider;
import cn.com.vellavia.nightvision.eventbus.events.PreviewSelectedEvent;
import cn.com.vellavia.nightvision.features.base.VerticalProgress;
import cn.com.vellavia.nightvision.features.comm.MessageCenter;
import cn.com.vellavia.nightvision.features.comm.TCPMessage;
import cn.com.vellavia.nightvision.features.common.BWCommonCallbacks;
import cn.com.vellavia.nightvision.features.common.BWError;
import cn.com.vellavia.nightvision.features.common.MainThread;
import cn.com.vellavia.nightvision.utilities.Utilities;

import com.squareup.otto.Subscribe;

import java.util.Arrays;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;
import razerdp.widget.QuickPopup;

import tv.danmaku.ijk.media.widget.IjkMpOptions;
import tv.danmaku.ijk.media.widget.IjkVideoView;

public class PreviewerFragment extends Fragment {
	private static final String TAG = PreviewerFragment.class.getSimpleName();

	/**
	 * When a listener is set, selectVideoMode and selectPhotoMode hand the change to it and do not
	 * call setPhotoMode themselves.
	 */
	public interface PreviewerPhotoModeChangedListener {
		void photoModeChanged(PreviewerFragment previewer, boolean photoMode);
	}

	private Unbinder mUnbinder;
	/**
	 * Starts true and is overwritten by previewSelected. It gates playVideo in onResume, the
	 * delayed restart in stopAndRestartPlayback, and any hiding of the controls.
	 */
	private boolean mPreviewerActivated = true;
    /**
     * At most one popup is kept. It is dismissed before another is shown and on every
     * configuration change.
     */
    private QuickPopup mPopupView;
	/**
	 * Recording blink timer. It is replaced on each start report and cancelled on a stop report,
	 * in stopVideo and in onDestroyView.
	 */
	private Timer mRecordingTimer;
    /**
     * Non-null means the controls are shown and an auto-hide is pending. showOrHideControls uses
     * this as its shown or hidden flag, and hideControlsWithFade clears it.
     */
    private Timer hideControlsTimer;
    private boolean mPhotoMode;
    /**
     * Tracks only the local player volume. Each onPrepared ends with it false, so every new stream
     * starts muted.
     */
    private boolean mPreviewSoundOn;
    private AudioManager mAudioManager;
    private SoundPool mSoundPool;
    /**
     * Id returned by SoundPool.load for the shutter sample.
     */
    private int mSoundIdShutter = 0;
    /**
     * Stream id of the last shutter play, stopped before the next play starts.
     */
    private int mStreamIdShutter = 0;
    /**
     * Set only when the host activity implements IPreviewControl. Otherwise stretchVideoView falls
     * back to locking the orientation itself.
     */
    IPreviewControl mPreviewControl;
    private PreviewerPhotoModeChangedListener mPhotoModeChangedListener;
    private String mVideoPath;
    
    /**
     * Passed to the player on every playVideo call.
     */
    private static final int VIDEO_VIEW_ASPECT = 0;
    private static final int VIDEO_VIEW_RENDER = 2;

    /**
     * Connection state seen at the previous poll tick. It starts false, so a device that is
     * already disconnected at start never triggers the dialog.
     */
    private boolean preConnectState = false;
    private boolean curConnectState = false;
    /**
     * True from onCreate or onResume until onStop. While false, a detected disconnection produces
     * no dialog.
     */
    private boolean curActivityState = false;
    private Timer syncConnectStateTimer;
    /**
     * Built on the timer thread. Only create and show are posted to the main thread.
     */
    private AlertDialog.Builder connectDialog;

    @BindView(R.id.nvr_previewer_top_view)
    View mTopView;
    
    @BindView(R.id.video_view)
    IjkVideoView mVideoView;

    @BindView(R.id.nvr_previewer_recording_image_view)
    ImageView mRecordingImageView;

    @BindView(R.id.nvr_previewer_countdown_text_view)
    TextView mCountdownTextView;
    
    @BindView(R.id.progressbar)
    ProgressBar mProgressBar;
    
    @BindView(R.id.nvr_previewer_action_view)
    View mActionView;

    @BindView(R.id.photo_button)
    ImageButton mPhotoButton;

    @BindView(R.id.video_button)
    ImageButton mVideoButton;

    @BindView(R.id.nvr_previewer_photo_bottom_view)
	View mPhotoBottomView;

    @BindView(R.id.nvr_previewer_video_bottom_view)
    View mVideoBottomView;

    @BindView(R.id.select_video_button)
    ImageButton mSelectVideoButton;

    @BindView(R.id.select_photo_button)
    ImageButton mSelectPhotoButton;

    @BindView(R.id.nvr_previewer_battery_image_view)
    ImageView mBatteryImageView;
    
    @BindView(R.id.nvr_previewer_white_balance_video_button)
    ImageButton mVideoWbButton;
    
    @BindView(R.id.nvr_previewer_white_balance_photo_button)
    ImageButton mPhotoWbButton;

    @BindView(R.id.nvr_previewer_preview_resolution_button)
    ImageButton mPreviewResolutionButton;

    @BindView(R.id.nvr_previewer_preview_quality_button)
    ImageButton mPreviewQualityButton;

    @BindView(R.id.nvr_previewer_preview_sound_button)
    ImageButton mPreviewSoundButton;

    @BindView(R.id.nvr_previewer_video_resolution_button)
    ImageButton mVideoResolutionButton;

    @BindView(R.id.nvr_previewer_photo_resolution_button)
    ImageButton mPhotoResolutionButton;

    @BindView(R.id.nvr_previewer_photo_burst_button)
    ImageButton mPhotoBurstButton;

    @BindView(R.id.nvr_previewer_photo_timelapse_button)
    ImageButton mPhotoTimelapseButton;

    @BindView(R.id.nvr_previewer_video_stretch_button)
    ImageButton mVideoStretchButton;

    @BindView(R.id.nvr_previewer_photo_stretch_button)
    ImageButton mPhotoStretchButton;

	@BindView(R.id.nvr_previewer_zoomin_button)
	ImageButton mZoominButton;

	@BindView(R.id.nvr_previewer_zoomout_button)
	ImageButton mZoomoutButton;

	@BindView(R.id.nvr_previewer_zoombar)
	VerticalProgress zoomBarView;

	@BindView(R.id.nvr_previewer_view_flash)
	View mFlashView;

    @BindView(R.id.hud_view)
    TableLayout mHudView;
    
    /**
     * Resolved when ButterKnife binds and shown by the status toasts below.
     */
    @BindString(R.string.nvr_string_card_not_formatted) String strCardNotFormatted;
	@BindString(R.string.nvr_string_no_card_inserted) String strNoCardInserted;
	@BindString(R.string.nvr_string_device_insufficient_storage) String strDeviceInsufficientStorage;
	@BindString(R.string.nvr_string_device_is_busy) String strDeviceIsBusy;
	@BindString(R.string.nvr_string_device_disconnected) String strDeviceDisconnected;

    public PreviewerFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once. playVideo sets this same path again on every start.
        mVideoPath = Config.RTSP_PATH();
        curActivityState = true;

        // Load sound effect
        loadSound();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_previewer, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        // init player
        if(!initVideoView(mVideoView, mVideoPath)){
            Log.e(TAG, "initVideoView fail");
        }
        
        // The HUD is attached to the player in initVideoView but starts hidden.
        mHudView.setVisibility(View.GONE);

		// start processing events
		BusProvider.getBus().register(this);

		//同步connect状态
		syncDeviceConnectState();

        return view;
    }

    /**
     * Polls MessageCenter on a Timer thread, first after 1000 ms and then every 3000 ms. Each tick
     * clears the battery icon on the main thread when disconnected. It raises a dialog only on a
     * connected-to-disconnected change while the fragment is started. Example: ticks reading true
     * then false show one dialog. A following false tick shows none, because preConnectState is
     * already false.
     */
    public void syncDeviceConnectState() {
        syncConnectStateTimer = new Timer();
        TimerTask task = new TimerTask(){
            public void run() {
                curConnectState = MessageCenter.getInstance().isDeviceConnected();

                // TimerTask.run executes on the timer's own thread, so view changes are posted to
                // the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // update UI
                        if(!curConnectState) {
                            mBatteryImageView.setImageResource(0);
                        }
                    }
                });

                // update connect state
                if(preConnectState && !curConnectState && curActivityState) {
					connectDialog = new AlertDialog.Builder(getActivity())
							.setIcon(R.mipmap.ic_launcher)
							.setTitle(R.string.device_disconnected)
							.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
								// Empty handler: the button only dismisses the dialog.
								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							});
					MainThread.post(new Runnable() {
						@Override
						public void run() {
							connectDialog.create().show();
						}
					});
                }
                // Updated on every tick, so one disconnection yields exactly one dialog.
                preConnectState = curConnectState;
            }
        };
        syncConnectStateTimer.schedule(task, 1000, 3000);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast happens only when the host activity implements the interface, so
        // mPreviewControl stays null otherwise.
        if (getActivity() instanceof IPreviewControl) {
        	mPreviewControl = (IPreviewControl)getActivity();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The popup is anchored to views of the old layout, so it is dropped rather than kept.
        if (mPopupView != null) {
            mPopupView.dismiss();
            mPopupView = null;
        }

        // The stretch icons on both bottom bars follow the new orientation.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mVideoStretchButton.setImageResource(R.mipmap.previewer_shrink);
            mPhotoStretchButton.setImageResource(R.mipmap.previewer_shrink);
        } else {
			mVideoStretchButton.setImageResource(R.mipmap.previewer_stretch);
            mPhotoStretchButton.setImageResource(R.mipmap.previewer_stretch);
        }
        
        // Re-lays out the buttons for the new orientation and restarts the auto-hide timer.
        showControls();
    }

    @Override
    public void onResume() {
        super.onResume();

		curActivityState = true;

        // Playback resumes only if the last previewSelected event selected this preview.
        // setPhotoMode then re-sends the photo-mode command when photo mode is on. Because the
        // fragment is now resumed, it also refreshes the controls.
        if (mPreviewerActivated) playVideo();
        setPhotoMode(mPhotoMode);
    }
    
    @Override
    public void onStop() {
        super.onStop();

		curActivityState = false;

		// Releases the player and shows the spinner. The connection poll keeps running until
		// onDestroyView.
		stopVideo();
    }

    @Override
    public void onDestroyView() {
		// Unregistering from the bus and stopping the poll and the blink come before unbinding, so
		// later events and ticks do not reach unbound views.
		BusProvider.getBus().unregister(this);
		syncConnectStateTimer.cancel();
		if (mRecordingTimer != null) mRecordingTimer.cancel();
        super.onDestroyView();
        mUnbinder.unbind();
    }

    @Override
    public void onDestroy() {
        // Pairs with loadSound in onCreate. No shutter can play after this.
        mSoundPool.release();
        super.onDestroy();
    }
    
    /**
     * Stop is queued on the view's handler, and a restart follows 500 ms later only if the preview
     * is still selected and resumed. Error and completion both call this, so a failing stream is
     * retried again on every failure for as long as the screen is visible.
     */
    private void stopAndRestartPlayback() {
    	mVideoView.post(new Runnable() {
			@Override
			public void run() {
				stopVideo();
			}
		});
    	mVideoView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(mPreviewerActivated && isResumed()) playVideo();
			}
		}, 500);
    }
    
	/**
	 * Builds a one-stream SoundPool. On API 21 and later it uses the Builder with the legacy
	 * system stream type; below that it uses the old constructor. The loaded sample's id is kept
	 * for updateTakePhoto.
	 */
	private void loadSound() {
		mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

		// load shutter sound
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			SoundPool.Builder builder = new SoundPool.Builder();
			builder.setMaxStreams(1);
			AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
			attrBuilder.setLegacyStreamType(AudioManager.STREAM_SYSTEM);
			builder.setAudioAttributes(attrBuilder.build());
			mSoundPool = builder.build();
		} else {
			mSoundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
		}

		mSoundIdShutter = mSoundPool.load(getActivity(), R.raw.shutter, 1);
	}
    
    /**
     * Returns false for a null view or a null path. With a non-null view but a null path, the
     * listeners and options are still installed.
     */
    private boolean initVideoView(IjkVideoView videoView, String filepath) {
        if(videoView == null) return false;
        
        videoView.setHudView(mHudView);
        
        videoView.setOnPreparedListener(mPlayerPreparedListener);
        videoView.setOnErrorListener(mPlayerErrorListener);
        videoView.setOnCompletionListener(mPlayerCompletionListener);

        // Options are set before setVideoPath, so they are in place before the first open.
        applyOptionsToVideoView(videoView);

        if (filepath != null) {
        	videoView.setVideoPath(filepath);
        	return true;
        } else {
        	Log.e(TAG, "Null Data Source\n");
        	return false;
        }
    }
    
    private void applyOptionsToVideoView(IjkVideoView videoView) {
    	// Starts from the player's defaults each call, then overrides player, codec and format
    	// options with fixed values.
    	IjkMpOptions options = IjkMpOptions.defaultOptions();
        
    	options.setPlayerOption("mediacodec", 0L);
    	options.setPlayerOption("rtp-jpeg-parse-packet-method", 1L);
    	options.setPlayerOption("readtimeout", 5000000L);

        options.setPlayerOption("preferred-image-type", 0L);
        options.setPlayerOption("image-quality-min", 2L);
        options.setPlayerOption("image-quality-max", 20L);

        options.setPlayerOption("preferred-video-type", 2L);
        options.setPlayerOption("video-need-transcoding", 1L);
        options.setPlayerOption("mjpeg-pix-fmt", 1L);
        options.setPlayerOption("video-quality-min", 2L);
        options.setPlayerOption("video-quality-max", 20L);
        options.setPlayerOption("x264-option-preset", 0L);
        options.setPlayerOption("x264-option-tune", 5L);
        options.setPlayerOption("x264-option-profile", 1L);
        options.setPlayerOption("x264-params", "crf=20");
        
        options.setCodecOption("err_detect", "explode");
        options.setFormatOption("fflags", "nobuffer");
        options.setFormatOption("probesize", 512000L);
        options.setFormatOption("analyzeduration", 100L);

        videoView.setOptions(options);
    }
    
    /**
     * The path is set again on every call because stopVideo releases the player. The render and
     * aspect settings are re-applied before start.
     */
    private void playVideo() {
    	if(mVideoView != null){
    		mVideoView.setRender(VIDEO_VIEW_RENDER);
    		mVideoView.setAspectRatio(VIDEO_VIEW_ASPECT);
    		mVideoView.setVideoPath(mVideoPath);
    		mVideoView.start();
    	}
    }
    
    private void stopVideo() {
    	if(mVideoView != null){
    		mVideoView.stopPlayback();
    		mVideoView.release(true);
    	}
    	// The spinner stays visible until the next onPrepared hides it.
    	mProgressBar.setVisibility(View.VISIBLE);
    	// The blink is also stopped, so a stopped stream never leaves the recording icon shown.
    	stopFlashingRecordingVideo();
    }
    
    /**
     * Runs when the stream is ready. It starts the auto-hide countdown, enables tap-to-toggle on
     * the video, hides the spinner and mutes playback.
     */
    private IjkVideoView.IVideoView.OnPreparedListener mPlayerPreparedListener = new IjkVideoView.IVideoView.OnPreparedListener() {
		@Override
		public void onPrepared(IjkVideoView mp) {
    		refreshHideControlsTimer();
            
			mVideoView.setOnTouchListener(videoViewTouchListener);
			mProgressBar.setVisibility(View.INVISIBLE);
			mPreviewSoundOn = true;
			turnPreviewSoundOn(false);
		}
	};
	/**
	 * Returning true marks the error as handled. Controls are forced visible and taps are
	 * detached, so nothing hides them while there is no stream, and any countdown is cleared.
	 */
	private IjkVideoView.IVideoView.OnErrorListener mPlayerErrorListener = new IjkVideoView.IVideoView.OnErrorListener() {
		@Override
		public boolean onError(IjkVideoView mp, int framework_err, int impl_err){
			stopAndRestartPlayback();
    		showControls();
			mVideoView.setOnTouchListener(null);
			
            mCountdownTextView.setText("");
            mCountdownTextView.setVisibility(View.INVISIBLE);
            
			return true;
		}
	};
    /**
     * Same recovery as the error listener: restart after 500 ms, show controls, detach taps and
     * clear the countdown.
     */
    private IjkVideoView.IVideoView.OnCompletionListener mPlayerCompletionListener = new IjkVideoView.IVideoView.OnCompletionListener() {
        @Override
        public void onCompletion(IjkVideoView mp) {
        	stopAndRestartPlayback();
    		showControls();
			mVideoView.setOnTouchListener(null);
			
            mCountdownTextView.setText("");
            mCountdownTextView.setVisibility(View.INVISIBLE);
        }
    };
    
    @Subscribe
    public void previewSelected(PreviewSelectedEvent event) {
    	// Stores the new selection and branches on it in one step, so later onResume and restart
    	// checks see the same value.
    	if ((mPreviewerActivated = event.selected)){
    		playVideo();
    	} else {
    		stopVideo();
    	}
    }

    /**
     * checkIfDeviceConnected and checkCardStatus both run synchronously. The command is sent only
     * when the device is connected and the card status is neither 0 nor 2; otherwise a toast
     * explains why. The auto-hide timer is refreshed in every case.
     */
    public void recordVideo() {
        checkIfDeviceConnected(new BWCommonCallbacks.BWCompletionCallback() {
            @Override
            public void onResult(BWError error) {
                checkCardStatus(new BWCommonCallbacks.BWCompletionCallback() {
                    @Override
                    public void onResult(BWError error) {
						MessageCenter.getInstance().sendMessageRecordVideo((byte) 0);
                    }
				});
            }
        });
        refreshHideControlsTimer();
    }

    /**
     * Same gating as recordVideo, but sends the take-photo command.
     */
    public void takePhoto() {
    	checkIfDeviceConnected(new BWCommonCallbacks.BWCompletionCallback() {
			@Override
			public void onResult(BWError error) {
				checkCardStatus(new BWCommonCallbacks.BWCompletionCallback() {
					@Override
					public void onResult(BWError error) {
						MessageCenter.getInstance().sendMessageTakePhoto();
					}
				});
			}
		});
    	refreshHideControlsTimer();
    }
    
    /**
     * With no listener, the mode is applied locally. With one, the listener decides.
     */
    public void selectVideoMode() {
        if (mPhotoModeChangedListener != null) {
            mPhotoModeChangedListener.photoModeChanged(this, false);
        } else {
            setPhotoMode(false);
        }
    }
    
    public void selectPhotoMode() {
        if (mPhotoModeChangedListener != null) {
            mPhotoModeChangedListener.photoModeChanged(this, true);
        } else {
            setPhotoMode(true);
        }
    }
    
    /**
     * Cancels any pending hide and schedules a new one. The period is 2000 ms, but the first run
     * hides the controls, and hideControlsWithFade cancels this timer. Example: a tap at t=0 hides
     * at about t=2 s unless another refresh comes first.
     */
    private void refreshHideControlsTimer() {
    	if(hideControlsTimer != null)
    		hideControlsTimer.cancel();
    	final Timer timer = new Timer();
    	hideControlsTimer = timer;
    	timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Checked on the main thread, where taps replace the timer: one that was replaced
                // hides nothing.
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (hideControlsTimer == timer) hideControlsFade();
                    }
                });
            }
        }, 2000, 2000);
    }
    
    private void hideControlsFade() {
    	hideControlsWithFade(true);
    }
    
    private void hideControlsNoFade() {
    	hideControlsWithFade(false);
    }
    
    /**
     * The timer is cleared before the posted hide runs, so a tap arriving mid-animation already
     * counts as hidden and shows the controls again.
     */
    private void hideControlsWithFade(final boolean fade) {
    	if (hideControlsTimer != null) {
	    	hideControlsTimer.cancel();
	    	hideControlsTimer = null;
        }
    	MainThread.post(new Runnable() {
			@Override
			public void run() {
                // Hiding is skipped while the preview is deselected or the fragment is not
                // resumed.
                if(mPreviewerActivated && isResumed()) {
			    	// 500 ms for the auto-hide and 0 ms for a tap. Even a zero-length animation
			    	// still ends through the listener, which sets the views to INVISIBLE.
			    	final long duration = fade? 500 : 0;

					// Reset the values, for accurate animation.
		    		mTopView.setVisibility(View.VISIBLE);
		    		mActionView.setVisibility(View.VISIBLE);
			    	
		    		// All four animations share one listener. Each end hides all four views, which
		    		// is harmless when repeated.
		    		mTopView.animate().setDuration(duration).alpha(0).setListener(hideControlsViewAnimatorListener);
		    		mActionView.animate().setDuration(duration).alpha(0).setListener(hideControlsViewAnimatorListener);
		    		mPhotoBottomView.animate().setDuration(duration).alpha(0).setListener(hideControlsViewAnimatorListener);
		    		mVideoBottomView.animate().setDuration(duration).alpha(0).setListener(hideControlsViewAnimatorListener);
                }
			}
    	});
    }
    
    /**
     * Resets alpha and visibility directly rather than animating. In landscape, the action view
     * shows the shutter for the current mode and the select button for the other mode. In
     * portrait, the action view stays VISIBLE at alpha 0 with all four buttons INVISIBLE. Only the
     * current mode's bottom bar is shown. The method ends by restarting the auto-hide.
     */
    private void showControls() {
    	
    	mTopView.setAlpha(1);
    	mTopView.setVisibility(View.VISIBLE);
    	
        if(Utilities.isLandscape(this)) {
        	mActionView.setAlpha(1);
        	mActionView.setVisibility(View.VISIBLE);
        	if(isPhotoMode()) {
                mVideoButton.setVisibility(View.INVISIBLE);
                mSelectPhotoButton.setVisibility(View.INVISIBLE);
                mPhotoButton.setVisibility(View.VISIBLE);
                mSelectVideoButton.setVisibility(View.VISIBLE);
        	} else {
                mPhotoButton.setVisibility(View.INVISIBLE);
                mSelectVideoButton.setVisibility(View.INVISIBLE);
                mVideoButton.setVisibility(View.VISIBLE);
                mSelectPhotoButton.setVisibility(View.VISIBLE);
        	}
        } else {
        	mActionView.setVisibility(View.VISIBLE);
        	mActionView.setAlpha(0);
            mVideoButton.setVisibility(View.INVISIBLE);
            mSelectPhotoButton.setVisibility(View.INVISIBLE);
            mPhotoButton.setVisibility(View.INVISIBLE);
            mSelectVideoButton.setVisibility(View.INVISIBLE);
        }
        
        if(isPhotoMode()) {
        	mPhotoBottomView.setAlpha(1);
        	mPhotoBottomView.setVisibility(View.VISIBLE);
        	mVideoBottomView.setVisibility(View.INVISIBLE);
        	mVideoBottomView.setAlpha(0);
        } else {
        	mVideoBottomView.setAlpha(1);
        	mVideoBottomView.setVisibility(View.VISIBLE);
        	mPhotoBottomView.setVisibility(View.INVISIBLE);
        	mPhotoBottomView.setAlpha(0);
        }

        refreshHideControlsTimer();
    }
    
    /**
     * The pending-timer test stands in for whether the controls are on screen. Hiding here is
     * instant, without a fade.
     */
    private void showOrHideControls() {
    	if (hideControlsTimer != null) {
    		hideControlsNoFade();
    	} else {
    		showControls();
    	}
    }
    
    public boolean isPhotoMode() {
        return mPhotoMode;
    }
    
    /**
     * Stores the mode and, when entering photo mode, sends the record command with value 2 to the
     * device. The UI is refreshed only while resumed, since views may not be ready earlier;
     * onResume calls this again.
     */
    public void setPhotoMode(boolean isPhotoMode) {
    	mPhotoMode = isPhotoMode;
    	if(mPhotoMode)
			MessageCenter.getInstance().sendMessageRecordVideo((byte) 2);
    	if (!isResumed()) return;
        showControls();
    }
    
    public void setPhotoModeChangedListener(PreviewerPhotoModeChangedListener listener) {
        mPhotoModeChangedListener = listener;
    }
    
	/**
	 * Calls back synchronously with a null error only when connected. Otherwise it shows a toast
	 * and never calls back, so the callers' follow-up steps are skipped.
	 */
	private void checkIfDeviceConnected(BWCommonCallbacks.BWCompletionCallback callback) {
		if(!MessageCenter.getInstance().isDeviceConnected()) {
			Toast.makeText(getActivity(), strDeviceDisconnected, Toast.LENGTH_SHORT).show();
		} else {
			callback.onResult(null);
		}
	}

    /**
     * Status 0 and status 2 each block with their own toast. Any other value passes and calls back
     * with null.
     */
    private void checkCardStatus(BWCommonCallbacks.BWCompletionCallback callback) {
        int cardStatus = MessageCenter.getInstance().getCardStatus();
    	if (cardStatus == 0) {
			Toast.makeText(getActivity(), strNoCardInserted, Toast.LENGTH_SHORT).show();
		} else if (cardStatus == 2) {
			Toast.makeText(getActivity(), strCardNotFormatted, Toast.LENGTH_SHORT).show();
		} else {
            callback.onResult(null);
        }
	}
    /**
     * Called once per second by the recording timer, alternating VISIBLE and INVISIBLE to make the
     * icon blink.
     */
    private void flashingRecordingVideo() {
        if (mRecordingImageView.getVisibility() == View.VISIBLE) {
            mRecordingImageView.setVisibility(View.INVISIBLE);
        } else {
            mRecordingImageView.setVisibility(View.VISIBLE);
        }
    }
    
    private void stopFlashingRecordingVideo() {
		if (mRecordingTimer != null) mRecordingTimer.cancel();
		mRecordingImageView.setVisibility(View.INVISIBLE);
    }
    
    /**
     * Mutates the given config in place. onTop picks BOTTOM gravity and otherwise TOP, both
     * centred horizontally, with a transparent background.
     */
    private void showPopupTo(final View anchorView, final int resLayout,
    						final QuickPopupConfig popupConfig, boolean onTop) {
    	if (onTop) {
    		popupConfig.gravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    	} else {
    		popupConfig.gravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    	}
    	popupConfig.backgroundColor(Color.TRANSPARENT);
    	
    	showPopupTo(anchorView, resLayout, popupConfig);
	}
    
    /**
     * The previous popup is always dismissed, even when the new one is refused because the device
     * is disconnected. The auto-hide timer is refreshed either way.
     */
    private void showPopupTo(final View anchorView, final int resLayout, final QuickPopupConfig popupConfig) {
    	if (mPopupView != null) {
            mPopupView.dismiss();
            mPopupView = null;
        }
    	checkIfDeviceConnected(new BWCommonCallbacks.BWCompletionCallback() {
			@Override
			public void onResult(BWError error) {
				mPopupView = QuickPopupBuilder.with(getActivity())
		                .contentView(resLayout)
		                .config(popupConfig)
		                .show(anchorView);
			}
    	});
        refreshHideControlsTimer();
    }
    
	/**
	 * Changes only the local player volume and the icon; nothing is sent to the device.
	 */
	private void turnPreviewSoundOn(boolean on) {
    	if(on) {
    		if (mVideoView != null) {
    			mVideoView.setVolume(1.0f, 1.0f);
    		}
			mPreviewSoundButton.setImageResource(R.mipmap.preview_sound_on);
    	} else {
    		if (mVideoView != null) {
    			mVideoView.setVolume(0.0f, 0.0f);
    		}
			mPreviewSoundButton.setImageResource(R.mipmap.preview_sound_off);
    	}
    	mPreviewSoundOn = on;
    }
    
    /**
     * The toggle and the timer refresh both happen only inside the connected callback, so a
     * disconnected tap changes nothing but shows a toast.
     */
    public void togglePreviewSound() {
    	checkIfDeviceConnected(new BWCommonCallbacks.BWCompletionCallback() {
			@Override
			public void onResult(BWError error) {
				if (mPreviewSoundOn) turnPreviewSoundOn(false);
		    	else turnPreviewSoundOn(true);
		        refreshHideControlsTimer();
			}
    	});
    }
    
    /**
     * Each item sends its value to the device. The icon changes only when the device reports the
     * new value back through processMessage.
     */
    public void changePreviewResolution() {
    	final QuickPopupConfig popupConfig = new QuickPopupConfig()
    			.withClick(R.id.preview_resolution_sd_text_view, new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
						MessageCenter.getInstance().sendMessagePreviewResolution((byte) 0);
		            }
		        }, true)
    			.withClick(R.id.preview_resolution_hd_text_view, new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
						MessageCenter.getInstance().sendMessagePreviewResolution((byte) 1);
		            }
		        }, true);
    	
    	showPopupTo(mPreviewResolutionButton, R.layout.popup_preview_resolution, popupConfig, true);
    }
    
    public void changePreviewQuality() {
    	final QuickPopupConfig popupConfig = new QuickPopupConfig()
    			.withClick(R.id.preview_quality_low_text_view, new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
						MessageCenter.getInstance().sendMessagePreviewQuality((byte) 0);
		            }
		        }, true)
    			.withClick(R.id.preview_quality_mid_text_view, new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
						MessageCenter.getInstance().sendMessagePreviewQuality((byte) 1);
		            }
		        }, true)
    			.withClick(R.id.preview_quality_high_text_view, new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
						MessageCenter.getInstance().sendMessagePreviewQuality((byte) 2);
		            }
		        }, true);
    	
    	showPopupTo(mPreviewQualityButton, R.layout.popup_preview_quality, popupConfig, true);
    }
    
    /**
     * The values sent (0, 1, 2, 5, 6) are the same codes that updateWhiteBalance maps to icons.
     * The video and photo buttons share this popup.
     */
    private void showWhiteBalancePopupTo(final View anchorView) {
    	final QuickPopupConfig popupConfig = new QuickPopupConfig()
    			.withClick(R.id.white_balance_auto_text_view, new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
						MessageCenter.getInstance().sendMessageWhiteBalance((byte) 0);
		            }
		        }, true)
		        .withClick(R.id.white_balance_daylight_text_view, new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
						MessageCenter.getInstance().sendMessageWhiteBalance((byte) 1);
		            }
		        }, true)
		        .withClick(R.id.white_balance_cloudy_text_view, new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
						MessageCenter.getInstance().sendMessageWhiteBalance((byte) 2);
		            }
		        }, true)
		        .withClick(R.id.white_balance_tungsten_text_view, new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
						MessageCenter.getInstance().sendMessageWhiteBalance((byte) 5);
		            }
		        }, true)
		        .withClick(R.id.white_balance_fluorescent_text_view, new View.OnClickListener() {
		        	@Override
		            public void onClick(View v) {
						MessageCenter.getInstance().sendMessageWhiteBalance((byte) 6);
		            }
		        }, true);
        
        showPopupTo(anchorView, R.layout.popup_white_balance, popupConfig, false);
    }
    
    public void changeVideoFilter() {
    	showWhiteBalancePopupTo(mVideoWbButton);
    }
    
    public void changeVideoResolution() {
    	final QuickPopupConfig popupConfig = new QuickPopupConfig()
    			.withClick(R.id.video_resolution_sd_text_view, new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
						MessageCenter.getInstance().sendMessageVideoResolution((byte) 0);
		            }
		        }, true)
    			.withClick(R.id.video_resolution_hd_text_view, new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
						MessageCenter.getInstance().sendMessageVideoResolution((byte) 1);
		            }
		        }, true);
    	
    	showPopupTo(mVideoResolutionButton, R.layout.popup_video_resolution, popupConfig, false);
    }
    
    public void changePhotoFilter() {
    	showWhiteBalancePopupTo(mPhotoWbButton);
    }
    
    /**
     * Reuses the video-resolution popup layout and item ids, but sends photo-resolution messages.
     */
    public void changePhotoResolution() {
    	final QuickPopupConfig popupConfig = new QuickPopupConfig()
    			.withClick(R.id.video_resolution_sd_text_view, new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
						MessageCenter.getInstance().sendMessagePhotoResolution((byte) 0);
		            }
		        }, true)
    			.withClick(R.id.video_resolution_hd_text_view, new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
						MessageCenter.getInstance().sendMessagePhotoResolution((byte) 1);
		            }
		        }, true);
    	
    	showPopupTo(mPhotoResolutionButton, R.layout.popup_video_resolution, popupConfig, false);
    }
    
    /**
     * The values 0, 2, 3 and 4 match the cases handled by updatePhotoBurst.
     */
    public void changePhotoBurst() {
    	final QuickPopupConfig popupConfig = new QuickPopupConfig()
    			.withClick(R.id.photo_burst_off_text_view, new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
						MessageCenter.getInstance().sendMessagePhotoBurst((byte) 0);
		            }
		        }, true)
    			.withClick(R.id.photo_burst_3_text_view, new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
						MessageCenter.getInstance().sendMessagePhotoBurst((byte) 2);
		            }
		        }, true)
    			.withClick(R.id.photo_burst_5_text_view, new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
						MessageCenter.getInstance().sendMessagePhotoBurst((byte) 3);
		            }
		        }, true)
    			.withClick(R.id.photo_burst_10_text_view, new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
						MessageCenter.getInstance().sendMessagePhotoBurst((byte) 4);
		            }
		        }, true);
    	
    	showPopupTo(mPhotoBurstButton, R.layout.popup_photo_burst, popupConfig, false);
    }
    
    /**
     * The values 0, 2, 3, 4 and 6 match the cases handled by updatePhotoTimelapse.
     */
    public void changePhotoTimelapse() {
    	final QuickPopupConfig popupConfig = new QuickPopupConfig()
    			.withClick(R.id.photo_timelapse_off_text_view, new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
						MessageCenter.getInstance().sendMessagePhotoTimelapse((byte) 0);
		            }
		        }, true)
    			.withClick(R.id.photo_timelapse_3s_text_view, new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
						MessageCenter.getInstance().sendMessagePhotoTimelapse((byte) 2);
		            }
		        }, true)
    			.withClick(R.id.photo_timelapse_5s_text_view, new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
						MessageCenter.getInstance().sendMessagePhotoTimelapse((byte) 3);
		            }
		        }, true)
    			.withClick(R.id.photo_timelapse_10s_text_view, new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
						MessageCenter.getInstance().sendMessagePhotoTimelapse((byte) 4);
		            }
		        }, true)
    			.withClick(R.id.photo_timelapse_20s_text_view, new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
						MessageCenter.getInstance().sendMessagePhotoTimelapse((byte) 6);
		            }
		        }, true);
    	
    	showPopupTo(mPhotoTimelapseButton, R.layout.popup_photo_timelapse, popupConfig, false);
    }
    
    /**
     * With a host controller, stretching is delegated to it. Without one, the requested
     * orientation is locked to the current one and never switched.
     */
    public void stretchVideoView() {
		if(mPreviewControl != null){
			mPreviewControl.stretchVideo();
		} else {
			if (Utilities.isLandscape(this)) {
				Activity activity = getActivity();
				if(activity != null) activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			else if (Utilities.isPortrait(this)) {
				Activity activity = getActivity();
				if(activity != null) activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
    }

	/**
	 * Raises the bar by 10 while it is below 100, and sends the new value. Example: 90 becomes 100
	 * and 100 is sent; at 100 nothing happens. Starting from a multiple of 10, values stay within
	 * 0 to 100 and fit the byte cast.
	 */
	public void zoomOut() {
		//更新progressBar
		int progress = zoomBarView.getProgress();
		if(progress < 100){
			progress += 10;
			zoomBarView.setProgress(progress);
			MessageCenter.getInstance().sendMessageZoom((byte)progress);
		}
	}

	/**
	 * The mirror of zoomOut. Example: 10 becomes 0 and 0 is sent; at 0 nothing happens.
	 */
	public void zoomIn() {
		//更新progressBar
		int progress = zoomBarView.getProgress();
		if(progress > 0){
			progress -= 10;
			zoomBarView.setProgress(progress);
			MessageCenter.getInstance().sendMessageZoom((byte)progress);
		}
	}

	@Subscribe
	public void onReceiveMessage(TCPMessage event) {
		byte msgId = event.getMessageId();
		byte[] msgData = event.getContent();
		// message 2 carries a report of (id, value) pairs
		if(msgId == MessageCenter.MSG_REPORT) {
			processReport(msgData);
		} else {
			processMessage(msgId, msgData);
		}
	}

	/**
	 * Peels off one (id, value) pair per call and recurses on the rest. Example: [5,1,9,0] calls
	 * processMessage(5,[1]) then processMessage(9,[0]), and stops at the empty array. A trailing
	 * odd byte is dropped because a length of 1 returns.
	 */
	private void processReport(byte[] data) {
		if(data == null || data.length <= 1) return;

		processMessage(data[0], Arrays.copyOfRange(data, 1, 2));
		processReport(Arrays.copyOfRange(data, 2, data.length));
	}

	/**
	 * Cases that read a value skip empty data. Id 74 and id 75 ignore the data and make the app
	 * itself send the record-video and take-photo commands. Unknown ids fall to the default case
	 * and are ignored.
	 */
	private void processMessage(byte msgId, byte[] data) {
		switch (msgId){
			case 3:
				if(data.length > 0) checkDeviceStatus(data[0]);
				break;
			case MessageCenter.MSG_VIDEO_RESOLUTION:
				if(data.length > 0) updateVideoResolution(data[0]);
				break;
			case MessageCenter.MSG_PHOTO_RESOLUTION:
				if(data.length > 0) updatePhotoResolution(data[0]);
				break;
			case MessageCenter.MSG_WHITE_BALANCE:
				if(data.length > 0) updateWhiteBalance(data[0]);
				break;
			case 93:
				if(data.length > 0) updateBattery(data[0]);
				break;
			case MessageCenter.MSG_PHOTO_BURST:
				if(data.length > 0) updatePhotoBurst(data[0]);
				break;
			case MessageCenter.MSG_PHOTO_TIMELAPSE:
				if(data.length > 0) updatePhotoTimelapse(data[0]);
				break;
			case MessageCenter.MSG_RECORD_VIDEO:
				if(data.length > 0) updateRecordVideo(data[0]);
				break;
			case MessageCenter.MSG_TAKE_PHOTO:
				if(data.length > 0) updateTakePhoto(data[0]);
				break;
			case 74:
				MessageCenter.getInstance().sendMessageRecordVideo((byte) 0);
				break;
			case 75:
				MessageCenter.getInstance().sendMessageTakePhoto();
				break;
			case MessageCenter.MSG_PREVIEW_RESOLUTION:
				if(data.length > 0) updatePreviewResolution(data[0]);
				break;
			case MessageCenter.MSG_PREVIEW_QUALITY:
				if(data.length > 0) updatePreviewQuality(data[0]);
				break;
			case 10:
				if(data.length > 0) updatePreviewSound(data[0]);
				break;
			default:
				break;
		}
	}

	/**
	 * Only statuses 2, 3 and 4 produce a toast; all others are silent.
	 */
	private void checkDeviceStatus(byte status) {
		switch (status){
			case 2:
				Toast.makeText(getActivity(), strDeviceIsBusy, Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(getActivity(), strNoCardInserted, Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(getActivity(), strDeviceInsufficientStorage, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
		}
	}

	/**
	 * The top bit flags charging and the low 7 bits give a level from 0 to 127. Examples: 0x85
	 * shows the charging icon; 0x32 (50) shows battery_40; 100 shows battery_80, because the test
	 * is strictly greater than; 101 to 127 show battery_100. A level of 0 while not charging
	 * leaves the icon unchanged.
	 */
	private void updateBattery(byte data){
		byte level = (byte) (data & 0x7F);
		boolean charging = (data & 0x80) != 0;

		if(charging) {
			mBatteryImageView.setImageResource(R.mipmap.battery_charging);
		} else if(level > 100) {
			mBatteryImageView.setImageResource(R.mipmap.battery_100);
		} else if(level > 80) {
			mBatteryImageView.setImageResource(R.mipmap.battery_80);
		} else if(level > 60) {
			mBatteryImageView.setImageResource(R.mipmap.battery_60);
		} else if(level > 40) {
			mBatteryImageView.setImageResource(R.mipmap.battery_40);
		} else if(level > 20) {
			mBatteryImageView.setImageResource(R.mipmap.battery_20);
		} else if(level > 10) {
			mBatteryImageView.setImageResource(R.mipmap.battery_10);
		} else if(level > 0) {
			mBatteryImageView.setImageResource(R.mipmap.battery_0);
		}
	}

	/**
	 * Both the video and photo buttons show the same white balance. Codes outside 0, 1, 2, 5 and 6
	 * leave the icons as they are.
	 */
	private void updateWhiteBalance(byte wb){
		switch (wb){
			case 0:
				mVideoWbButton.setImageResource(R.mipmap.preview_wb_auto);
				mPhotoWbButton.setImageResource(R.mipmap.preview_wb_auto);
				break;
			case 1:
				mVideoWbButton.setImageResource(R.mipmap.preview_wb_daylight);
				mPhotoWbButton.setImageResource(R.mipmap.preview_wb_daylight);
				break;
			case 2:
				mVideoWbButton.setImageResource(R.mipmap.preview_wb_cloudy);
				mPhotoWbButton.setImageResource(R.mipmap.preview_wb_cloudy);
				break;
			case 5:
				mVideoWbButton.setImageResource(R.mipmap.preview_wb_tungsten);
				mPhotoWbButton.setImageResource(R.mipmap.preview_wb_tungsten);
				break;
			case 6:
				mVideoWbButton.setImageResource(R.mipmap.preview_wb_fluorescent);
				mPhotoWbButton.setImageResource(R.mipmap.preview_wb_fluorescent);
				break;
			default:
				break;
		}
	}

	/**
	 * Changes only the icon, not the player volume or mPreviewSoundOn, so the next local toggle
	 * acts on the local state.
	 */
	private void updatePreviewSound(byte sound){
		switch (sound){
			case 1:
				mPreviewSoundButton.setImageResource(R.mipmap.preview_sound_off);
				break;
			case 2:
				mPreviewSoundButton.setImageResource(R.mipmap.preview_sound_on);
				break;
			default:
				break;
		}
	}

	private void updatePreviewResolution(byte resolution){
		switch (resolution){
			case 0:
				mPreviewResolutionButton.setImageResource(R.mipmap.preview_resolution_sd);
				break;
			case 1:
				mPreviewResolutionButton.setImageResource(R.mipmap.preview_resolution_hd);
				break;
			case 2:
				mPreviewResolutionButton.setImageResource(R.mipmap.preview_resolution_fhd);
				break;
			default:
				break;
		}
	}

	private void updatePreviewQuality(byte quality){
		switch (quality){
			case 0:
				mPreviewQualityButton.setImageResource(R.mipmap.preview_quality_low);
				break;
			case 1:
				mPreviewQualityButton.setImageResource(R.mipmap.preview_quality_mid);
				break;
			case 2:
				mPreviewQualityButton.setImageResource(R.mipmap.preview_quality_high);
				break;
			default:
				break;
		}
	}

	/**
	 * A video-resolution report also sets the photo-resolution icon, for values 0 to 2.
	 */
	private void updateVideoResolution(byte resolution){
		switch (resolution){
			case 0:
				mVideoResolutionButton.setImageResource(R.mipmap.video_resolution_sd);
				mPhotoResolutionButton.setImageResource(R.mipmap.photo_resolution_sd);
				break;
			case 1:
				mVideoResolutionButton.setImageResource(R.mipmap.video_resolution_hd);
				mPhotoResolutionButton.setImageResource(R.mipmap.photo_resolution_hd);
				break;
			case 2:
				mVideoResolutionButton.setImageResource(R.mipmap.video_resolution_fhd);
				mPhotoResolutionButton.setImageResource(R.mipmap.photo_resolution_fhd);
				break;
			default:
				break;
		}
	}

	/**
	 * Accepts 0 to 4, two more levels than the video report.
	 */
	private void updatePhotoResolution(byte resolution){
		switch (resolution){
			case 0:
				mPhotoResolutionButton.setImageResource(R.mipmap.photo_resolution_sd);
				break;
			case 1:
				mPhotoResolutionButton.setImageResource(R.mipmap.photo_resolution_hd);
				break;
			case 2:
				mPhotoResolutionButton.setImageResource(R.mipmap.photo_resolution_fhd);
				break;
			case 3:
				mPhotoResolutionButton.setImageResource(R.mipmap.photo_resolution_qhd);
				break;
			case 4:
				mPhotoResolutionButton.setImageResource(R.mipmap.photo_resolution_uhd);
				break;
			default:
				break;
		}
	}

	private void updatePhotoBurst(byte burst){
		switch (burst){
			case 0:
				mPhotoBurstButton.setImageResource(R.mipmap.photo_burst_off);
				break;
			case 2:
				mPhotoBurstButton.setImageResource(R.mipmap.photo_burst_3);
				break;
			case 3:
				mPhotoBurstButton.setImageResource(R.mipmap.photo_burst_5);
				break;
			case 4:
				mPhotoBurstButton.setImageResource(R.mipmap.photo_burst_10);
				break;
			default:
				break;
		}
	}

	private void updatePhotoTimelapse(byte timelapse){
		switch (timelapse){
			case 0:
				mPhotoTimelapseButton.setImageResource(R.mipmap.photo_timelapse_off);
				break;
			case 2:
				mPhotoTimelapseButton.setImageResource(R.mipmap.photo_timelapse_3s);
				break;
			case 3:
				mPhotoTimelapseButton.setImageResource(R.mipmap.photo_timelapse_5s);
				break;
			case 4:
				mPhotoTimelapseButton.setImageResource(R.mipmap.photo_timelapse_10s);
				break;
			case 6:
				mPhotoTimelapseButton.setImageResource(R.mipmap.photo_timelapse_20s);
				break;
			default:
				break;
		}
	}

	/**
	 * Status 1 replaces any running blink timer with one that ticks immediately and then every
	 * 1000 ms. Status 2 stops the blink and hides the icon. Other values are ignored.
	 */
	private void updateRecordVideo(byte status){
		switch (status){
			case 2:
				stopFlashingRecordingVideo();
				break;
			case 1:
				if (mRecordingTimer != null) mRecordingTimer.cancel();
				mRecordingTimer = new Timer();
				mRecordingTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						MainThread.post(new Runnable() {
							@Override
							public void run() {
								flashingRecordingVideo();
							}
						});
					}
				}, 0, 1000);
				break;
			default:
				break;
		}
	}
	/**
	 * Countdown 0 fires the shutter: it plays the sound at a volume scaled by the music stream
	 * level and flashes the overlay from 0.5 to 0 alpha over 500 ms. Example: a volume of 5 out of
	 * 15 plays at about 0.33. Any other value is shown as the remaining count.
	 */
	private void updateTakePhoto(byte countdown){
		if(countdown == 0) {
			float streamVolumeCurrent = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			float streamVolumeMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

			float volumeRatio = streamVolumeCurrent / streamVolumeMax;

			// Stopping the last stream first means a rapid second shutter restarts the sound
			// instead of overlapping it.
			mSoundPool.stop(mStreamIdShutter);
			mStreamIdShutter = mSoundPool.play(mSoundIdShutter, volumeRatio, volumeRatio, 0, 0, 1.0f);
			mCountdownTextView.setText("");
			mCountdownTextView.setVisibility(View.INVISIBLE);
			mFlashView.clearAnimation();
			mFlashView.setVisibility(View.VISIBLE);
			mFlashView.setAlpha(0.5f);
			mFlashView.animate().setDuration(500).alpha(0);
		} else {
			String text = String.format(Locale.getDefault(), "%d", countdown);
			mCountdownTextView.setText(text);
			mCountdownTextView.setVisibility(View.VISIBLE);
		}
	}
    /**
     * Shared by all four hide animations. Only the end callback acts, turning the faded views
     * INVISIBLE so they stop taking touches.
     */
    private Animator.AnimatorListener hideControlsViewAnimatorListener = new Animator.AnimatorListener() {
		@Override
		public void onAnimationStart(Animator animation) { }
		@Override
		public void onAnimationRepeat(Animator animation) { }
		@Override
		public void onAnimationCancel(Animator animation) { }
		@Override
		public void onAnimationEnd(Animator animation) {
			mTopView.setVisibility(View.INVISIBLE);
			mActionView.setVisibility(View.INVISIBLE);
			mPhotoBottomView.setVisibility(View.INVISIBLE);
			mVideoBottomView.setVisibility(View.INVISIBLE);
		}
	};
	
	/**
	 * Installed in onPrepared and removed on error or completion. It consumes every touch but
	 * toggles the controls only on ACTION_UP.
	 */
	private View.OnTouchListener videoViewTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_UP) {
				showOrHideControls();
			}
			return true;
		}
	};
}
