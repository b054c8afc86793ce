package com.quavovo.hsing.fragment;

/**
 * 需要上报的基础fragment
 */
public abstract class BasicReportLazyLoadFragment extends BasicLazyLoadFragment {
    /**
     * Subclasses that report page views send the report here.
     */
    public void reportPageView() {
    }
}
