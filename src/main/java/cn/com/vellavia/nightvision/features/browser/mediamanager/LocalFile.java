/*
 * A media entry found on local storage: MediaFile's fields plus the absolute path and file URI
 * that MediaManager fills in when it lists a directory.
 */
package cn.com.vellavia.nightvision.features.browser.mediamanager;

import java.net.URI;

public class LocalFile extends MediaFile {

    private String fullPath;

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    private URI uri;

    public URI getUri() {
        return uri;
    }

    public void setUri(URI uri) {
        this.uri = uri;
    }
}
