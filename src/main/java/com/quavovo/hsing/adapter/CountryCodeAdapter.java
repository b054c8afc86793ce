/*
 * Adapts a list of Country objects for a list view, showing each country's name and formatted
 * mobile code in a row and reporting row taps to the supplied IAdapterViewSubViewOnClickListener.
 * getView reuses recycled rows through a holder kept in the row's tag. It also writes the row's
 * current position onto the clickable layout under a keyed tag, and onClick reads that tag back to
 * tell the listener which row was tapped.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.model.Country;

import java.util.ArrayList;
import java.util.Locale;

public class CountryCodeAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;

	/**
	 * Held by reference, not copied; getCount and getView read it directly, so changes to the
	 * caller's list show up on the next adapter refresh.
	 */
	private ArrayList<Country> countries;

	private IAdapterViewSubViewOnClickListener clickListener;

	public CountryCodeAdapter(Context context, ArrayList<Country> countries,
			IAdapterViewSubViewOnClickListener clickListener) {
		this.context = context;
		this.countries = countries;
		this.clickListener = clickListener;
	}

	@Override
	public Object getItem(int position) {
		return countries.get(position);
	}

	@Override
	public int getCount() {
		return countries.size();
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CountryCodeViewHolder holder;
		// A new row inflates the layout once and caches its three views in a holder set as the
		// view's tag; a recycled row takes the holder back from the tag and skips the lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(HSingApplication.getInstance())
					.inflate(R.layout.list_item_country_code, parent, false);

			holder = new CountryCodeViewHolder();

			holder.layout = (RelativeLayout) convertView
					.findViewById(R.id.item_country_total_layout);

			holder.nameView = (TextView) convertView
					.findViewById(R.id.country_name_tv);
			holder.codeView = (TextView) convertView
					.findViewById(R.id.country_code_tv);

			convertView.setTag(holder);
		} else {
			holder = (CountryCodeViewHolder) convertView.getTag();
		}

		Country country = countries.get(position);

		// Set on every bind, not only at inflation, so a recycled row reports its current position
		// rather than the one it was created for.
		holder.layout.setOnClickListener(this);
		holder.layout.setTag(R.id.item_country_total_layout, position);

		holder.nameView.setText(country.name);

		// Locale.US keeps the code's digits in Western form whatever the device locale is.
		holder.codeView.setText(String.format(Locale.US,
				HSingApplication.getStringRes(R.string.country_code_simple_s),
				country.mobileCode));

		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Views other than the row layout are expected to carry the position as their plain tag.
		// The row layout carries it under the keyed tag set in getView. Either way the listener
		// gets the view id and the position.
		if (v.getId() != R.id.item_country_total_layout) {
			clickListener.onSubViewClick(v.getId(), (Integer) v.getTag());
		} else {
			clickListener.onSubViewClick(v.getId(),
					(Integer) v.getTag(R.id.item_country_total_layout));
		}
	}

	/**
	 * Caches the row's views so findViewById runs only when a row is inflated.
	 */
	public static class CountryCodeViewHolder {
		RelativeLayout layout;
		TextView nameView;
		TextView codeView;
	}

}
