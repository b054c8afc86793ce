/*
 * Pages a user card for a single DriftingBottleItem inside a three-page pager. Only odd positions
 * get the card, so with getCount returning 3, position 1 holds it and positions 0 and 2 are blank
 * views. The card shows nick, credit badge, sex and age, zone, distance, online status, a play
 * toggle and a report link, and it forwards taps to an OnControlLisent. playButton and cardLayout
 * keep the views of the last card built, and resetPlayButton and the play click handler work on
 * those views.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.DriftingBottleItem;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.BorderRoundImageView;

public class DriftingBottleCardAdapter extends PagerAdapter {

	private Context context;
	/**
	 * The one item every card page renders; there is no per-position data.
	 */
	private DriftingBottleItem item;
	private ImageView playButton;
	private View cardLayout;
	private BorderRoundImageView avatarView;
	private OnControlLisent listener;
	private boolean autoPlay;

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view;
		// only odd pages hold the card, the others are empty placeholders
		if (position % 2 != 0) {
			// Inflated with attachToRoot false; the view is added to the container explicitly at
			// the end of this method.
			view = LayoutInflater.from(context).inflate(
					R.layout.item_drifting_bottom_card, container, false);

			cardLayout = view.findViewById(R.id.item_bottom_card_ll);
			// The params are changed in place before the view is attached: 46dp margins on both
			// sides and centering. The cast requires the card's parent in the layout to be a
			// RelativeLayout.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cardLayout
					.getLayoutParams();
			params.leftMargin = ViewUtil.dp2px(46.0F);
			params.rightMargin = ViewUtil.dp2px(46.0F);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);

			TextView nickView = ((TextView) view
					.findViewById(R.id.tv_user_name));
			nickView.setText(item.getNick());

			TextView credit = (TextView) view
					.findViewById(R.id.tv_user_credit);

			// These defaults, a low-credit background and empty text, stay in effect for any
			// credit value other than 0, 1 or 2. Credit 0 hides the badge altogether.
			int res = R.drawable.shape_home_report_low_credit_bg;
			String word = "";

			credit.setVisibility(View.VISIBLE);

			switch (item.getCredit()) {
			case 0:
				credit.setVisibility(View.GONE);
				break;

			case 1:
				res = R.drawable.shape_home_report_mid_credit_bg;
				word = HSingApplication
						.getStringRes(R.string.intermediate_credit);
				break;

			case 2:
				res = R.drawable.shape_home_report_high_credit_bg;
				word = HSingApplication.getStringRes(R.string.high_credit);
				break;

			default:
				break;
			}
			credit.setText(word);
			credit.setBackgroundResource(res);

			TextView sexageView = (TextView) view
					.findViewById(R.id.tv_user_sex_age);

			String sex = item.sex;

			// Visibility depends on the raw sex string being non-empty, while the styling uses
			// getSex(): 0 gets the boy background and icon, and any other value gets the girl
			// ones.
			if (TextUtils.isEmpty(sex)) {
				sexageView.setVisibility(View.GONE);
			} else {
				sexageView.setVisibility(View.VISIBLE);
				if (item.getSex() == 0) {
					sexageView
							.setBackgroundResource(R.drawable.shape_home_report_sex_boy_bg);
					sexageView
							.setCompoundDrawablesRelativeWithIntrinsicBounds(
									R.drawable.home_label_boy, 0, 0, 0);
				} else {
					sexageView
							.setBackgroundResource(R.drawable.shape_home_report_sex_girl_bg);
					sexageView
							.setCompoundDrawablesRelativeWithIntrinsicBounds(
									R.drawable.home_label_girl, 0, 0, 0);
				}

				sexageView.setText("" + item.getAge());
			}

			TextView areaView = (TextView) view
					.findViewById(R.id.tv_user_area);

			// Zone is shown only when non-empty. The distance below is compared after an int cast:
			// a value whose integer part is 999 or less prints as itself plus KM, and anything
			// above prints 999KM+.
			if (!TextUtils.isEmpty(item.getZone())) {
				areaView.setText(item.getZone());
				areaView.setVisibility(View.VISIBLE);
			} else {
				areaView.setVisibility(View.GONE);
			}

			((TextView) view.findViewById(R.id.tv_user_distance))
					.setText((int) item.getDistance() > 999 ? "999KM+" : (item
							.getDistance() + "KM"));

			TextView activeStaue = ((TextView) view
					.findViewById(R.id.tv_user_statu));
			
			activeStaue.setVisibility(View.VISIBLE);
			
			// Online codes "0" to "3" each pick a background and a format string filled with
			// onlinemsg parsed as an int, so a non-numeric onlinemsg throws NumberFormatException.
			// "4" hides the label. Any other code leaves it visible with no text set here.
			switch (item.getOnline()) {

			case "0":
				activeStaue
						.setBackgroundResource(R.drawable.shape_home_report_distance1_bg);
				activeStaue.setText(String.format(
						HSingApplication.getStringRes(R.string.active_statu1),
						Integer.parseInt(item.getOnlinemsg())));
				break;

			case "1":
				activeStaue
						.setBackgroundResource(R.drawable.shape_home_report_distance2_bg);
				activeStaue.setText(String.format(
						HSingApplication.getStringRes(R.string.active_statu2),
						Integer.parseInt(item.getOnlinemsg())));
				break;

			case "2":
				activeStaue
						.setBackgroundResource(R.drawable.shape_home_report_distance3_bg);
				activeStaue.setText(String.format(
						HSingApplication.getStringRes(R.string.active_statu3),
						Integer.parseInt(item.getOnlinemsg())));
				break;

			case "3":
				activeStaue
						.setBackgroundResource(R.drawable.shape_home_report_distance4_bg);
				activeStaue.setText(String.format(
						HSingApplication.getStringRes(R.string.active_statu4),
						Integer.parseInt(item.getOnlinemsg())));
				break;

			case "4":
				activeStaue.setVisibility(View.GONE);
				break;

			default:
				break;
			}

			playButton = (ImageView) view.findViewById(R.id.iv_play_sound);

			// Each tap flips the selected state. When the button becomes selected it shows the
			// stop icon and calls onSoundSelected. When it is cleared it shows the open icon and
			// calls onSoundDeselected with the item's usid and bottle.
			playButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// 切换播放状态
					playButton.setSelected(!playButton.isSelected());

					if (playButton.isSelected()) {
						playButton
								.setBackgroundResource(R.drawable.home_stop);
						listener.onSoundSelected();
					} else {
						playButton
								.setBackgroundResource(R.drawable.home_open);
						listener.onSoundDeselected(item.getUsid(),
								item.getBottle());
					}
				}
			});

			// With autoPlay set, building the card calls onSoundDeselected with the same arguments
			// a tap into the open state would use.
			if (autoPlay) {
				resetPlayButton();
				listener.onSoundDeselected(item.getUsid(), item.getBottle());
			}

			// 举报
			((TextView) view.findViewById(R.id.tv_user_report))
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							listener.onReportClick(item.getUid());
						}
					});

		} else {
			view = new View(context);
		}

		// Every page view, card or blank, is added to the container and returned as the page key,
		// which matches the identity check in isViewFromObject and the removal in destroyItem.
		container.addView(view);

		return view;
	}

	/**
	 * Clears only the selected flag and leaves the button's background as the click handler last
	 * set it. It acts only while avatarView is non-null.
	 */
	public void resetPlayButton() {

		if (avatarView != null) {
			playButton.setSelected(false);
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		// Fixed at three pages; instantiateItem puts the card only on the odd one, position 1.
		return 3;
	}

	/**
	 * Callbacks from the card: play selected, play deselected with the user's usid and bottle, and
	 * report with the uid.
	 */
	public interface OnControlLisent {
		void onSoundSelected();

		void onSoundDeselected(int usid, String buttle);

		void onReportClick(int uid);

	}

}
