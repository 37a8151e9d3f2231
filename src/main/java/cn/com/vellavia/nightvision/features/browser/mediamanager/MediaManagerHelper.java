/*
 * Derives local file names and paths for remote media and records what is already on disk for each
 * remote file. The local name puts the remote size before the extension, and the temp name adds a
 * trailing "~". The completePath methods fill in the store and temp paths in the video or image
 * directory plus the thumbnail and web paths from Config. The path getters fill these only when
 * missing. checkRemoteFile compares the store and temp files with the remote size and sets the
 * downloaded, temp and mismatch fields and localSize that the download code reads.
 */
package cn.com.vellavia.nightvision.features.browser.mediamanager;

import android.content.Context;

import cn.com.vellavia.nightvision.config.Config;
import cn.com.vellavia.nightvision.features.common.BWCommonCallbacks;
import cn.com.vellavia.nightvision.features.common.ThreadHelper;
import cn.com.vellavia.nightvision.utilities.Utilities;

import java.io.File;
import java.util.List;

public class MediaManagerHelper {

    private static final MediaManagerHelper ourInstance = new MediaManagerHelper();

    public static MediaManagerHelper getInstance() {
        return ourInstance;
    }

    private MediaManagerHelper() {
    }

    /**
     * The name is split at its last dot only. For example, MOV0001.AVI of 2048 bytes becomes
     * MOV0001_2048.AVI. A name with no dot, or ending in a dot, gives null.
     */
    public static String getLocalFileNameFromRemoteFile(RemoteFile remoteFile) {
        String endRegex = "\\.(?=[^\\.]+$)"; // splitting the last .(dot)
        String baseName = new File(remoteFile.getName()).getName();
        String[] nameArray = baseName.split(endRegex);

        String resultFileName = null;
        if (nameArray.length > 1) {
            String nameStr = nameArray[0];
            String extStr  = nameArray[1];
            resultFileName = nameStr + "_" + remoteFile.getSize() + "." + extStr;
        }
        return resultFileName;
    }

    public static String getTempFileNameFromRemoteFile(RemoteFile remoteFile) {
        String localFileName = getLocalFileNameFromRemoteFile(remoteFile);
        // A null local name concatenates to the text null~.
        return localFileName + "~";
    }

    /**
     * Every call overwrites all four paths and sets the video flag, whatever they held before.
     */
    public static void completePathForRemoteVideoFile(RemoteFile remoteFile, Context context) {
        remoteFile.setVideo(true);
        remoteFile.setStorePath(Utilities.fullPathInVideoDir(getLocalFileNameFromRemoteFile(remoteFile), context));
        remoteFile.setTempPath(Utilities.fullPathInVideoDir(getTempFileNameFromRemoteFile(remoteFile), context));
        remoteFile.setThumbPath(Config.VIDEO_THUMB_PATH(remoteFile.getName()));
        remoteFile.setWebPath(Config.VIDEO_LIVE_PATH(remoteFile.getName()));
    }

    public static void completePathForRemoteVideoFiles(List<RemoteFile> remoteFileList, Context context) {
        for (RemoteFile remoteFile : remoteFileList) {
            completePathForRemoteVideoFile(remoteFile, context);
        }
    }

    /**
     * Fills the paths only when the store path is null, so an entry already given photo paths
     * keeps them.
     */
    public static String getVideoLocalFilePathForRemoteFile(RemoteFile remoteFile, Context context) {
        if (remoteFile.getStorePath() == null) {
            completePathForRemoteVideoFile(remoteFile, context);
        }
        return remoteFile.getStorePath();
    }

    public static String getVideoTempFilePathForRemoteFile(RemoteFile remoteFile, Context context) {
        if (remoteFile.getTempPath() == null) {
            completePathForRemoteVideoFile(remoteFile, context);
        }
        return remoteFile.getTempPath();
    }

    public static void completePathForRemotePhotoFile(RemoteFile remoteFile, Context context) {
        remoteFile.setVideo(false);
        remoteFile.setStorePath(Utilities.fullPathInImageDir(getLocalFileNameFromRemoteFile(remoteFile), context));
        remoteFile.setTempPath(Utilities.fullPathInImageDir(getTempFileNameFromRemoteFile(remoteFile), context));
        remoteFile.setThumbPath(Config.PHOTO_THUMB_PATH(remoteFile.getName()));
        remoteFile.setWebPath(Config.PHOTO_HTTP_PATH(remoteFile.getName()));
    }

    public static void completePathForRemotePhotoFiles(List<RemoteFile> remoteFileList, Context context) {
        for (RemoteFile remoteFile : remoteFileList) {
            completePathForRemotePhotoFile(remoteFile, context);
        }
    }

    /**
     * Fills the paths only when the store path is null, so an entry already given video paths
     * keeps them.
     */
    public static String getPhotoLocalFilePathForRemoteFile(RemoteFile remoteFile, Context context) {
        if (remoteFile.getStorePath() == null) {
            completePathForRemotePhotoFile(remoteFile, context);
        }
        return remoteFile.getStorePath();
    }

    public static String getPhotoTempFilePathForRemoteFile(RemoteFile remoteFile, Context context) {
        if (remoteFile.getTempPath() == null) {
            completePathForRemotePhotoFile(remoteFile, context);
        }
        return remoteFile.getTempPath();
    }

    /**
     * Checks every entry inside one Runnable posted through ThreadHelper, then reports a null
     * error once. The completion therefore runs on that thread, never before all checks end.
     */
    public static void checkRemoteFiles(final List<RemoteFile> remoteFiles, final BWCommonCallbacks.BWCompletionCallback completion) {
        ThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                for (RemoteFile remoteFile : remoteFiles) {
                    checkRemoteFile(remoteFile);
                }
                completion.onResult(null);
            }
        });
    }

    /**
     * Both paths must be set first. A finished file takes precedence over a temp file. For
     * example, a remote size of 2048 with only a 1024-byte temp file gives tempExist, localSize
     * 1024 and sizeMismatch true. When neither file exists, no field is changed, so values from an
     * earlier check stay.
     */
    public static void checkRemoteFile(RemoteFile remoteFile) {
        String localFilePath = remoteFile.getStorePath();
        String localTempPath = remoteFile.getTempPath();
        File localFile = new File(localFilePath);
        File localTempFile = new File(localTempPath);
        if (localFile.exists()) {
            remoteFile.setDownloaded(true);
            remoteFile.setLocalSize(localFile.length());
            remoteFile.setSizeMismatch(localFile.length() != remoteFile.getSize());
        } else if (localTempFile.exists()) {
            remoteFile.setTempExist(true);
            remoteFile.setLocalSize(localTempFile.length());
            remoteFile.setSizeMismatch(localTempFile.length() != remoteFile.getSize());
        }
    }

}
