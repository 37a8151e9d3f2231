/*
 * Shows photo and video counts and a first-item thumbnail for files on a connected device, and
 * opens a remote grid screen when a button is tapped and the device passes two checks. Like the
 * local page, it binds views in onCreateView, listens on the Otto bus until onDestroyView, and
 * refreshes on each BrowserSelectedEvent. A refresh first calls MediaManager.cancelAllTasks, then
 * starts the photo and video list requests; their results are posted to the UI thread and applied
 * only to views that are still bound. A tap runs a connection check and then a card check, and
 * each check either shows a toast and stops or calls the next step.
 */
package cn.com.vellavia.nightvision.features.browser;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.com.vellavia.nightvision.R;
import cn.com.vellavia.nightvision.eventbus.BusProvider;
import cn.com.vellavia.nightvision.eventbus.events.BrowserSelectedEvent;
import cn.com.vellavia.nightvision.features.browser.mediamanager.MediaManager;
import cn.com.vellavia.nightvision.features.browser.mediamanager.RemoteFile;
import cn.com.vellavia.nightvision.features.browser.remotegridview.RemotePhotoGridActivity;
import cn.com.vellavia.nightvision.features.browser.remotegridview.RemoteVideoGridActivity;
import cn.com.vellavia.nightvision.features.comm.MessageCenter;
import cn.com.vellavia.nightvision.features.common.BWCommonCallbacks;
import cn.com.vellavia.nightvision.features.common.BWError;
import cn.com.vellavia.nightvision.utilities.GlideApp;
import cn.com.vellavia.nightvision.utilities.GlideImageSizeSignature;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.squareup.otto.Subscribe;

import java.util.List;

public class RemoteBrowserFragment extends Fragment {

    ImageButton mPhotoButton;
    ImageButton mVideoButton;
    TextView mPhotoNumberTextView;
    TextView mVideoNumberTextView;

    Drawable mPhotoPlaceHolderDrawable;
    Drawable mVideoPlaceHolderDrawable;
    String mNumberPlaceHolder;
    String mNumberFormat;
    /**
     * Toast texts for the checks in checkIfDeviceConnected and checkCardStatus that do not pass.
     */
    String strDeviceDisconnected;
    String strNoCardInserted;
    String strCardNotFormatted;
    String strDeviceIsBusy;

    Unbinder mUnbinder;

    /**
     * Only its nullness is checked, as a gate before each thumbnail load. A page that Android
     * restores is made with no arguments and takes its parent page when its view is made.
     */
    private Fragment browserFragment;

    public RemoteBrowserFragment() {
        super();
    }

    /**
     * BrowserFragment uses this constructor; the parent it passes is used only as the non-null
     * gate for thumbnail loads.
     */
    public RemoteBrowserFragment(Fragment browserFragment) {
        super();
        this.browserFragment = browserFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_browser_remote, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        // A page made with the no-argument constructor takes the parent that its fragment manager
        // reports.
        if (browserFragment == null) browserFragment = getParentFragment();

        BusProvider.getBus().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregistering before unbind keeps a bus event from reaching cleared view fields.
        BusProvider.getBus().unregister(this);

        super.onDestroyView();
        mUnbinder.unbind();
    }

    /**
     * The grid opens only if both checks pass. A check that does not pass shows its toast and
     * never calls its callback, so the error handed on is always null and is ignored.
     */
    public void tapPhotoButton() {
        checkIfDeviceConnected(new BWCommonCallbacks.BWCompletionCallback() {
            @Override
            public void onResult(BWError error) {
                checkCardStatus(new BWCommonCallbacks.BWCompletionCallback() {
                    @Override
                    public void onResult(BWError error) {
                        Intent intent = new Intent(getActivity(), RemotePhotoGridActivity.class);
                        getActivity().startActivity(intent);
                    }
                });
            }
        });
    }

    /**
     * Same two-step check as tapPhotoButton, ending in the video grid.
     */
    public void tapVideoButton() {
        checkIfDeviceConnected(new BWCommonCallbacks.BWCompletionCallback() {
            @Override
            public void onResult(BWError error) {
                checkCardStatus(new BWCommonCallbacks.BWCompletionCallback() {
                    @Override
                    public void onResult(BWError error) {
                        Intent intent = new Intent(getActivity(), RemoteVideoGridActivity.class);
                        getActivity().startActivity(intent);
                    }
                });
            }
        });
    }

    @Subscribe
    public void onBrowserSelected(BrowserSelectedEvent event) {
        updateMediaInfo();
    }

    public void updateMediaInfo() {
        // cancelAllTasks runs before the two requests below start, so they are not among the tasks
        // it cancels.
        MediaManager.getInstance().cancelAllTasks();

        updatePhotoInfo();
        updateVideoInfo();
    }

    private void updatePhotoInfo() {
        // Placeholders go up first so old values are not left showing while the device list loads.
        mPhotoNumberTextView.setText(mNumberPlaceHolder);
        mPhotoButton.setImageDrawable(mPhotoPlaceHolderDrawable);
        MediaManager.getInstance().getRemoteImageFileList(true, getContext(),
                new BWCommonCallbacks.BWCompletionCallbackWith<List<RemoteFile>>() {
                    @Override
                    public void onSuccess(final List<RemoteFile> remoteFileList) {
                        // getContext is null once the fragment is detached, which the check below
                        // handles.
                        Activity activity = (Activity)getContext();
                        // A fragment that has left its activity has nothing to show the result on.
                        if (activity == null) return;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The view may have been unbound while the request ran, which
                                // leaves these fields null. A list of 5 files passes 5 to the
                                // count format.
                                if(remoteFileList != null && mPhotoNumberTextView != null){
                                    mPhotoNumberTextView.setText(String.format(mNumberFormat,
                                            remoteFileList.size()));
                                }
                                // The first remote file supplies the thumbnail; an empty list
                                // leaves the placeholder.
                                if(remoteFileList != null && remoteFileList.size() > 0 && mPhotoButton != null){
                                    RemoteFile remoteFile = remoteFileList.get(0);
                                    // CenterCrop fills the target area, then RoundedCorners rounds
                                    // the result with a radius of 45 pixels.
                                    RequestOptions requestOptions = new RequestOptions()
                                            .transforms(new CenterCrop(),
                                                    new RoundedCorners(45));
                                    if(null != browserFragment) {
                                        // The image comes from the file's thumbnail path. Glide
                                        // uses the signature, built here from the file size, as
                                        // part of its cache key; override sizes the request to the
                                        // button.
                                        GlideApp.with(getContext())
                                                .load(remoteFile.getThumbPath())
                                                .signature(new GlideImageSizeSignature(remoteFile.getSize()))
                                                .placeholder(mPhotoPlaceHolderDrawable)
                                                .apply(requestOptions)
                                                .override(mPhotoButton.getWidth(),
                                                        mPhotoButton.getHeight())
                                                .into(mPhotoButton);
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(BWError error) {

                    }
                });
    }

    private void updateVideoInfo() {
        // Same flow as updatePhotoInfo, with the remote video list, views and placeholder.
        mVideoNumberTextView.setText(mNumberPlaceHolder);
        mVideoButton.setImageDrawable(mVideoPlaceHolderDrawable);
        MediaManager.getInstance().getRemoteVideoFileList(true, getContext(),
                new BWCommonCallbacks.BWCompletionCallbackWith<List<RemoteFile>>() {
                    @Override
                    public void onSuccess(final List<RemoteFile> remoteFileList) {
                        Activity activity = (Activity)getContext();
                        // A fragment that has left its activity has nothing to show the result on.
                        if (activity == null) return;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(remoteFileList != null && mVideoNumberTextView != null){
                                    mVideoNumberTextView.setText(String.format(mNumberFormat,
                                            remoteFileList.size()));
                                }
                                // An empty video list leaves the placeholder image showing; the
                                // count above still shows zero.
                                if(remoteFileList != null && remoteFileList.size() > 0 && mVideoButton != null){
                                    RemoteFile remoteFile = remoteFileList.get(0);
                                    RequestOptions requestOptions = new RequestOptions()
                                            .transforms(new CenterCrop(),
                                                    new RoundedCorners(45));
                                    if(null != browserFragment) {
                                        GlideApp.with(getContext())
                                                .load(remoteFile.getThumbPath())
                                                .signature(new GlideImageSizeSignature(remoteFile.getSize()))
                                                .placeholder(mVideoPlaceHolderDrawable)
                                                .apply(requestOptions)
                                                .override(mVideoButton.getWidth(),
                                                        mVideoButton.getHeight())
                                                .into(mVideoButton);
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(BWError error) {

                    }
                });
    }

    private void checkIfDeviceConnected(BWCommonCallbacks.BWCompletionCallback finishCallback) {
        // The check and the toast run on the calling thread, and when the device is connected the
        // callback runs at once with null.
        if (!MessageCenter.getInstance().isDeviceConnected()) {
            Toast.makeText(getActivity(),
                    strDeviceDisconnected, Toast.LENGTH_SHORT)
                    .show();
        } else {
            finishCallback.onResult(null);
        }
    }

    //Check if there is have TF card.
    private void checkCardStatus(BWCommonCallbacks.BWCompletionCallback finishCallback) {
        // A status of 0 shows strNoCardInserted and 2 shows strCardNotFormatted; both stop without
        // calling the callback. Any other value calls finishCallback with null.
        int status = MessageCenter.getInstance().getCardStatus();

        if (status == 0) {
            Toast.makeText(getActivity(),
                    strNoCardInserted, Toast.LENGTH_SHORT)
                    .show();
        } else if (status == 2) {
            Toast.makeText(getActivity(),
                    strCardNotFormatted, Toast.LENGTH_SHORT)
                    .show();
        } else {
            finishCallback.onResult(null);
        }
    }

}
