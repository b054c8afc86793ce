/*
 * Runnable that asks GiftRes for a gift resource and tells the listener at once if the resource is
 * already on disk.
 */
package com.sq.gift;

public class GiftPreloadTask implements Runnable {
    public final String url;
    public final GiftRes res;
    public final GiftRes.DownloadListener listener;

    public GiftPreloadTask(GiftRes res, String url, GiftRes.DownloadListener listener) {
        this.res = res;
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void run() {
        // A null result means the resource is missing and getGiftInfo has started a download; the
        // listener is then called later by GiftRes.notifyListeners, not here.
        SvgaGiftInfo info = res.getGiftInfo(url, listener);
        if (info != null) {
            GiftRes.DownloadListener l = listener;
            if (l != null) {
                l.onFinish(true, url);
            }
        }
    }
}
