/*
 * Extends the media-grid binding for the photo screen: after the parent has bound the shared
 * views, listeners and texts, it loads the three photo-screen texts into the activity from the
 * source view's resources.
 */
package cn.com.vellavia.nightvision.features.browser.remotegridview;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import cn.com.vellavia.nightvision.R;

public class RemotePhotoGridActivity_ViewBinding extends RemoteMediaGridActivity_ViewBinding {

    public RemotePhotoGridActivity_ViewBinding(RemotePhotoGridActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public RemotePhotoGridActivity_ViewBinding(RemotePhotoGridActivity target, View source) {
        // The parent runs first, and since this level binds no views, the inherited unbind covers
        // all cleanup.
        super(target, source);

        Context context = source.getContext();
        Resources res = context.getResources();

        target.titleConnectionFailed                = res.getString(R.string.media_list_connection_failed_title);
        target.detailConnectionFailed               = res.getString(R.string.media_list_connection_failed_detail);
        target.titleFetchPhotoList                  = res.getString(R.string.media_list_fetching_photo_list);
    }
}
