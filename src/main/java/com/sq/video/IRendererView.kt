/*
 * Supplies the engine binding and the handler that AgoraVideoImpl forwards engine events to.
 */
package com.sq.video

interface IRendererView {
    fun <M> bindEngine(engine: M?)
    fun <M> getHandler(): M
}
