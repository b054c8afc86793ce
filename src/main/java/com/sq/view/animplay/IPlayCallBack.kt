/*
 * Start and finish notifications that AnimPlayView sends to its playCallBack.
 */
package com.sq.view.animplay

/**
 * description: 播放回调
 */
interface IPlayCallBack {
    fun onStart()
    fun onComplete()
}
