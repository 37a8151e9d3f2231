/*
 * Stand-in for ijkplayer's video view (a renderer is not rebuilt here). It decodes nothing: on
 * start() it opens the stream address it was given (a socket to a network address, the file of a
 * local path) and reports prepared when that answers and error when it does not, on the main
 * thread, as the player would. With nothing decoded, the options, render, aspect, volume, HUD and
 * completion have nothing to act on.
 */
package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TableLayout;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;

public class IjkVideoView extends FrameLayout {

    public interface IVideoView {
        interface OnPreparedListener {
            void onPrepared(IjkVideoView view);
        }

        interface OnErrorListener {
            boolean onError(IjkVideoView view, int frameworkError, int implError);
        }

        interface OnCompletionListener {
            void onCompletion(IjkVideoView view);
        }
    }

    private static final int MEDIA_ERROR_IO = -1004;

    private IVideoView.OnPreparedListener mOnPreparedListener;
    private IVideoView.OnErrorListener mOnErrorListener;
    private String mPath;
    private volatile int mSession;

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreparedListener(IVideoView.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnErrorListener(IVideoView.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnCompletionListener(IVideoView.OnCompletionListener listener) {
    }

    public void setOptions(IjkMpOptions options) {
    }

    public void setHudView(TableLayout hudView) {
    }

    public void setRender(int render) {
    }

    public void setAspectRatio(int aspectRatio) {
    }

    public void setVolume(float left, float right) {
    }

    public void setVideoPath(String path) {
        mPath = path;
    }

    public void start() {
        final int session = ++mSession;
        final String path = mPath;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean answered = opens(path);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (session != mSession) {
                            return;
                        }
                        if (answered && mOnPreparedListener != null) {
                            mOnPreparedListener.onPrepared(IjkVideoView.this);
                        } else if (!answered && mOnErrorListener != null) {
                            mOnErrorListener.onError(IjkVideoView.this, MEDIA_ERROR_IO, 0);
                        }
                    }
                });
            }
        }, "IjkVideoView").start();
    }

    private static boolean opens(String path) {
        if (path == null) {
            return false;
        }
        Uri uri = Uri.parse(path);
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return new File(uri.getPath()).isFile();
        }
        int port = uri.getPort() != -1 ? uri.getPort() : ("https".equals(uri.getScheme()) ? 443 : 80);
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(uri.getHost(), port), 3000);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void stopPlayback() {
        mSession++;
    }

    public void release(boolean clearTargetState) {
        stopPlayback();
    }
}
