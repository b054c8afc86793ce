/*
 * Holds a connectivity snapshot that counts as equal on connected, type and subtype, while
 * extraInfo is ignored.
 */
package com.quavovo.hsing.utils;

public class NetworkState {

	public boolean connected; // 是否可以连接网路
	public int type; // 网络类型
	public int subtype;
    public String extraInfo;

	@Override
	public boolean equals(Object o) {
		NetworkState other = (NetworkState) o;
		return this.connected == other.connected && this.type == other.type
				&& this.subtype == other.subtype;
	}

	@Override
	public int hashCode() {
		// Type 1 with subtype 3 gives 13; connected is left out, which keeps equal states on the
		// same hash.
		return type * 10 + subtype;
	}
}
