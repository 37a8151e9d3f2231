/*
 * Shows how many local photos and videos there are, with a rounded thumbnail of the first of each,
 * and opens a grid screen when either button is tapped. Views and resources are bound in
 * onCreateView, where the page also registers on the Otto bus, and each BrowserSelectedEvent then
 * calls updateMediaInfo. Every update resets the count text and button image to placeholders, asks
 * MediaManager for the file list asynchronously and posts the result to the UI thread. Results can
 * arrive after onDestroyView has cleared the view fields, so each step on the UI thread checks
 * those fields for null first.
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

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.com.vellavia.nightvision.R;
import cn.com.vellavia.nightvision.eventbus.BusProvider;
import cn.com.vellavia.nightvision.eventbus.events.BrowserSelectedEvent;
import cn.com.vellavia.nightvision.features.browser.localgridview.LocalPhotoGridActivity;
import cn.com.vellavia.nightvision.features.browser.localgridview.LocalVideoGridActivity;
import cn.com.vellavia.nightvision.features.browser.mediamanager.LocalFile;
import cn.com.vellavia.nightvision.features.browser.mediamanager.MediaManager;
import cn.com.vellavia.nightvision.features.common.BWCommonCallbacks;
import cn.com.vellavia.nightvision.features.common.BWError;
import cn.com.vellavia.nightvision.utilities.GlideApp;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.squareup.otto.Subscribe;

import java.util.List;

public class LocalBrowserFragment extends Fragment {

    /**
     * Set by LocalBrowserFragment_ViewBinding during ButterKnife.bind and set back to null on
     * unbind.
     */
    ImageButton mPhotoButton;
    ImageButton mVideoButton;
    TextView mPhotoNumberTextView;
    TextView mVideoNumberTextView;

    /**
     * Placeholder images and count texts, read from resources at bind time.
     */
    Drawable mPhotoPlaceHolderDrawable;
    Drawable mVideoPlaceHolderDrawable;
    String mNumberPlaceHolder;
    String mNumberFormat;

    Unbinder mUnbinder;

    /**
     * Only its nullness is checked, as a gate before each thumbnail load. A page that Android
     * restores is made with no arguments and takes its parent page when its view is made.
     */
    private Fragment browserFragment;

    public LocalBrowserFragment() {
        super();
    }

    /**
     * BrowserFragment uses this constructor; the parent it passes is used only as the non-null
     * gate for thumbnail loads.
     */
    public LocalBrowserFragment(Fragment browserFragment) {
        super();
        this.browserFragment = browserFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_browser_local, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        // A page made with the no-argument constructor has no parent yet, so the one its fragment
        // manager reports is used.
        if (browserFragment == null) browserFragment = getParentFragment();

        // Registration comes after the bind and unregistering comes before the unbind, so bus
        // events arrive only while the view fields are set.
        BusProvider.getBus().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        BusProvider.getBus().unregister(this);
        super.onDestroyView();
        mUnbinder.unbind();
    }

    /**
     * Called from the click listener that the binding class sets on the photo button.
     */
    public void tapPhotoButton() {
        Intent intent = new Intent(getActivity(), LocalPhotoGridActivity.class);
        getActivity().startActivity(intent);
    }

    public void tapVideoButton() {
        Intent intent = new Intent(getActivity(), LocalVideoGridActivity.class);
        getActivity().startActivity(intent);
    }

    @Subscribe
    public void onBrowserSelected(BrowserSelectedEvent event) {
        // Each BrowserSelectedEvent posted on the bus refreshes both counts and both thumbnails.
        updateMediaInfo();
    }

    /**
     * The photo and video lookups each finish in their own callback, so either one can update the
     * screen first.
     */
    public void updateMediaInfo() {
        updatePhotoInfo();
        updateVideoInfo();
    }

    private void updatePhotoInfo() {
        // Placeholders go up first so an old count or image is not left showing while the new list
        // loads.
        mPhotoNumberTextView.setText(mNumberPlaceHolder);
        mPhotoButton.setImageDrawable(mPhotoPlaceHolderDrawable);
        MediaManager.getInstance().getAllLocalImageFilesAsync(true, getContext(),
                new BWCommonCallbacks.BWCompletionCallbackWith<List<LocalFile>>() {
            @Override
            public void onSuccess(final List<LocalFile> localFileList) {
                // getContext is null once the fragment is detached, which the check below handles.
                Activity activity = (Activity)getContext();
                // A fragment that has left its activity has nothing to show the result on.
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have been unbound while the lookup ran, which leaves these
                        // fields null. For example, a list of 12 files passes 12 to the count
                        // format.
                        if(localFileList != null && mPhotoNumberTextView != null){
                            mPhotoNumberTextView.setText(String.format(mNumberFormat,
                                    localFileList.size()));
                        }
                        // The first file in the list supplies the thumbnail; an empty list leaves
                        // the placeholder in place.
                        if (localFileList != null && localFileList.size() > 0 && mPhotoButton != null) {
                            LocalFile localFile = localFileList.get(0);
                            // CenterCrop fills the target area first, then RoundedCorners rounds
                            // the result with a radius of 45 pixels.
                            RequestOptions requestOptions = new RequestOptions()
                                    .transforms(new CenterCrop(),
                                            new RoundedCorners(45));
                            if (null != browserFragment) {
                                // thumbnail(0.5f) shows a half-resolution version while the full
                                // one loads; override sizes the request to the button's current
                                // width and height.
                                GlideApp.with(getContext())
                                        .load(localFile.getFullPath())
                                        .thumbnail(0.5f).centerCrop()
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
        // Same flow as updatePhotoInfo, with the video lookup, views and placeholder.
        mVideoNumberTextView.setText(mNumberPlaceHolder);
        mVideoButton.setImageDrawable(mVideoPlaceHolderDrawable);
        MediaManager.getInstance().getAllLocalVideoFilesAsync(true, getContext(),
                new BWCommonCallbacks.BWCompletionCallbackWith<List<LocalFile>>() {
            @Override
            public void onSuccess(final List<LocalFile> localFileList) {
                Activity activity = (Activity)getContext();
                // A fragment that has left its activity has nothing to show the result on.
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (localFileList != null && mVideoNumberTextView != null) {
                            mVideoNumberTextView.setText(String.format(mNumberFormat,
                                    localFileList.size()));
                        }
                        // An empty video list leaves the placeholder image showing; the count
                        // above still shows zero.
                        if (localFileList != null && localFileList.size() > 0 && mVideoButton != null) {
                            LocalFile localFile = localFileList.get(0);
                            RequestOptions requestOptions = new RequestOptions()
                                    .transforms(new CenterCrop(),
                                            new RoundedCorners(45));

                            if (null != browserFragment) {
                                GlideApp.with(getContext())
                                        .load(localFile.getFullPath())
                                        .thumbnail(0.5f).centerCrop()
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
}
