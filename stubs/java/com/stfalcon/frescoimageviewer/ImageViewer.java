/*
 * Replacement for frescoimageviewer's ImageViewer (not served), with the members that the grids
 * call: a full-screen dialog that pages through the images of a list, starting at a position, each
 * drawn by Fresco from the URI that the formatter gives.
 */
package com.stfalcon.frescoimageviewer;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ImageViewer {

    public interface Formatter<T> {
        String format(T t);
    }

    public static class Builder<T> {
        private final Context mContext;
        private final List<T> mImages;
        private Formatter<T> mFormatter;
        private int mStartPosition;

        public Builder(Context context, List<T> images) {
            mContext = context;
            mImages = images;
        }

        public Builder<T> setFormatter(Formatter<T> formatter) {
            mFormatter = formatter;
            return this;
        }

        public Builder<T> setStartPosition(int position) {
            mStartPosition = position;
            return this;
        }

        public void show() {
            ViewPager pager = new ViewPager(mContext);
            pager.setId(View.generateViewId());
            pager.setBackgroundColor(0xFF000000);
            pager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return mImages.size();
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    T image = mImages.get(position);
                    // A plain drawee, without the pinch zoom and swipe to dismiss that
                    // frescoimageviewer gives its pages.
                    SimpleDraweeView view = new SimpleDraweeView(mContext);
                    view.setImageURI(Uri.parse(mFormatter != null ? mFormatter.format(image) : image.toString()));
                    container.addView(view);
                    return view;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
                }
            });
            pager.setCurrentItem(mStartPosition);
            Dialog dialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setContentView(pager);
            dialog.show();
        }
    }
}
