package cn.com.vellavia.nightvision.features.browser.mediamanager.ftpmanager;

import cn.com.vellavia.nightvision.config.Config;
import cn.com.vellavia.nightvision.features.common.BWCommonCallbacks;
import cn.com.vellavia.nightvision.features.common.BWError;

import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The camera's media over FTP. Every command runs in order on one thread of its own, and its
 * callback is called there; a failure reaches the callback as a BWError. A command given from a
 * callback runs at once, so each chain of connect, change folder and act runs whole.
 */
public class FTPManager {

    private static final FTPManager ourInstance = new FTPManager();

    public static FTPManager getInstance() {
        return ourInstance;
    }

    private final ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>());
    private volatile FTPClient mClient = new FTPClient();
    private volatile Thread mWorker;

    private FTPManager() {
    }

    private interface Command {
        void run() throws Exception;
    }

    private void execute(final Command command, final BWCommonCallbacks.BWCompletionCallback callback) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                mWorker = Thread.currentThread();
                BWError error = null;
                try {
                    command.run();
                } catch (Exception e) {
                    error = new BWError(e.getMessage() != null ? e.getMessage() : e.toString());
                }
                if (callback != null) {
                    callback.onResult(error);
                }
            }
        };
        if (Thread.currentThread() == mWorker) {
            task.run();
        } else {
            mExecutor.execute(task);
        }
    }

    /**
     * Logs in to the camera, unless the session that is open still answers.
     */
    public void connect(BWCommonCallbacks.BWCompletionCallback callback) {
        execute(new Command() {
            @Override
            public void run() throws Exception {
                if (mClient.isConnected()) {
                    try {
                        mClient.noop();
                        return;
                    } catch (Exception e) {
                        mClient = new FTPClient();
                    }
                }
                mClient.connect(Config.DEVICE_HOST(), Config.FTP_PORT());
                mClient.login(Config.FTP_USER, Config.FTP_PASSWORD);
            }
        }, callback);
    }

    private void changeDirectory(final String path, BWCommonCallbacks.BWCompletionCallback callback) {
        execute(new Command() {
            @Override
            public void run() throws Exception {
                mClient.changeDirectory(path);
            }
        }, callback);
    }

    public void changeToVideoDirectory(BWCommonCallbacks.BWCompletionCallback callback) {
        changeDirectory(Config.FTP_VIDEO_DIRECTORY, callback);
    }

    public void changeToImageDirectory(BWCommonCallbacks.BWCompletionCallback callback) {
        changeDirectory(Config.FTP_PHOTO_DIRECTORY, callback);
    }

    /**
     * The files of the current folder whose names end with the extension, in any case; all of them
     * when it is null.
     */
    public void listFiles(final String extension, final BWCommonCallbacks.BWCompletionCallbackWith<List<FTPFile>> callback) {
        final List<FTPFile> files = new ArrayList<>();
        execute(new Command() {
            @Override
            public void run() throws Exception {
                for (FTPFile file : mClient.list()) {
                    if (file.getType() == FTPFile.TYPE_FILE && (extension == null
                            || file.getName().toLowerCase().endsWith(extension.toLowerCase()))) {
                        files.add(file);
                    }
                }
            }
        }, new BWCommonCallbacks.BWCompletionCallback() {
            @Override
            public void onResult(BWError error) {
                if (error != null) {
                    callback.onFailure(error);
                } else {
                    callback.onSuccess(files);
                }
            }
        });
    }

    public void deleteFile(final String name, BWCommonCallbacks.BWCompletionCallback callback) {
        execute(new Command() {
            @Override
            public void run() throws Exception {
                mClient.deleteFile(name);
            }
        }, callback);
    }

    /**
     * Downloads into the local file from resumeAt on; the listener hears of the whole transfer.
     */
    public void downloadFile(final String name, final File localFile, final long resumeAt,
                             final FTPManagerDataTransferListener listener) {
        execute(new Command() {
            @Override
            public void run() throws Exception {
                mClient.download(name, localFile, resumeAt, listener);
            }
        }, null);
    }

    public void disconnect(final boolean sendQuitCommand, BWCommonCallbacks.BWCompletionCallback callback) {
        execute(new Command() {
            @Override
            public void run() throws Exception {
                if (mClient.isConnected()) {
                    mClient.disconnect(sendQuitCommand);
                }
            }
        }, callback);
    }

    /**
     * Stops the transfer that runs now; its listener hears aborted().
     */
    public void cancelDownload(BWCommonCallbacks.BWCompletionCallback callback) {
        BWError error = null;
        try {
            mClient.abortCurrentDataTransfer(true);
        } catch (Exception e) {
            error = new BWError(e.getMessage());
        }
        if (callback != null) {
            callback.onResult(error);
        }
    }

    /**
     * Drops the commands that wait and stops the transfer that runs.
     */
    public void cancelAllTasks() {
        mExecutor.getQueue().clear();
        cancelDownload(null);
    }
}
