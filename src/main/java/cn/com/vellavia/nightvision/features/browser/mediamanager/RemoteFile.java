/*
 * Holds one camera file's state for the remote grid. The grid reads downloaded and sizeMismatch
 * together to mark files already on the phone, and tempExist to find partial downloads. It sets
 * downloaded and resumeDownload while the user answers its dialogs before a download.
 */
package cn.com.vellavia.nightvision.features.browser.mediamanager;

import java.util.Date;

/**
 * A file on the camera, with where it lands on the phone (store and temp paths), where the camera
 * serves it (thumb and web paths), and what is already on the phone of it.
 */
public class RemoteFile extends MediaFile {

    private int type;
    private Date modifiedDate;
    private String storePath;
    /**
     * The grid deletes the file at tempPath when the user chooses to restart a partial download.
     */
    private String tempPath;
    /**
     * The grid loads the thumbnail from thumbPath; the image viewer and the video player open
     * webPath.
     */
    private String thumbPath;
    private String webPath;
    /**
     * A file counts as on the phone only when downloaded is true and sizeMismatch is false. Before
     * a download, the grid clears downloaded for every other selected file.
     */
    private boolean downloaded;
    private boolean tempExist;
    private long localSize;
    private boolean sizeMismatch;
    /**
     * True to go on from the temp file; false once the temp file has been deleted to start over.
     */
    private boolean resumeDownload;

    public void setType(int type) {
        this.type = type;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public String getStorePath() {
        return storePath;
    }

    public void setStorePath(String storePath) {
        this.storePath = storePath;
    }

    public String getTempPath() {
        return tempPath;
    }

    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getWebPath() {
        return webPath;
    }

    public void setWebPath(String webPath) {
        this.webPath = webPath;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean isTempExist() {
        return tempExist;
    }

    public void setTempExist(boolean tempExist) {
        this.tempExist = tempExist;
    }

    public long getLocalSize() {
        return localSize;
    }

    public void setLocalSize(long localSize) {
        this.localSize = localSize;
    }

    public boolean isSizeMismatch() {
        return sizeMismatch;
    }

    public void setSizeMismatch(boolean sizeMismatch) {
        this.sizeMismatch = sizeMismatch;
    }

    public boolean isResumeDownload() {
        return resumeDownload;
    }

    public void setResumeDownload(boolean resumeDownload) {
        this.resumeDownload = resumeDownload;
    }
}
