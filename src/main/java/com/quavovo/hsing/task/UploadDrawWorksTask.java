/*
 * The constructor builds an event with code 107 and keeps no reference; the interface declares
 * nothing.
 */
package com.quavovo.hsing.task;

import com.quavovo.hsing.event.EventBus;

public class UploadDrawWorksTask {

    public UploadDrawWorksTask() {
        new EventBus.Event(107);
    }

    public interface UrlCallBack {
    }
}
