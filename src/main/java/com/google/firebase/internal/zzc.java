/*
 * Wraps one nullable string so that instances compare, hash and print by that string alone, and
 * the printed form labels it as token.
 */
package com.google.firebase.internal;

import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.Objects;

import java.util.Arrays;

public final class zzc {
    private String a;

    public zzc(@Nullable String str) {
        this.a = str;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof zzc)) {
            return false;
        }
        // Two null strings count as equal here, and Arrays.hashCode keeps the hashes consistent
        // with that.
        return Objects.equal(this.a, ((zzc) obj).a);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.a});
    }

    @Override
    public final String toString() {
        return Objects.toStringHelper(this).add("token", this.a).toString();
    }
}
