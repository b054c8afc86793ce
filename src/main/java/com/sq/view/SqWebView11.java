package com.sq.view;

/**
 * Runs a script (a "javascript:" address) in the page of a SqWebView; posted to the view.
 */
public class SqWebView11 implements Runnable {
    public final SqWebView owner;
    public final String script;

    public SqWebView11(SqWebView owner, String script) {
        this.owner = owner;
        this.script = script;
    }

    @Override
    public void run() {
        if (owner.webView != null) {
            owner.webView.loadUrl(script);
        }
    }
}
