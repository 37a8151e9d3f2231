/*
 * Replacement for ftp4j's FTPDataTransferListener (ftp4j is not served): a transfer's progress.
 */
package it.sauronsoftware.ftp4j;

public interface FTPDataTransferListener {
    void started();

    void transferred(int length);

    void completed();

    void aborted();

    void failed();
}
