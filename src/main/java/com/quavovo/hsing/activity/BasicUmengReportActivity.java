package com.quavovo.hsing.activity;

/**
 * Screen whose page views are reported: reportPageStart() runs each time it comes to the front,
 * reportPageEnd() each time it leaves.
 */
public class BasicUmengReportActivity extends BasicActivity {

    @Override
    protected void onResume() {
        super.onResume();
        reportPageStart();
    }

    @Override
    protected void onPause() {
        reportPageEnd();
        super.onPause();
    }

    protected void reportPageStart() {
    }

    protected void reportPageEnd() {
    }
}
