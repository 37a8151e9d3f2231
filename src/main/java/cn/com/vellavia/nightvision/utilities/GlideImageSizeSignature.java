package cn.com.vellavia.nightvision.utilities;

import com.bumptech.glide.load.Key;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Makes a file's size part of Glide's cache key, so a file replaced under the same path with
 * another size is loaded again.
 */
public class GlideImageSizeSignature implements Key {

    private final long size;

    public GlideImageSizeSignature(long size) {
        this.size = size;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ByteBuffer.allocate(8).putLong(size).array());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideImageSizeSignature && ((GlideImageSizeSignature) o).size == size;
    }

    @Override
    public int hashCode() {
        return Long.valueOf(size).hashCode();
    }
}
