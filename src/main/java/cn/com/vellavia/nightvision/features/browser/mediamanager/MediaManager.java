/*
 * A singleton that lists, deletes and downloads media on the device over FTPManager, and lists
 * media already saved locally. Each remote operation runs as nested callbacks: connect, change to
 * the video or image directory, then act, and an error at any step goes straight to the caller.
 * Deletes and downloads work through the caller's list one file per callback, removing finished
 * entries. They start the next file from inside the previous file's completion and disconnect when
 * the list is empty or a step fails. The downloaded byte count of the current file is held in one
 * instance field. Local lists are built from a directory filtered by extension, optionally newest
 * first.
 */
package cn.com.vellavia.nightvision.features.browser.mediamanager;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import cn.com.vellavia.nightvision.features.browser.mediamanager.ftpmanager.FTPManager;
import cn.com.vellavia.nightvision.features.browser.mediamanager.ftpmanager.FTPManagerDataTransferListener;
import cn.com.vellavia.nightvision.features.comm.MessageCenter;
import cn.com.vellavia.nightvision.features.common.BWCommonCallbacks;
import cn.com.vellavia.nightvision.features.common.BWError;
import cn.com.vellavia.nightvision.features.common.BackgroundThread;
import cn.com.vellavia.nightvision.utilities.Utilities;

import it.sauronsoftware.ftp4j.FTPFile;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MediaManager {
    private static final String TAG = MediaManager.class.getSimpleName();

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static final MediaManager ourInstance = new MediaManager();

    public static MediaManager getInstance() {
        return ourInstance;
    }

    private MediaManager() {
    }

    /**
     * Passes a null filter, so whatever FTPManager.listFiles returns for no filter is listed.
     */
    private void getRemoteFileList(boolean sort, final BWCommonCallbacks.BWCompletionCallbackWith<List<RemoteFile>> completionCallbackWith) {
        getRemoteFileList(null, sort, completionCallbackWith);
    }

    /**
     *
     * @param filterType File filtering conditions
     */
    private void getRemoteFileList(String filterType, boolean sort, final BWCommonCallbacks.BWCompletionCallbackWith<List<RemoteFile>> completionCallbackWith) {

        // Lists the FTP session's current directory, so the caller must already have connected and
        // changed to the wanted directory.
        FTPManager.getInstance().listFiles(filterType, new BWCommonCallbacks.BWCompletionCallbackWith<List<FTPFile>>() {
            @Override
            public void onSuccess(List<FTPFile> args) {
                final List<RemoteFile> remoteFileList = new ArrayList<>();

                int count = args.size();
                RemoteFile targetFile;

                for (int i = 0; i < count; i++) {
                    FTPFile listElement = args.get(i);
                    // Zero-byte entries are dropped, so empty files on the device never reach any
                    // caller.
                    if (listElement.getSize() == 0)
                        continue;
                    targetFile = new RemoteFile();
                    targetFile.setType(listElement.getType());
                    targetFile.setName(listElement.getName());
                    targetFile.setModifiedDate(listElement.getModifiedDate());
                    targetFile.setSize(listElement.getSize());
                    remoteFileList.add(targetFile);
                }
                if (sort) {
                    // A constant negative result makes the sort reverse the list order
                    Collections.sort(remoteFileList, new Comparator<RemoteFile>() {
                        @Override
                        public int compare(RemoteFile o1, RemoteFile o2) {
                            return -1;
                        }
                    });
                }
                // Called on whatever thread FTPManager delivers its listing on.
                completionCallbackWith.onSuccess(remoteFileList);
            }

            @Override
            public void onFailure(BWError error) {
                // Only a listing failure disconnects here; connect and directory errors in the
                // public methods are reported without a disconnect.
                FTPManager.getInstance().disconnect(true, null);
                completionCallbackWith.onFailure(error);
            }
        });
    }

    /**
     * Connects, changes to the video directory and lists .avi entries. It then gives each entry
     * its local store and temp paths, which the download and checkRemoteFile need later.
     */
    public void getRemoteVideoFileList(boolean sort, final Context context, final BWCommonCallbacks.BWCompletionCallbackWith<List<RemoteFile>> completionCallbackWith) {

        FTPManager.getInstance().connect(new BWCommonCallbacks.BWCompletionCallback() {
            @Override
            public void onResult(BWError error) {
                if (error != null) {
                    completionCallbackWith.onFailure(error);
                    return;
                }
                FTPManager.getInstance().changeToVideoDirectory(new BWCommonCallbacks.BWCompletionCallback() {
                    @Override
                    public void onResult(BWError error) {
                        if (error != null) {
                            completionCallbackWith.onFailure(error);
                            return;
                        }
                        getRemoteFileList(".avi", sort, new BWCommonCallbacks.BWCompletionCallbackWith<List<RemoteFile>>() {
                            @Override
                            public void onSuccess(List<RemoteFile> args) {
                                // Fills in the paths in place on the same list objects before the
                                // caller sees them.
                                MediaManagerHelper.completePathForRemoteVideoFiles(args, context);
                                completionCallbackWith.onSuccess(args);
                            }

                            @Override
                            public void onFailure(BWError error) {
                                completionCallbackWith.onFailure(error);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Same chain as the video listing, but with the image directory, the .jpg filter and photo
     * paths.
     */
    public void getRemoteImageFileList(boolean sort, final Context context, final BWCommonCallbacks.BWCompletionCallbackWith<List<RemoteFile>> completionCallbackWith) {

        FTPManager.getInstance().connect(new BWCommonCallbacks.BWCompletionCallback() {
            @Override
            public void onResult(BWError error) {
                if (error != null) {
                    completionCallbackWith.onFailure(error);
                    return;
                }
                FTPManager.getInstance().changeToImageDirectory(new BWCommonCallbacks.BWCompletionCallback() {
                    @Override
                    public void onResult(BWError error) {
                        if (error != null) {
                            completionCallbackWith.onFailure(error);
                            return;
                        }
                        getRemoteFileList(".jpg", sort, new BWCommonCallbacks.BWCompletionCallbackWith<List<RemoteFile>>() {
                            @Override
                            public void onSuccess(List<RemoteFile> args) {
                                MediaManagerHelper.completePathForRemotePhotoFiles(args, context);
                                completionCallbackWith.onSuccess(args);
                            }

                            @Override
                            public void onFailure(BWError error) {
                                completionCallbackWith.onFailure(error);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * The caller's list is emptied from the front as files are deleted. A connect or directory
     * error calls failed() without started().
     */
    public void deleteRemoteVideoFiles(final List<RemoteFile> remoteFilePaths, final MediaDeletionListener completion) {
        FTPManager.getInstance().connect(new BWCommonCallbacks.BWCompletionCallback() {
            @Override
            public void onResult(BWError error) {
                if (error != null) {
                    completion.failed();
                    return;
                }
                FTPManager.getInstance().changeToVideoDirectory(new BWCommonCallbacks.BWCompletionCallback() {
                    @Override
                    public void onResult(BWError error) {
                        if (error != null) {
                            completion.failed();
                            return;
                        }
                        // started() comes only once the directory is ready, and before the first
                        // deletion. An empty list therefore gives started() followed at once by
                        // completed().
                        completion.started();

                        deleteRemoteFile_internal(remoteFilePaths, completion);
                    }
                });
            }
        });
    }

    /**
     * Same as the video deletion, but in the image directory.
     */
    public void deleteRemoteImageFiles(final List<RemoteFile> remoteFilePaths, final MediaDeletionListener completion) {
        FTPManager.getInstance().connect(new BWCommonCallbacks.BWCompletionCallback() {
            @Override
            public void onResult(BWError error) {
                if (error != null) {
                    completion.failed();
                    return;
                }

                FTPManager.getInstance().changeToImageDirectory(new BWCommonCallbacks.BWCompletionCallback() {
                    @Override
                    public void onResult(BWError error) {
                        if (error != null) {
                            completion.failed();
                            return;
                        }
                        completion.started();

                        deleteRemoteFile_internal(remoteFilePaths, completion);
                    }
                });

            }
        });
    }

    /**
     * Consumes the caller's list from the front, one deletion per callback. An empty list
     * disconnects and reports completed, which also covers an empty input. A failed deletion
     * disconnects, reports singleFailed and the chain stops there, with the remaining entries left
     * in the list.
     */
    private void deleteRemoteFile_internal(final List<RemoteFile> remoteFilePaths, final MediaDeletionListener completion) {
        if (remoteFilePaths.size() == 0) {
            FTPManager.getInstance().disconnect(true, null);
            completion.completed();
            return;
        }

        final RemoteFile targetFile = remoteFilePaths.get(0);
        remoteFilePaths.remove(0);
        String fileName = targetFile.getName();

        // Only the bare name is sent, so it resolves against the directory selected earlier in the
        // chain.
        FTPManager.getInstance().deleteFile(fileName, new BWCommonCallbacks.BWCompletionCallback() {
            @Override
            public void onResult(BWError error) {
                if (error != null) {
                    FTPManager.getInstance().disconnect(true, null);
                    completion.singleFailed(targetFile);
                    return;
                }
                // The next deletion is issued from inside this callback, so the whole batch runs
                // as a chain of nested callbacks.
                completion.singleCompleted(targetFile);
                deleteRemoteFile_internal(remoteFilePaths, completion);
            }
        });

    }

    /**
     * Connects and changes to the video directory, then downloads the list in order. There is no
     * batch-level started(); each file reports its own started() from the transfer. The caller's
     * list shrinks as files finish or are skipped.
     */
    public void downloadRemoteVideoFiles(final List<RemoteFile> remoteFilePaths, final MediaDownloadListener completion) {
        FTPManager.getInstance().connect(new BWCommonCallbacks.BWCompletionCallback() {
            @Override
            public void onResult(BWError error) {
                if (error != null) {
                    completion.failed();
                    return;
                }
                FTPManager.getInstance().changeToVideoDirectory(new BWCommonCallbacks.BWCompletionCallback() {
                    @Override
                    public void onResult(BWError error) {
                        if (error != null) {
                            completion.failed();
                            return;
                        }
                        downloadRemoteFiles_internal(remoteFilePaths, completion);
                    }
                });
            }
        });
    }


    /**
     * Same as the video download, but in the image directory.
     */
    public void downloadRemoteImageFiles(final List<RemoteFile> remoteFilePaths, final MediaDownloadListener completion) {
        FTPManager.getInstance().connect(new BWCommonCallbacks.BWCompletionCallback() {
            @Override
            public void onResult(BWError error) {
                if (error != null) {
                    completion.failed();
                    return;
                }

                FTPManager.getInstance().changeToImageDirectory(new BWCommonCallbacks.BWCompletionCallback() {
                    @Override
                    public void onResult(BWError error) {
                        if (error != null) {
                            completion.failed();
                            return;
                        }
                        downloadRemoteFiles_internal(remoteFilePaths, completion);
                    }
                });

            }
        });
    }

    /**
     * Running byte count for the file being downloaded. It is reset to the resume offset at each
     * file start, added to on every transfer callback, and read by failed() to decide whether to
     * retry.
     */
    private long transferredLength;

    /**
     * Works on the head of the list. The head is removed only once it finishes or is found already
     * downloaded, so after a failure it is still first, and a retry restarts the same file.
     */
    private void downloadRemoteFiles_internal(final List<RemoteFile> remoteFilePaths, final MediaDownloadListener completion) {
        if (remoteFilePaths.size() == 0) {
            FTPManager.getInstance().disconnect(true, null);
            completion.completed();
            return;
        }

        final RemoteFile targetFile = remoteFilePaths.get(0);

        final String fileName = targetFile.getName();
        final long fileSize = targetFile.getSize();

        // Store and temp paths must already be set by MediaManagerHelper's completePath methods,
        // as the listing methods do.
        final File storeFile = new File(targetFile.getStorePath());
        final File tempFile = new File(targetFile.getTempPath());

        long tempFileSize = Utilities.fileSizeAtPath(tempFile);

        // The resume offset comes from localSize when the entry is flagged for resume, otherwise
        // from the temp file's current size. For example, a 40,000-byte temp file with no resume
        // flag restarts the transfer at byte 40,000.
        long resumePosition = targetFile.isResumeDownload() ? targetFile.getLocalSize() : tempFileSize;

        // Already-downloaded entries are dropped without any listener call; the sizes read above
        // go unused for them.
        if (targetFile.isDownloaded()) {
            remoteFilePaths.remove(targetFile);
            downloadRemoteFiles_internal(remoteFilePaths, completion);
            return;
        }

        // Seeding with the offset makes progress cumulative. With offset 40,000, a first chunk of
        // 8,192 reports 48,192 of fileSize.
        transferredLength = resumePosition;

        FTPManager.getInstance().downloadFile(fileName, tempFile, resumePosition, new FTPManagerDataTransferListener() {
            @Override
            public void started() {
                completion.started(fileName, fileSize);
            }

            @Override
            public void transferred(int length) {
                transferredLength += length;
                completion.transferred(transferredLength, fileSize);
            }

            @Override
            public void completed() {
                // Success is judged by the temp file's size on disk. For example, 999,500 bytes
                // against a remote 1,000,000 fails the whole batch and leaves the temp file in
                // place.
                if (Utilities.fileSizeAtPath(tempFile) != fileSize) {
                    FTPManager.getInstance().disconnect(true, null);
                    completion.failed();
                    return;
                }
                // The .../name_size.ext~ temp file becomes its final name only after the size
                // check passes.
                boolean succeeded = tempFile.renameTo(storeFile);

                // When the rename fails, singleCompleted is skipped but the entry is still removed
                // and the batch goes on.
                if (succeeded) {
                    completion.singleCompleted(storeFile);
                }

                remoteFilePaths.remove(targetFile);

                downloadRemoteFiles_internal(remoteFilePaths, completion);
            }

            @Override
            public void aborted() {
                // The current entry and all later ones stay in the caller's list.
                FTPManager.getInstance().disconnect(true, null);
                completion.aborted();
            }

            @Override
            public void failed() {
                // While the device is still connected, the byte count is short of fileSize and this
                // try moved it on, the same head entry is downloaded again with the resume offset
                // recomputed. Otherwise the session is disconnected and the batch fails.
                if (MessageCenter.getInstance().isDeviceConnected() && transferredLength != fileSize
                        && transferredLength != resumePosition) {
                    // For example, with fileSize 500, resumePosition 100 and 300 bytes reached, it
                    // retries. A try that moved no bytes (still 100) gives up, so retries stop
                    // once progress stalls.
                    Log.i(TAG, "***download Failed remoteFiles: " + remoteFilePaths.size());
                    downloadRemoteFiles_internal(remoteFilePaths, completion);
                } else {
                    FTPManager.getInstance().disconnect(true, null);
                    completion.failed();
                }
            }
        });
    }

    /**
     * Passes straight to FTPManager; the completion is handled there.
     */
    public void cancelDownload(BWCommonCallbacks.BWCompletionCallback completion) {
        FTPManager.getInstance().cancelDownload(completion);
    }

    /**
     * Passes straight to FTPManager.
     */
    public void cancelAllTasks() {
        FTPManager.getInstance().cancelAllTasks();
    }

    // MARK: - Local Files

    public void getAllLocalVideoFilesAsync(final boolean sortedByDate, final Context context, final BWCommonCallbacks.BWCompletionCallbackWith<List<LocalFile>> completion) {
        // Only onSuccess is ever called. It gets null when the video directory is missing or
        // cannot be listed, and it runs on the background thread rather than the caller's.
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                List<LocalFile> localFileList = getAllLocalVideoFiles(sortedByDate, context);
                completion.onSuccess(localFileList);
            }
        });
    }

    /**
     * Runs on the calling thread. It marks each entry as a video, and a null listing is returned
     * as null.
     */
    public List<LocalFile> getAllLocalVideoFiles(boolean sortedByDate, Context context) {
        List<LocalFile> localFileList = getAllLocalFilesInPath(Utilities.getVideoPath(context), ".avi", sortedByDate);
        if (localFileList != null) {
            for (LocalFile localFile : localFileList) {
                localFile.setVideo(true);
            }
        }
        return localFileList;
    }

    /**
     * Only onSuccess is ever called. It gets null when the image directory is missing or cannot be
     * listed, and it runs on the background thread.
     */
    public void getAllLocalImageFilesAsync(final boolean sortedByDate, final Context context, final BWCommonCallbacks.BWCompletionCallbackWith<List<LocalFile>> completion) {
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                List<LocalFile> localFileList = getAllLocalImageFiles(sortedByDate, context);
                completion.onSuccess(localFileList);
            }
        });
    }

    /**
     * Runs on the calling thread. It marks each entry as a photo, and a null listing is returned
     * as null.
     */
    public List<LocalFile> getAllLocalImageFiles(boolean sortedByDate, Context context) {
        List<LocalFile> localFileList = getAllLocalFilesInPath(Utilities.getImagePath(context), ".jpg", sortedByDate);
        if (localFileList != null) {
            for (LocalFile localFile : localFileList) {
                localFile.setVideo(false);
            }
        }
        return localFileList;
    }

    /**
     * Defaults to newest first.
     */
    private List<LocalFile> getAllLocalFilesInPath(String path, final String extName) {
        return getAllLocalFilesInPath(path, extName, true);
    }

    /**
     * Returns null when the path does not exist, or when File.listFiles returns null (not a
     * directory, or an I/O error). A directory with no matches gives an empty list.
     */
    private List<LocalFile> getAllLocalFilesInPath(String path, final String extName, boolean sortedByDate) {
        File directoryFile = new File(path);

        File[] files = null;
        List<LocalFile> localFiles = null;
        if (!directoryFile.exists()) {
            return null;
        }

        files = directoryFile.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Matches the name's suffix case-insensitively, so IMG01.JPG passes the .jpg
                // filter. A null extName accepts every entry, and a subdirectory whose name ends
                // in the suffix passes too.
                if (extName != null)
                    return name.toLowerCase().endsWith(extName.toLowerCase());
                return true;
            }
        });

        if (files != null) {
            if (sortedByDate) {
                // Newest first: a file modified at 2000 ms against one at 1000 ms yields -1, so
                // the 2000 ms file sorts ahead. Without sorting, order is whatever listFiles
                // returns.
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File o1, File o2) {
                        long file1_lastModified = o1.lastModified();
                        long file2_lastModified = o2.lastModified();
                        if (file1_lastModified > file2_lastModified)
                            return -1;
                        else if (file1_lastModified < file2_lastModified)
                            return 1;
                        else
                            return 0;
                    }
                });
            }

            localFiles = new ArrayList<>();
            int count = files.length;
            for (int i = 0; i < count; i++) {
                File file = files[i];
                LocalFile localFile = new LocalFile();
                localFile.setName(file.getName());
                localFile.setFullPath(file.getAbsolutePath());
                localFile.setUri(file.toURI());
                // Size in bytes as File.length reports it, read at listing time.
                localFile.setSize(file.length());
                localFiles.add(localFile);
            }
        }

        return localFiles;
    }

    /**
     * Asks Android's media scanner to index one file so other media apps can see it. A null MIME
     * type lets the scanner infer the type, and the completion callback only logs.
     */
    public static void mediaScan(Context context, File file) {
        String[] files = {file.getAbsolutePath()};
        MediaScannerConnection.scanFile(context, files, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                Log.v("MediaScanWork", "file " + path + " was scanned successfully: " + uri);
            }
        });
    }

}
