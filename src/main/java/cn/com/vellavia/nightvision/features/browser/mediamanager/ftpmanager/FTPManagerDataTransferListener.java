package cn.com.vellavia.nightvision.features.browser.mediamanager.ftpmanager;

import it.sauronsoftware.ftp4j.FTPDataTransferListener;

/**
 * A download's progress as FTPManager reports it: started, bytes transferred, then completed,
 * aborted or failed.
 */
public interface FTPManagerDataTransferListener extends FTPDataTransferListener {
}
