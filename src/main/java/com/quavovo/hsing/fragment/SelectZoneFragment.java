/*
 * Shows zones fetched from the server as tappable text cells in two grids and lets the user pick
 * one to hand back to SetBriefInfoActivity. After the activity is created, it reads a preselected
 * zone name from the "key_zone" argument. If the network is up, it then requests the zone config.
 * The response's parent zones are flattened child by child into zones, and the child count of the
 * parent with id 886 becomes twZoneCount. showZones puts the first twZoneCount entries in twGrid
 * and the rest in otherGrid, giving each view its list index as view id, so a click can find its
 * Zone again.
 */
package com.quavovo.hsing.fragment;

import android.app.Fragment;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.SetBriefInfoActivity;
import com.quavovo.hsing.model.Zone;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectZoneFragment extends Fragment implements View.OnClickListener {

	/**
	 * Name from the "key_zone" argument; the zone view whose name equals it starts with the
	 * pressed background.
	 */
	private String initialZoneName;
	/**
	 * Index into zones of the zone currently marked mIsCheck, or -1 before any pick.
	 */
	private int selectedIndex = -1;
	/**
	 * Child count of the parent with id 886, which is also how many leading entries of zones
	 * showZones puts in twGrid.
	 */
	private int twZoneCount;
	private int otherZoneCount;
	private GridLayout twGrid, otherGrid;
	/**
	 * Child zones of every parent, flattened in response order; a zone view's id is its index
	 * here.
	 */
	private ArrayList<Zone> zones;
	private TextView otherTitle,twTitle,nextStepButton;
	/**
	 * Zone sent by the next-step button; it stays null until a zone view is clicked.
	 */
	private Zone selectedZone;
    /**
     * Zone view clicked last, so its background can be reset when another zone is clicked.
     */
    private View selectedView;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_select_zone, container, false);
		initViews(contentView);
		return contentView;
	}

	private void initViews(View view){
		zones = new ArrayList<Zone>();
		nextStepButton = (TextView) view.findViewById(R.id.tv_next_step);
		nextStepButton.setText(HSingApplication.getStringRes(R.string.next_step));
		nextStepButton.setOnClickListener(this);
		// Both section titles use the same include_title_tv id inside two different included
		// layouts, hence the two-step lookup.
		twTitle = (TextView) view.findViewById(R.id.activity_select_zone_title_tw).findViewById(R.id.include_title_tv);
		otherTitle = (TextView) view.findViewById(R.id.activity_select_zone_title_other).findViewById(R.id.include_title_tv);
		twGrid = (GridLayout) view.findViewById(R.id.activity_select_zone_grid_tw);
		otherGrid = (GridLayout) view.findViewById(R.id.activity_select_zone_grid_other);
		((TextView)view.findViewById(R.id.tv_select_zone_tips)).setText(HSingApplication.getStringRes(R.string.select_zone_tips));
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Arguments are optional; without them initialZoneName stays null, no name equals it, and
		// no zone view starts pressed.
		if (getArguments() != null) {
			initialZoneName = getArguments().getString("key_zone", "");
		}
		loadZones();
	}

	/** 获取地区数据 */
	private void loadZones(){
		// With no network only a toast is shown and the grids stay empty; otherwise the progress
		// dialog stays up until the request callback dismisses it.
		if (NetUtil.isNetworkAvailable()) {
			RcProgressDialog.show(getActivity(), R.string.loading);
			requestZoneList();
		} else {
			RCToast.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
		}

	}

	/**
	 * 请求地区数据，id 为 886 的地区计入台湾，其余计入其他地区
	 */
	private void requestZoneList(){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("action", "user.getCommonCnf");
		params.put("uid", HSingApplication.getInstance().getUid());
		params.put("token", HSingApplication.getInstance().getToken());
		params.put("type", 1);
		HttpsUtils.sendRequest(Constants.indexPhpUrl, "user.getCommonCnf", HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener<String>() {
					@Override
					public void onResult(int status, String response, int reqId, Object ext) {
						// The dialog is dismissed on every outcome, including a non-200 status,
						// before anything is parsed.
						RcProgressDialog.dismiss();
						if (status == 200 && response != null) {
							try {
								JSONObject responseJsonObject = new JSONObject(response);
								JSONObject statusObject = responseJsonObject.getJSONObject("response_status");
								// A "code" key in response_status marks failure whatever its
								// value; on failure nothing is shown.
								boolean isGetSuccess = true;
								if (statusObject.has("code")) {
									isGetSuccess = false;
								}
								if (isGetSuccess) {
									JSONArray data = responseJsonObject.getJSONArray("response_data");
									if (data != null) {
										// Example: parents [886 with 5 subzones, another with 3]
										// give zones of 8 entries, twZoneCount 5 and
										// otherZoneCount 3. The parent Zone itself is never added;
										// each child only keeps the parent's name in mParentName.
										for (int i = 0; i < data.length(); i++) {
											Zone parentZone = new Zone();
											JSONObject parentZoneJson = (JSONObject) data.get(i);
											parentZone.id = parentZoneJson.getInt("id");
											parentZone.name = parentZoneJson.getString("name");
											parentZone.mIsParent = true;
											JSONArray subzone = parentZoneJson.getJSONArray("subzone");
											if (subzone != null) {
												for (int j = 0; j < subzone.length(); j++) {
													Zone childZone = new Zone();
													JSONObject childZoneJson = (JSONObject) subzone.get(j);
													childZone.id = childZoneJson.getInt("id");
													childZone.name = childZoneJson.getString("name");
													childZone.mParentName = parentZone.name;
													zones.add(childZone);
												}
												parentZone.mChildrenCount = subzone.length();
												if (parentZone.id == 886) {
													twZoneCount = parentZone.mChildrenCount;
												} else {
													otherZoneCount = parentZone.mChildrenCount;
												}
											}
										}
										showZones();
									}
								}

							} catch (JSONException e) {
								// A malformed body is only printed; showZones is not reached, so
								// no cells are built.
								e.printStackTrace();
							}
						}
					}
				}, 0, null);
	}

	/**
	 * 1：先加载台湾地区；2：后加载其他地区
	 */
	private void showZones(){
		try {
		twTitle.setText(HSingApplication.getStringRes(R.string.tw_zone));
		otherTitle.setText(HSingApplication.getStringRes(R.string.other_zone));
		GridLayout.LayoutParams gridParams;
		// Cell margins, 10dp horizontally and 7dp vertically, are converted to pixels once and
		// used by both loops.
		int DEFAULT_D_H = ViewUtil.dp2px(HSingApplication.getInstance(), 10.0f);
		int VERTICAL_D_H = ViewUtil.dp2px(HSingApplication.getInstance(), 7.0f);
			System.out.println("大小："+zones.size());
		// Indices 0 to twZoneCount-1 go to twGrid; with twZoneCount 5 that is zones 0 to 4.
		for (int i = 0; i < twZoneCount; i++) {
			TextView zoneTextView = createZoneView(zones.get(i), i);
			gridParams = new GridLayout.LayoutParams();
			gridParams.setMargins(DEFAULT_D_H, VERTICAL_D_H, DEFAULT_D_H, VERTICAL_D_H);
			twGrid.addView(zoneTextView, gridParams);
		}

		// The remaining indices go to otherGrid. Each loop index is passed on as the view id, so
		// onClick can look the zone up again.
		for (int i = twZoneCount; i < zones.size(); i++) {
			TextView zoneTextView = createZoneView(zones.get(i), i);
			gridParams = new GridLayout.LayoutParams();
			gridParams.setMargins(DEFAULT_D_H, VERTICAL_D_H, DEFAULT_D_H, VERTICAL_D_H);
			otherGrid.addView(zoneTextView, gridParams);
		}
		}catch(Exception e){

		}
	}

	/**
	 * Builds one centered, white-text zone cell. The zone named by initialZoneName gets the
	 * pressed background and every other zone the normal one. id must be the zone's index in
	 * zones, because onClick passes the view id straight to selectZone.
	 */
	private TextView createZoneView(Zone zone,int id){
		TextView zoneTextView;
		zoneTextView = new TextView(getActivity());
		zoneTextView.setGravity(Gravity.CENTER);
		zoneTextView.setTextColor(getResources().getColor(R.color.pure_white));
		zoneTextView.setText(zone.name);
		if(zone.name.equals(initialZoneName)) {
			zoneTextView.setBackgroundResource(R.drawable.shape_lightgray_btn_pressed_stroke);
			zoneTextView.setTextColor(getResources().getColor(R.color.pure_white));
		}else{
			zoneTextView.setBackgroundResource(R.drawable.shape_lightgray_btn_normal2);
		}
		zoneTextView.setTextSize(13.33f);
		zoneTextView.setOnClickListener(SelectZoneFragment.this);
		zoneTextView.setId(id);
		zoneTextView.setPadding(ViewUtil.dp2px(12.0f), ViewUtil.dp2px(4.0f),ViewUtil.dp2px(12.0f),ViewUtil.dp2px(4.0f));
		return zoneTextView;
	}
	@Override
	public void onClick(View v){
		// The next-step button is told apart by its resource id; any other click comes from a zone
		// view whose id is an index into zones.
		if (v.getId() == R.id.tv_next_step) {
			Bundle bundle = new Bundle();
			// The chosen Zone goes under the same "key_zone" key the argument was read from, but
			// here as a serialized Zone rather than a name.
			bundle.putSerializable("key_zone", selectedZone);
			((SetBriefInfoActivity)getActivity()).onFragmentResult(bundle,false);
		} else {
			ReportUtil.recordClick(22);
			// The previously clicked view is reset first, then the clicked one gets the pressed
			// look, and only then is its zone selected.
			if (selectedView != null) {
				selectedView.setBackgroundResource(R.drawable.shape_lightgray_btn_normal2);
				((TextView)selectedView).setTextColor(getResources().getColor(R.color.pure_white));
			}
			v.setBackgroundResource(R.drawable.shape_lightgray_btn_pressed_stroke);
			((TextView)v).setTextColor(getResources().getColor(R.color.pure_white));
			selectZone(v.getId(), true);
			selectedView = v;
		}
	}

	/**
	 * 选择所在地区
	 * @param pos 地区集合中的索引
	 * @param overwrite 是否覆盖原来选择
	 */
	private void selectZone(int pos, boolean overwrite){
		if (selectedIndex >= 0)
			zones.get(selectedIndex).mIsCheck = false;
		selectedIndex = pos;
		zones.get(pos).mIsCheck = true;
		if (overwrite) {
			nextStepButton.setEnabled(true);
			selectedZone = zones.get(pos);
			onZoneChosen(zones.get(pos).id, zones.get(pos).name);
		}
	}

	private void onZoneChosen(int id, String name) { }

}
