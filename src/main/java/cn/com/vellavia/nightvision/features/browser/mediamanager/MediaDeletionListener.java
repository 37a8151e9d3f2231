/*
 * Callbacks MediaManager makes while it deletes remote files one at a time over FTP.
 */
package cn.com.vellavia.nightvision.features.browser.mediamanager;

public interface MediaDeletionListener {

    void started();

    void singleCompleted(RemoteFile targetFile);

    void singleFailed(RemoteFile targetFile);

    void failed();

    void completed();

    void aborted();
}
