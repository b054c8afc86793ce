/*
 * Runs a fresh search for the clicked TextView's text and copies that text into the activity's
 * search box.
 */
package com.km.leadsinger.ui.activity;

import android.view.View;
import android.widget.TextView;

class LeadSingerSearchActivity$3 implements View.OnClickListener {
    LeadSingerSearchActivity activity;

    @Override
    public void onClick(View v) {
        activity.searchSongs(true, ((TextView) v).getText().toString());
        activity.searchInput.setText(((TextView) v).getText().toString());
    }
}
