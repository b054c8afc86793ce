/*
 * Loads the zone configuration from user.getCommonCnf and shows it as selectable buttons in two
 * grids, one for the default region and one for all others, then passes the chosen Zone to
 * SetBriefInfoActivity. onCreateView creates the empty zones list and finds the views.
 * onActivityCreated runs after it, reads the saved zone name from the arguments and sends the
 * request. handleZoneResponse flattens each parent's subzones into zones and counts the default
 * region's children in twZoneCount, and fillZoneViews splits zones by that count. Clicks track the
 * choice in selectedView, selectedPosition and selectedZone, and the next-step button hands
 * selectedZone back.
 */
package com.quavovo.hsing.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import common.app.util.helper.LabelTextBinder;

import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.SetBriefInfoActivity;
import com.quavovo.hsing.model.Zone;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.InviteFrientView;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectZoneFragment2 extends Fragment implements View.OnClickListener {
	public static final int DEFAULT_INDEX = 0;
	public ArrayList<Zone> zones;
	public TextView nextStepButton;
	public TextView twTitle;
	public TextView otherTitle;
	public InviteFrientView twGrid;
	public InviteFrientView otherGrid;
	/**
	 * Number of leading entries in zones that go into twGrid; it stays 0 if no parent matches the
	 * default zone code, and then every zone lands in otherGrid.
	 */
	public int twZoneCount;
	public View selectedView;
	/**
	 * Stays null when there are no arguments, and then no button starts highlighted.
	 */
	public String savedZoneName;
	public Zone selectedZone;
	/**
	 * Index into zones of the checked zone; -1 means nothing has been chosen yet.
	 */
	public int selectedPosition = -1;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Bundle arguments = getArguments();
		if (arguments != null) {
			// createZoneView compares zone names with equals, so this value must match the name
			// text exactly.
			savedZoneName = arguments.getString("key_zone", "");

		}

		// Without a network only a toast is shown: the grids stay empty and no zone can be picked.
		if (NetUtil.isNetworkAvailable()) {
			RcProgressDialog.show(getActivity());
			HashMap<String, Object> toposAdapterParams = new HashMap<String, Object>();
			toposAdapterParams.put("action", "user.getCommonCnf");
			// Adds uid, token and type entries through LabelTextBinder; the action name is also
			// passed to sendRequest on its own.
			LabelTextBinder.putUid(HSingApplication.getInstance(), toposAdapterParams, "uid");
			LabelTextBinder.putTokenAndValue(HSingApplication.getInstance(), toposAdapterParams, "token", 1, "type");
			HttpsUtils.sendRequest(Constants.indexPhpUrl, "user.getCommonCnf", HttpsUtils.HttpMethod.GET, toposAdapterParams, new HttpsUtils.OnHttpsRequestListener() {
				@Override
				public void onResult(int code, Object result, int flag, Object extra) {
					// The result is cast to String and handleZoneResponse parses it as JSON.
					handleZoneResponse(code, (String) result);
				}
			}, 0, null);
		} else {
			RCToast.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
		}
	}

	private void handleZoneResponse(int code, String result) {
		// The dialog is dismissed first, so it closes for every outcome, including error codes and
		// parse failures.
		RcProgressDialog.dismiss();
		if (code == 200 && result != null) {
			try {
				JSONObject resultObject = new JSONObject(result);
				JSONObject status = resultObject.getJSONObject("response_status");
				// A code entry in response_status counts as an error and stops processing with no
				// message, so no views are filled.
				if (status.has("code")) {
					return;
				}
				JSONArray zonesArray = resultObject.getJSONArray("response_data");
				if (zonesArray != null) {
					for (int i = 0; i < zonesArray.length(); i++) {
						Zone zone = new Zone();
						JSONObject zoneObject = (JSONObject) zonesArray.get(i);
						zone.id = zoneObject.getInt("id");
						zone.name = zoneObject.getString("name");
						// Parent zones are marked but never added to zones; only their children
						// become buttons.
						zone.mIsParent = true;

						JSONArray childZonesArray = zoneObject.getJSONArray("subzone");
						if (childZonesArray != null) {
							for (int j = 0; j < childZonesArray.length(); j++) {
								Zone childZone = new Zone();
								JSONObject childZoneObject = (JSONObject) childZonesArray.get(j);
								childZone.id = childZoneObject.getInt("id");
								childZone.name = childZoneObject.getString("name");
								childZone.mParentName = zone.name;
								// Children of all parents are appended in response order, so each
								// region's subzones form one unbroken run in zones.
								zones.add(childZone);
							}
							zone.mChildrenCount = childZonesArray.length();
							// The default region is found by comparing the parent id with the
							// default_zone_code string resource parsed as an int.
							if (zone.id == Utils.parseIntSafe(HSingApplication.getStringRes(R.string.default_zone_code))) {
								twZoneCount = zone.mChildrenCount;
							}
						}
					}
					// Views are built only after the whole array has been parsed, so a JSON error
					// partway through leaves both grids empty.
					fillZoneViews(SelectZoneFragment2.this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The split is by index only. With twZoneCount 4 and 10 zones, entries 0 to 3 go to twGrid and
	 * 4 to 9 to otherGrid, whichever parent they came from. Any exception stops the filling
	 * without a message and can leave the grids partly built.
	 */
	public static void fillZoneViews(SelectZoneFragment2 fragment) {
		try {
			fragment.twTitle.setText(HSingApplication.getStringRes(R.string.tw_zone));
			fragment.otherTitle.setText(HSingApplication.getStringRes(R.string.other_zone));
			TextView view;

			System.out.println("大小："+fragment.zones.size());
			// the first twZoneCount zones belong to the default region, the rest go to the other grid
			for (int i = 0; i < fragment.twZoneCount; i++) {
				view = fragment.createZoneView(fragment.zones.get(i), i);
				fragment.twGrid.addView(view);
			}
			for (int i = fragment.twZoneCount; i < fragment.zones.size(); i++) {
				view = fragment.createZoneView(fragment.zones.get(i), i);
				fragment.otherGrid.addView(view);
			}
		} catch (Exception e) {
		}
	}

	public final TextView createZoneView(Zone zone, int position) {
		TextView view;
		view = new TextView(getActivity());
		view.setGravity(Gravity.CENTER);
		view.setTextColor(getResources().getColor(R.color.pure_white));
		view.setText(zone.name);
		// This highlight only changes how the button is drawn; selectedPosition and selectedZone
		// stay unset until a click.
		if (zone.name.equals(savedZoneName)) {
			view.setBackgroundResource(R.drawable.shape_lightgray_btn_pressed_stroke);
			view.setTextColor(getResources().getColor(R.color.pure_white));
		} else {
			view.setBackgroundResource(R.drawable.shape_lightgray_btn_normal2);
		}

		view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		// Zone buttons and the next-step button share this fragment's onClick, which tells them
		// apart by view id.
		view.setOnClickListener(this);
		// the view id is the zone's index in zones
		view.setId(position);
		view.setPadding(ViewUtil.dp2px(12), ViewUtil.dp2px(3), ViewUtil.dp2px(12), ViewUtil.dp2px(3));
		return view;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_select_zone2, container, false);
		// Created here, before onActivityCreated sends the request, so handleZoneResponse has a
		// list to append to.
		zones = new ArrayList<>();
		nextStepButton = (TextView) inflate.findViewById(R.id.tv_next_step);
		nextStepButton.setText(HSingApplication.getStringRes(R.string.next_step));
		nextStepButton.setOnClickListener(this);

		View activity_select_zone_tw_title = inflate.findViewById(R.id.activity_select_zone_title_tw);
		View activity_select_zone_other = inflate.findViewById(R.id.activity_select_zone_title_other);
		twTitle = twTitle = (TextView) activity_select_zone_tw_title.findViewById(R.id.include_title_tv);
		otherTitle = (TextView) activity_select_zone_other.findViewById(R.id.include_title_tv);
		twGrid = (InviteFrientView) inflate.findViewById(R.id.activity_select_zone_grid_tw);

		otherGrid = otherGrid = (InviteFrientView) inflate.findViewById(R.id.activity_select_zone_grid_other);

		TextView zoneTipsTextView = (TextView) inflate.findViewById(R.id.tv_select_zone_tips);
		zoneTipsTextView.setText(HSingApplication.getStringRes(R.string.select_zone_tips));

		return inflate;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// Zone button ids are zone indexes starting at 0, so this branch depends on
		// R.id.tv_next_step not equalling any of them. If no zone was clicked, selectedZone is
		// null and a null key_zone is passed on.
		if (v.getId() == R.id.tv_next_step) {
			Bundle b = new Bundle();
			b.putSerializable("key_zone", selectedZone);
			((SetBriefInfoActivity) getActivity()).onFragmentResult(b, false);

			ReportUtil.recordClick(172);
		} else {
			ReportUtil.recordClick(22);
			// Restores the normal background on the previously chosen button; its text colour is
			// white in both states.
			if (selectedView != null) {
				selectedView.setBackgroundResource(R.drawable.shape_lightgray_btn_normal2);
				((TextView) selectedView).setTextColor(getResources().getColor(R.color.pure_white));
			}
			v.setBackgroundResource(R.drawable.shape_lightgray_btn_pressed_stroke);
			((TextView) v).setTextColor(getResources().getColor(R.color.pure_white));

			int position = v.getId();

			// The old zone's mIsCheck is cleared before the new one is set, so clicks leave at
			// most one zone in zones checked.
			if (selectedPosition >= 0)
				zones.get(selectedPosition).mIsCheck = false;
			selectedPosition = position;
			zones.get(position).mIsCheck = true;

			// Enabled once a zone is picked; nothing in this class disables it again.
			nextStepButton.setEnabled(true);
			selectedZone = zones.get(position);

			int zoneId = zones.get(position).id;
			String zoneName = zones.get(position).name;

			refreshSelection();
			selectedView = v;
		}
		// Runs after either branch has handled the click.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	public final void refreshSelection() {

	}

	@Override
	@SensorsDataInstrumented
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Each lifecycle override from here on calls super first and then reports the event to the
		// Sensors Data tracker.
		SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
	}

	@Override
	@SensorsDataInstrumented
	public void onResume() {
		super.onResume();
		SensorsDataAutoTrackHelper.trackFragmentResume(this);
	}

	@Override
	@SensorsDataInstrumented
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
	}

	@Override
	@SensorsDataInstrumented
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
	}
}
