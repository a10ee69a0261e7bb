/*
 * Combines a source key and a signature into one Glide Key. Equal pairs compare equal, hash the
 * same and feed the same bytes to the disk-cache digest.
 */
package com.talvovo.app.util;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

/**
 * Glide 缓存原始数据（DiskCacheStrategy.DATA）时用的 key：来源 key 加签名。
 * 与 Glide 内部的 DataCacheKey 算法一致，用来直接读取 Glide 的磁盘缓存。
 */
public final class DataCacheKey implements Key {
    private final Key sourceKey;
    private final Key signature;

    public DataCacheKey(Key sourceKey, Key signature) {
        this.sourceKey = sourceKey;
        this.signature = signature;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof DataCacheKey) {
            DataCacheKey other = (DataCacheKey) o;
            // Both parts must be equal for the keys to match. Neither part may be null, because
            // both are dereferenced here and in hashCode.
            return sourceKey.equals(other.sourceKey) && signature.equals(other.signature);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = sourceKey.hashCode();
        result = 31 * result + signature.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "DataCacheKey{" + "sourceKey=" + sourceKey + ", signature=" + signature + '}';
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Order matters: source bytes go in first, then the signature. Swapping them would produce
        // a different digest and miss existing cache entries.
        sourceKey.updateDiskCacheKey(messageDigest);
        signature.updateDiskCacheKey(messageDigest);
    }
}
