/*
 * Replacement for ftp4j's FTPClient (ftp4j is not served), with the members that FTPManager calls.
 * The FTP work itself is Apache commons-net's: passive mode, binary transfers, resumed downloads.
 */
package it.sauronsoftware.ftp4j;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Calendar;

public class FTPClient {

    private final org.apache.commons.net.ftp.FTPClient mClient = new org.apache.commons.net.ftp.FTPClient();
    private volatile InputStream mTransfer;
    private volatile boolean mAborted;

    public FTPClient() {
        mClient.setConnectTimeout(5000);
        mClient.setDefaultTimeout(10000);
    }

    private void check(boolean done) throws FTPException {
        if (!done) {
            throw new FTPException(mClient.getReplyCode(), mClient.getReplyString());
        }
    }

    public boolean isConnected() {
        return mClient.isConnected();
    }

    public void connect(String host, int port) throws IOException, FTPException {
        mClient.connect(host, port);
        check(FTPReply.isPositiveCompletion(mClient.getReplyCode()));
    }

    public void login(String user, String password) throws IOException, FTPException {
        check(mClient.login(user, password));
        mClient.enterLocalPassiveMode();
        // Every transfer is binary from login on, whereas ftp4j starts in its auto type, which
        // picks text or binary by file extension.
        check(mClient.setFileType(FTP.BINARY_FILE_TYPE));
    }

    public void noop() throws IOException, FTPException {
        check(mClient.sendNoOp());
    }

    public void changeDirectory(String path) throws IOException, FTPException {
        check(mClient.changeWorkingDirectory(path));
    }

    public FTPFile[] list() throws IOException, FTPException {
        org.apache.commons.net.ftp.FTPFile[] entries = mClient.listFiles();
        check(FTPReply.isPositiveCompletion(mClient.getReplyCode()));
        FTPFile[] files = new FTPFile[entries.length];
        for (int i = 0; i < entries.length; i++) {
            org.apache.commons.net.ftp.FTPFile entry = entries[i];
            FTPFile file = new FTPFile();
            file.setName(entry.getName());
            file.setSize(entry.getSize());
            file.setType(entry.isDirectory() ? FTPFile.TYPE_DIRECTORY
                    : entry.isSymbolicLink() ? FTPFile.TYPE_LINK : FTPFile.TYPE_FILE);
            Calendar timestamp = entry.getTimestamp();
            file.setModifiedDate(timestamp != null ? timestamp.getTime() : null);
            files[i] = file;
        }
        return files;
    }

    public void deleteFile(String name) throws IOException, FTPException {
        check(mClient.deleteFile(name));
    }

    /**
     * Writes the remote file into the local one from restartAt on; what the local file held before
     * that offset stays.
     */
    public void download(String remoteFileName, File localFile, long restartAt, FTPDataTransferListener listener)
            throws IOException, FTPException {
        mAborted = false;
        mClient.setRestartOffset(restartAt);
        try (RandomAccessFile output = new RandomAccessFile(localFile, "rw")) {
            output.setLength(restartAt);
            output.seek(restartAt);
            mTransfer = mClient.retrieveFileStream(remoteFileName);
            check(mTransfer != null);
            // A null listener throws here, whereas ftp4j's download takes null and reports
            // nothing.
            listener.started();
            byte[] buffer = new byte[64 * 1024];
            int length;
            while ((length = mTransfer.read(buffer)) != -1) {
                output.write(buffer, 0, length);
                listener.transferred(length);
            }
            mTransfer.close();
            mTransfer = null;
            check(mClient.completePendingCommand());
        } catch (IOException | FTPException e) {
            if (mAborted) {
                listener.aborted();
            } else {
                listener.failed();
            }
            throw e;
        } finally {
            mTransfer = null;
        }
        listener.completed();
    }

    /**
     * Called from another thread while download() runs: closing the data connection ends it with
     * aborted(); the control connection is left to disconnect().
     */
    public void abortCurrentDataTransfer(boolean sendAbortCommand) throws IOException {
        // sendAbortCommand is ignored and no ABOR goes out, whereas ftp4j sends ABOR when it is
        // true.
        InputStream transfer = mTransfer;
        if (transfer != null) {
            mAborted = true;
            transfer.close();
        }
    }

    public void disconnect(boolean sendQuitCommand) throws IOException {
        try {
            if (sendQuitCommand && mClient.isConnected()) {
                mClient.logout();
            }
        } finally {
            mClient.disconnect();
        }
    }
}
