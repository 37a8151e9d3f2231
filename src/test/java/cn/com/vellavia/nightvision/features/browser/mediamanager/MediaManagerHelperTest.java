/*
 * Plain JUnit tests of how MediaManagerHelper names downloads and checks what a download already
 * has on disk, using RemoteFile objects built by hand and files in a temporary folder. The size
 * goes before the last extension, any leading folder is dropped, a temp name adds "~", and a name
 * with no extension gives null. checkRemoteFile prefers the finished file over the partial one and
 * compares the local length with the remote size.
 */
package cn.com.vellavia.nightvision.features.browser.mediamanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

public class MediaManagerHelperTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static RemoteFile remote(String name, long size) {
        RemoteFile file = new RemoteFile();
        file.setName(name);
        file.setSize(size);
        return file;
    }

    @Test
    public void theLocalNamePutsTheSizeBeforeTheLastExtension() {
        assertEquals("IMG001_2048.JPG", MediaManagerHelper.getLocalFileNameFromRemoteFile(remote("IMG001.JPG", 2048)));
        assertEquals("a.b_7.jpg", MediaManagerHelper.getLocalFileNameFromRemoteFile(remote("/DCIM/a.b.jpg", 7)));
        assertEquals("a.b_7.jpg~", MediaManagerHelper.getTempFileNameFromRemoteFile(remote("a.b.jpg", 7)));
        assertNull(MediaManagerHelper.getLocalFileNameFromRemoteFile(remote("README", 7)));
    }

    @Test
    public void aFinishedFileCountsBeforeAPartialOneAndItsSizeIsChecked() throws Exception {
        RemoteFile file = remote("CLIP.avi", 10);
        file.setStorePath(new File(folder.getRoot(), "CLIP_10.avi").getPath());
        file.setTempPath(new File(folder.getRoot(), "CLIP_10.avi~").getPath());

        // With neither file on disk, neither flag is set.
        MediaManagerHelper.checkRemoteFile(file);
        assertFalse(file.isDownloaded() || file.isTempExist());

        // A 4-byte temp file against a 10-byte remote file is reported as partial, mismatched and
        // 4 bytes long.
        Files.write(new File(file.getTempPath()).toPath(), new byte[4]);
        MediaManagerHelper.checkRemoteFile(file);
        assertTrue(file.isTempExist() && file.isSizeMismatch());
        assertEquals(4, file.getLocalSize());

        // Once a 10-byte finished file exists it is reported instead of the 4-byte temp file, and
        // its size matches.
        Files.write(new File(file.getStorePath()).toPath(), new byte[10]);
        MediaManagerHelper.checkRemoteFile(file);
        assertTrue(file.isDownloaded());
        assertFalse(file.isSizeMismatch());
        assertEquals(10, file.getLocalSize());
    }
}
