/*
 * Lists ranked game players, each with avatar, nick, evaluation icon, grab count, success rate and
 * rank. Ranks 1 to 3 appear as medal drawables and other ranks as text. Tapping the avatar opens
 * UserSpaceActivity for that uid. A follow icon appears only for other users whose uid is not in
 * KRoomJNI's subscription list. Tapping it subscribes through both KRoomJNI and NewFocusFansUtil
 * and hides the icon.
 */
package com.quavovo.hsing.adapter;

import JNI.pack.KRoomJNI;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.km.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.utils.NewFocusFansUtil;
import com.quavovo.hsing.views.RoundImageView;
import com.quavovo.hsing.views.popwindow.GameGradeUserItem;

import java.util.ArrayList;

public class GameGradeAdapter extends RecyclerView.Adapter {

	private Context context;

	private ArrayList<GameGradeUserItem> items;

	/**
	 * The list is held by reference, and its size alone decides the row count.
	 */
	public GameGradeAdapter(Context context, ArrayList<GameGradeUserItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {

		View convertView = LayoutInflater.from(context).inflate(
				R.layout.item_game_grade, parent, false);

		GameGradeViewHolder holder = new GameGradeViewHolder(convertView);

		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Declared final so the avatar and follow click listeners can capture this row's item.
		final GameGradeUserItem item = items.get(position);

		GameGradeViewHolder viewHolder = (GameGradeViewHolder) holder;

		ImageLoader.getInstance().displayImage(item.getAvatar(),
				viewHolder.avatarView);
		viewHolder.avatarView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Launched from the adapter's stored context, with the uid under "key_uid".
				Intent intent = new Intent(context, UserSpaceActivity.class);
				intent.putExtra("key_uid", item.getUid());
				context.startActivity(intent);
			}
		});

		viewHolder.nameView.setText(item.getNick());
		viewHolder.evaluationView.setImageResource(item.getEvaluationIcon());
		// Count and rate are joined to their labels as plain strings: a success rate of 75 becomes
		// "75%" followed by the success_rate text.
		viewHolder.gradeOneView.setText(item.getCount() + HSingApplication.getStringRes(R.string.grab));
		viewHolder.gradeTwoView.setText(item.getSuccess_rate() + "%" +  HSingApplication.getStringRes(R.string.success_rate));

		// The rank string is parsed as an int, so a non-numeric rank throws NumberFormatException.
		// Any rank other than 1 to 3, such as "4", clears the drawable and shows the raw text; the
		// clearing matters because a recycled holder may still carry a medal.
		switch (Integer.parseInt(item.getRank())) {

		case 1:
			viewHolder.rankView.setCompoundDrawablesRelativeWithIntrinsicBounds(
					R.drawable.grade_1, 0, 0, 0);
			viewHolder.rankView.setText("");
			break;

		case 2:
			viewHolder.rankView.setCompoundDrawablesRelativeWithIntrinsicBounds(
					R.drawable.grade_2, 0, 0, 0);
			viewHolder.rankView.setText("");
			break;

		case 3:
			viewHolder.rankView.setCompoundDrawablesRelativeWithIntrinsicBounds(
					R.drawable.grade_3, 0, 0, 0);
			viewHolder.rankView.setText("");
			break;

		default:
			viewHolder.rankView.setCompoundDrawablesRelativeWithIntrinsicBounds(
					0, 0, 0, 0);
			viewHolder.rankView.setText(item.getRank());
			break;
		}

		// Hidden first so that a recycled holder does not stay visible for the current user or for
		// users already subscribed.
		viewHolder.focusView.setVisibility(View.GONE);

		if (item.getUid() != HSingApplication.getInstance().getUid()) {

			int[] subList = KRoomJNI.getSubList();

			// True means the uid is not yet subscribed; any match in the list sets it to false.
			boolean isSub = true;

			for (int i = 0; i < subList.length; i++) {
				if (item.getUid() == subList[i]) {
					isSub = false;
				}
			}

			if (isSub) {
				viewHolder.focusView.setVisibility(View.VISIBLE);
				viewHolder.focusView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Subscribes through the native call and through NewFocusFansUtil with a
						// second argument of 0, then hides the icon that was tapped.
						KRoomJNI.subcribe(item.getUid());
						v.setVisibility(View.GONE);

						NewFocusFansUtil.getInstance().subscribe(item.getUid(),
								0);
					}
				});
			}
		}

	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * Caches the row's seven views once per inflated row.
	 */
	private class GameGradeViewHolder extends RecyclerView.ViewHolder {

		private TextView rankView;
		private RoundImageView avatarView;
		private ImageView focusView;
		private TextView nameView;
		private TextView gradeOneView;
		private TextView gradeTwoView;
		private ImageView evaluationView;

		public GameGradeViewHolder(View convertView) {
			super(convertView);

			rankView = (TextView) convertView.findViewById(R.id.tv_ranking);
			avatarView = (RoundImageView) convertView
					.findViewById(R.id.riv_user_avater);
			focusView = (ImageView) convertView.findViewById(R.id.iv_focus);
			nameView = (TextView) convertView.findViewById(R.id.tv_user_name);
			gradeOneView = (TextView) convertView.findViewById(R.id.tv_grade1);
			gradeTwoView = (TextView) convertView.findViewById(R.id.tv_grade2);
			evaluationView = (ImageView) convertView
					.findViewById(R.id.iv_evaluation);

		}
	}
}
