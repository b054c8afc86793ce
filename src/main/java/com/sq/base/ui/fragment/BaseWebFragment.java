/*
 * Hosts a web page inside a fragment whose whole view is a SqWebView, created in onCreateView and
 * set up in onViewCreated from the fragment arguments. Web callbacks are handed on to the optional
 * webListener; without one, back and close requests finish the fragment. Between onAttach and
 * onDetach it listens on the EventBus for reload and picked-file events. Activity results go to
 * the web view's photo, file-chooser and share handlers. Pause, resume and destroy are passed on
 * to the web view, so onCreateView must have run before them because they use webView without a
 * null check.
 */
package com.sq.base.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sq.view.SqWebView;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.BasicReportLazyLoadFragment;
import com.quavovo.hsing.utils.PhotoUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.RcProgressDialog;

import java.io.File;

public class BaseWebFragment extends BasicReportLazyLoadFragment implements SqWebView.SqWebViewListener, EventBus.EventSubscriber {
    public static final int defaultCode = 0;
    public SqWebView webView;

    /**
     * Optional delegate for the web view callbacks; while it is null, the forwarding methods do
     * nothing and createJSInterface returns null, so the page gets no JS interface from here.
     */
    public SqWebView.SqWebViewListener webListener;

    /**
     * With a listener, its answer decides whether back is consumed; without one, the fragment
     * finishes and true is returned, so the back press is always consumed.
     */
    @Override
    public boolean onBackIntercepted() {
        if (webListener != null)
            return webListener.onBackIntercepted();
        else
            finish();
        return true;
    }

    @Override
    public void setActionBarTitle(String title) {
        if (webListener != null)
            webListener.setActionBarTitle(title);
    }

    @Override
    public void onUrlChanged(String shortUrl) {
        if (webListener != null) {
            webListener.onUrlChanged(shortUrl);
        }
    }

    @Override
    public void onScrollY(int scrollY) {
        if (webListener != null) {
            webListener.onScrollY(scrollY);
        }
    }

    @Override
    public void onTitleChanged(String title) {
        if (webListener != null) {
            webListener.onTitleChanged(title);
        }
    }

    /**
     * Same fallback as onBackIntercepted: the listener decides, otherwise the fragment finishes
     * and the request counts as handled.
     */
    @Override
    public boolean onCloseRequested() {
        if (webListener != null) {
            return webListener.onCloseRequested();
        } else {
            finish();
        }
        return true;
    }

    @Override
    protected void onVisibilityChanged(boolean isTop) {

    }

    @Override
    public SqWebView.WebJSInterface createJSInterface(SqWebView web) {
        if (webListener != null) {
            return webListener.createJSInterface(web);
        }
        return null;
    }

    /**
     * Reports at most one click per call, chosen by the page's current URL; a missing view or
     * empty URL reports nothing.
     */
    @Override
    public void reportPageView() {
        String url;//上报进入web
        if (webView != null)
            url = webView.getUrl();
        else url = "";
        if (!TextUtils.isEmpty(url)) {
            // "task" is tested first, so a URL such as ".../task/report" records 89 and never 78.
            if (url.contains("task")) {
                ReportUtil.recordClick(89);
            } else if (url.contains("report")) {
                ReportUtil.recordClick(78);
            }
        }
    }

    /**
     * Results are ignored until the web view exists; after that the request code picks the
     * handler, and the share step below runs for every code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webView != null) {
            // The progress dialog is shown before PhotoUtil handles the result, with 4769 passed
            // as the code it expects.
            if (requestCode == 4769) {
                RcProgressDialog.show(webView.activity);
                PhotoUtil.handleActivityResult(4769, requestCode, resultCode, data);
            } else if (requestCode == 900) {
                // result of the web page's file chooser
                if (webView.uploadCallbackArray != null)
                    webView.uploadCallbackArray.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            }
            // Runs for every request code, including 4769 and 900, so share login results reach
            // the callback manager whichever branch ran above.
            if (webView.shareHandler != null)
                webView.shareHandler.shareUtil.callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Event -632 reloads the inner web view; event 108 with extra 4769 hands its File payload to
     * the page through webView.callBack.
     */
    @Override
    public void onEvent(EventBus.Event event) {
        if (event.eventId == -632) {
            if (webView.webView != null) {
                webView.webView.reload();
            }
        } else if (event.eventId == 108) {
            // a picked file for request 4769 goes back to the page
            if ((int) event.extra == 4769) {
                webView.callBack((File) event.payload);
            }
        }

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Subscribes to exactly the two event ids handled in onEvent; onDetach unsubscribes, so
        // events only arrive while attached.
        EventBus.getInstance().subscribe(this, -632, 108);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The web view itself is the fragment's root view and fills the container in both
        // directions.
        webView = new SqWebView(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);
        return webView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments the web view cannot be set up, so the fragment closes and setup is
        // skipped.
        if (null == bundle) {
            finish();
            return;
        }
        try {
            webView.setup((BasicActivity) getActivity(), bundle, this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroyView() {
        // The web view is destroyed before the superclass tears down the view.
        webView.destroy();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getInstance().unsubscribe(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }
}
