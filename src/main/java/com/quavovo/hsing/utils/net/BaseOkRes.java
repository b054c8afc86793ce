/*
 * Wraps a server reply whose `is_ok` flag marks success, and writes that flag to and reads it from
 * a Parcel.
 */
package com.quavovo.hsing.utils.net;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavovo.hsing.utils.Keep;

/**
 * APP交互的服务器响应
 */

public class BaseOkRes implements Parcelable {
    @Keep
    public int is_ok;

    /**
     * Only the value 1 counts as success, so 0, negative and other values all return false.
     */
    public boolean resOk() {
        return is_ok == 1;
    }

    public BaseOkRes() {}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(is_ok);
    }

    public BaseOkRes(Parcel in) {
        is_ok = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
