/*
 * Declares twenty-three player callbacks, each given a URL and any extra arguments.
 */
package com.shuyu.gsyvideoplayer.listener;

/** Stand-in for GSYVideoPlayer's VideoAllCallBack (library not served), under the names its implementers use; the stand-in player calls none of them. */
public interface VideoAllCallBack {
    void y(String url, Object... objects);

    void A(String url, Object... objects);

    void B0(String url, Object... objects);

    void B1(String url, Object... objects);

    void C1(String url, Object... objects);

    void D(String url, Object... objects);

    void D1(String url, Object... objects);

    void F(String url, Object... objects);

    void J(String url, Object... objects);

    void K1(String url, Object... objects);

    void L0(String url, Object... objects);

    void N(String url, Object... objects);

    void O(String url, Object... objects);

    void P0(String url, Object... objects);

    void Q1(String url, Object... objects);

    void T(String url, Object... objects);

    void V(String url, Object... objects);

    void V0(String url, Object... objects);

    void W1(String url, Object... objects);

    void Z(String url, Object... objects);

    void a2(String url, Object... objects);

    void b2(String url, Object... objects);

    void x1(String url, Object... objects);
}
