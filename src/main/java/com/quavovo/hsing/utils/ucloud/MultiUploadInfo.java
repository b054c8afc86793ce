/*
 * Holds the server's answer to starting a multipart upload: upload id, block size, bucket, key and
 * MIME type. `UcloudUploadManager.initMultiUpload` fills it from JSON through `JsonParser`.
 * `uploadParts` and `completeMultiUpload` then read the id and block size. Parcel reading and
 * writing must keep the same field order.
 */
package com.quavovo.hsing.utils.ucloud;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 初始化分片上传时的服务器响应
 */
public class MultiUploadInfo implements Parcelable {
    /**
     * Identifies the upload session; it goes into each part URL and the completion URL.
     */
    private String UploadId;
    /**
     * Size in bytes of each part buffer. With 0, the first `read` returns 0, the loop never runs
     * and `uploadParts` returns an empty list, which the caller treats as failure.
     */
    private int BlkSize;
    private String Bucket;
    private String Key;
    private String MimeType;

    /**
     * Must read fields in exactly the order `writeToParcel` writes them: UploadId, BlkSize,
     * Bucket, Key, MimeType.
     */
    public MultiUploadInfo(Parcel in) {
        UploadId = in.readString();
        BlkSize = in.readInt();

        Bucket = in.readString();
        Key = in.readString();
        MimeType = in.readString();
    }

    public int getBlkSize() {
        return BlkSize;
    }

    public String getBucket() {
        return Bucket;
    }

    public String getKey() {
        return Key;
    }

    public String getMimeType() {
        return MimeType;
    }

    public String getUploadId() {
        return UploadId;
    }

    public void setBlkSize(int blkSize) {
        BlkSize = blkSize;
    }

    public void setBucket(String bucket) {
        Bucket = bucket;
    }

    public void setKey(String key) {
        Key = key;
    }

    public void setMimeType(String mimeType) {
        MimeType = mimeType;
    }

    public void setUploadId(String uploadId) {
        UploadId = uploadId;
    }

    /**
     * Required by Parcelable so the framework can rebuild instances from a Parcel.
     */
    public static final Creator<MultiUploadInfo> CREATOR = new Creator<MultiUploadInfo>() {

        @Override
        public MultiUploadInfo createFromParcel(Parcel in) {
            return new MultiUploadInfo(in);
        }

        @Override
        public MultiUploadInfo[] newArray(int size) {
            return new MultiUploadInfo[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor's read order.
        dest.writeString(UploadId);
        dest.writeInt(BlkSize);

        dest.writeString(Bucket);
        dest.writeString(Key);
        dest.writeString(MimeType);
    }

}
