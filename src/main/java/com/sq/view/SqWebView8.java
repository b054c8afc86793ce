package com.sq.view;

/**
 * Hides the loading view of a SqWebView; posted to the view once the page's data has arrived.
 */
public class SqWebView8 implements Runnable {
    public final SqWebView owner;

    public SqWebView8(SqWebView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.loadingView != null) {
            owner.loadingView.stopLoading();
        }
    }
}
