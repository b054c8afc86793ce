/*
 * Result of completing a multipart upload, parsed from the completion response's JSON. `ETag` can
 * be overwritten with the response's quote-stripped ETag header.
 */
package com.quavovo.hsing.utils.ucloud;

import com.google.gson.Gson;

import java.io.Serializable;

public class MultiUploadResponse implements Serializable {
    private String Bucket;
    /**
     * Public as well as settable; `completeMultiUpload` replaces it when the ETag header is
     * non-empty.
     */
    public String ETag;//分片上传的结果
    private long FileSize;
    private String Key;

    public String getBucket() {
        return Bucket;
    }

    public String getETag() {
        return ETag;
    }

    public long getFileSize() {
        return FileSize;
    }

    public String getKey() {
        return Key;
    }

    public void setBucket(String bucket) {
        Bucket = bucket;
    }

    public void setETag(String ETag) {
        this.ETag = ETag;
    }

    public void setFileSize(long fileSize) {
        FileSize = fileSize;
    }

    public void setKey(String key) {
        Key = key;
    }

    @Override
    public String toString() {
        // Builds a fresh Gson on each call and serializes every non-transient field.
        return new Gson().toJson(this);
    }


}
