/*
 * Callbacks MediaManager makes while it downloads remote files in turn; per-file byte counts
 * include any resumed part.
 */
package cn.com.vellavia.nightvision.features.browser.mediamanager;

import java.io.File;

public interface MediaDownloadListener {
    void started(String targetFileName, long targetFileSize);

    void singleCompleted(File targetFile);

    void transferred(long downloadedLength, long targetFileSize);

    void failed();

    void completed();

    void aborted();
}
