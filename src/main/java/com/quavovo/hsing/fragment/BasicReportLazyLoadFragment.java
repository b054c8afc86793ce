package com.quavovo.hsing.fragment;

/**
 * 需要上报的基础fragment
 */
public abstract class BasicReportLazyLoadFragment extends BasicLazyLoadFragment {
    /**
     * Implementations send a page-view report.
     */
    public abstract void reportPageView();
}
