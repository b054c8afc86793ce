/*
 * Draws the room's row of seats from an array of KRoomUserInfo in which a null entry is an empty
 * seat. seatMode picks the layout: 0 and 1 use the standard seat item, and 2 uses the radio seat
 * item. Setting the mode or the users rebinds everything, while playMode and hostPopular take
 * effect only on the next bind. Radio binding stores each position's face and wave animation views
 * in fixed 8-slot arrays. updateVolumes, setSelfSpeaking and playResultAnimation then drive those
 * views by seat index without rebinding. Seat clicks and dice and rps results are reported through
 * OnItemClickListener.
 */
package com.km.kroom.ui.adapter;

import JNI.pack.KRoomJNI;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.km.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.agora.RadioImpl;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.NewFocusFansUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.BorderRoundImageView;

import io.agora.rtc.IRtcEngineEventHandler;

public class KroomSeatsAdapter extends RecyclerView.Adapter {
	private int seatMode;

	/**
	 * Only value 2 changes binding, in bindSingState; any other value shows the owner tag instead.
	 */
	private int playMode = 1;

	/**
	 * In radio mode index 0 is the host seat. updateVolumes and setSelfSpeaking assume at least 8
	 * entries.
	 */
	private KRoomUserInfo[] seatUsers;

	/**
	 * Shown in seat position 7 in mode 0. Setting it does not trigger a rebind.
	 */
	private int hostPopular;

	private Context context;
	private LayoutInflater inflater;

	/**
	 * Filled only by bindRadioSeat and indexed by adapter position, so a slot holds a view only
	 * after that position has been bound in mode 2.
	 */
	private LottieAnimationView[] faceAnims = new LottieAnimationView[8];
	private LottieAnimationView[] yinboAnims = new LottieAnimationView[8];

	public KroomSeatsAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setPlayMode(int playMode) {
		this.playMode = playMode;
	}

	public KRoomUserInfo[] getSeatUsers() {
		return seatUsers;
	}

	public void setSeatMode(int mode) {
		this.seatMode = mode;
		notifyDataSetChanged();
	}
	public void setSeatUsers(KRoomUserInfo[] array) {
		this.seatUsers = array;
		notifyDataSetChanged();
	}

	public void setHostPopular(int popular) {
		this.hostPopular = popular;
	}

	public int getHostPopular() {
		return hostPopular;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
		// Lets children such as the 2x-scaled wave animation draw past their item bounds.
		parent.setClipChildren(false);
		RecyclerView.ViewHolder holder = null;
		// The holder type comes from seatMode, not viewType. An unknown mode yields a null holder.
		switch (seatMode) {
			case 0:
			case 1:
				holder = new SeatsViewHolder(inflater.inflate(R.layout.item_kroom_seats, parent, false));
				break;
			case 2:
				holder = new RadioSeatsViewHolder(inflater.inflate(R.layout.item_kroom_radio_seats, parent, false));
				break;
			default:
				holder = null;
				break;
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		// The listener is replaced on every bind and reports the position as it was bound.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onSeatClick(position);
				}
			}
		});
		switch (seatMode) {
			case 0:
			case 1:
				bindSeat(holder, position);
				break;
			case 2:
				bindRadioSeat(holder, position);
				break;
		}
	}

	private void bindRadioSeat(RecyclerView.ViewHolder holder, final int position) {
		RadioSeatsViewHolder hd = (RadioSeatsViewHolder) holder;
		faceAnims[position] = hd.faceView;
		yinboAnims[position] = hd.yinboView;
		// Holders are recycled, so every optional view is reset before this seat's state is
		// applied.
		hd.identityView.setText("");
		hd.identityView.setVisibility(View.GONE);
		hd.identityView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
		hd.identityView.setBackgroundResource(0);
		hd.identityView.setPadding(0, 0, 0, 0);
		hd.micStatusView.setVisibility(View.GONE);
		hd.hostView.setVisibility(View.GONE);
		KRoomUserInfo user = seatUsers[position];
		if (user != null) {
			hd.avatarView.setmBorderColor(Color.parseColor(user.getPropers().getSex() == 1 ? "#FF568A" : "#FFFFFF"));
			ImageLoader.getInstance().displayImage(user.getPropers().getAvatar(), hd.avatarView);
			hd.nameView.setText(user.getNick());
			hd.identityView.setVisibility(View.VISIBLE);
			// Seat 0 is the host and shows the host label; the others show the mic icon. Both are
			// selected when getMicMuteOp() is 1.
			if (position == 0) { //host
				hd.hostView.setVisibility(View.VISIBLE);
				hd.hostView.setSelected(user.getPropers().getMicMuteOp() == 1);
			} else {
				hd.micStatusView.setVisibility(View.VISIBLE);
				hd.micStatusView.setSelected(user.getPropers().getMicMuteOp() == 1); // 静麦高亮
			}
			// 用户说话时,禁止后,需要重置Rtc的静麦
			if (user.getUid() == HSingApplication.getInstance().getUid() && user.getPropers().getMicMuteOp() != 0) {
				RadioImpl.getInstance().setMicMuted(false);
			}
			// Roles 500 and 200 get an icon. Anyone else gets a numbered badge, e.g. position 2
			// shows "3".
			if (user.getRole() == 500) {
				hd.identityView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.houseowner, 0, 0, 0);
			} else if (user.getRole() == 200) {
				hd.identityView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.room_admin, 0, 0, 0);
			} else {
				hd.identityView.setText(position + 1 + "");
				hd.identityView.setBackgroundResource(R.drawable.shape_room_identity);
				hd.identityView.setPadding(ViewUtil.dp2px(4.5f), 0, ViewUtil.dp2px(4.5f), 0);
			}
			hd.yinboView.setAnimation(user.getPropers().getSex() == 1 ? "hongyinbo.json" : "baiyinbo.json");
		} else {
			// An empty seat gets a placeholder name, "No.N" for N = position + 1, and its
			// animations are hidden through the array slots just assigned.
			if (position == 0) {
				hd.nameView.setText(HSingApplication.getStringRes(R.string.host_seat));
			} else {
				hd.nameView.setText("No." + (position + 1));
			}
			hd.avatarView.setBackgroundResource(position == 0 ? R.drawable.room_host : R.drawable.radio_sofa);
			hd.avatarView.setImageResource(0);
			yinboAnims[position].setVisibility(View.INVISIBLE);
			faceAnims[position].setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Does nothing outside radio mode. The visibility checks make repeated calls per volume
	 * callback idempotent, so a running wave is not restarted.
	 */
	private void setSeatSpeaking(int index, boolean speaking) {
		if (seatMode != 2) {
			return;
		}
		if (speaking) {
			if (yinboAnims[index].getVisibility() != View.VISIBLE) {
				yinboAnims[index].setVisibility(View.VISIBLE);
				yinboAnims[index].playAnimation();
			}
		} else {
			if (yinboAnims[index].getVisibility() != View.INVISIBLE) {
				yinboAnims[index].setVisibility(View.INVISIBLE);
				yinboAnims[index].pauseAnimation();
			}
		}
	}

	/**
	 * Covers seats 0 to 7, skipping the local user, whose seat is driven by setSelfSpeaking. A
	 * seat speaks when a non-null entry with its uid has volume 28 or more: uid 42 at 30 shows the
	 * wave, and at 20 hides it. In radio mode every slot must already be bound.
	 */
	public void updateVolumes(IRtcEngineEventHandler.AudioVolumeInfo[] volumes) {
		for (int i = 0; i < 8; i++) {
			KRoomUserInfo user = seatUsers[i];
			if (user != null && user.getUid() == HSingApplication.getInstance().getUid()) {
				continue;
			}
			// Empty seats and a null volume array always end up silent.
			if (volumes != null) {
				boolean speaking = false;
				for (IRtcEngineEventHandler.AudioVolumeInfo volume: volumes) {
					if (volume == null) {
						continue;
					}
					if (user != null && volume.uid == user.getUid() && volume.volume >= 28) {
						speaking = true;
						break;
					}
				}
				setSeatSpeaking(i, speaking);
			} else {
				setSeatSpeaking(i, false);
			}
		}
	}

	/**
	 * Only the first seat with the local uid is updated; if the local user is not seated, nothing
	 * happens.
	 */
	public void setSelfSpeaking(boolean speaking) {
		for (int i = 0; i < 8; i++) {
			KRoomUserInfo user = seatUsers[i];
			if (user == null || user.getUid() != HSingApplication.getInstance().getUid()) {
				continue;
			}
			setSeatSpeaking(i, speaking);
			return;
		}
	}

	private void bindSeat(RecyclerView.ViewHolder holder, int position) {
		final SeatsViewHolder viewHolder = (SeatsViewHolder) holder;

		// Every optional overlay is hidden and the wave stopped, because recycled holders may
		// carry another seat's state.
		viewHolder.charmView.setVisibility(View.GONE);
		viewHolder.tagView.setVisibility(View.GONE);
		viewHolder.pollView.setVisibility(View.GONE);
		viewHolder.totalView.setVisibility(View.GONE);
		viewHolder.followView.setVisibility(View.GONE);
		viewHolder.yinboView.setVisibility(View.GONE);
		viewHolder.yinboView.cancelAnimation();

		viewHolder.avatarView.setVisibility(View.VISIBLE);
		// Position 7 never gets a user. In mode 0 it is the total cell, and in mode 1 the item
		// count drops the last entry.
		final KRoomUserInfo user = position != 7 ? seatUsers[position] : null;
		// Clicking follows this seat's user through KRoomJNI, hides the button and records the
		// follow in NewFocusFansUtil.
		viewHolder.followView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KRoomJNI.subcribe(user.getUid());
				v.setVisibility(View.GONE);
				NewFocusFansUtil.getInstance().subscribe(user.getUid(), 0);
			}
		});
		viewHolder.avatarView.setDrawStroke(true);
		if (user != null) {
			ImageLoader.getInstance().displayImage(user.getPropers().getAvatar(), viewHolder.avatarView);
		} else {
			viewHolder.avatarView.setBackgroundResource(R.drawable.sofa);
			viewHolder.avatarView.setImageResource(0);
		}

		// 按屏幕宽度均分座位间距
		int marginPerItem = 0;
		if (seatMode == 1) {
			// Example with a 1080 px screen and 36 dp = 108 px: mode 1 fits 7 avatars plus 36 dp,
			// giving (1080-108-756)/6 = 36 px. Mode 0 fits 8 and gives (1080-108-864)/7 = 15 px
			// after integer division.
			marginPerItem = (ViewUtil.getScreenWidth() - ViewUtil.dp2px(36.0F) - ViewUtil.dp2px(36.0F) * 7) / 6;
			bindSingState(holder, user);
		}
		else if (seatMode == 0){
			marginPerItem = (ViewUtil.getScreenWidth() - ViewUtil.dp2px(36.0F) - ViewUtil.dp2px(36.0F) * 8) / 7;

			// The last cell in mode 0 shows the hostPopular total in place of an avatar.
			if (position == 7) {
				viewHolder.avatarView.setVisibility(View.INVISIBLE); // 不显示头像
				viewHolder.totalView.setVisibility(View.VISIBLE);
				viewHolder.totalView.setText("" + hostPopular);
			} else {
				bindPopularity(holder, user, position);
			}
		}

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.avatarView.getLayoutParams();
		// The existing layout params are changed in place, so the margin applies from this bind
		// onward.
		layoutParams.setMarginEnd(marginPerItem);
	}

	// 人气
	private void bindPopularity(RecyclerView.ViewHolder holder, KRoomUserInfo user, int position) {
		// Positions 0 to 2 get their own badge backgrounds. Later positions hide the badge when
		// the popularity string is exactly "0".
		if (user != null) {
			SeatsViewHolder viewHolder = (SeatsViewHolder) holder;
			viewHolder.charmView.setVisibility(View.VISIBLE);
			viewHolder.charmView.setText(user.getPropers().getPopular());
			switch (position) {
			case 0:
				viewHolder.charmView.setBackgroundResource(R.drawable.shape_room_seats_one);
				break;
			case 1:
				viewHolder.charmView.setBackgroundResource(R.drawable.shape_room_seats_two);
				break;
			case 2:
				viewHolder.charmView.setBackgroundResource(R.drawable.shape_room_seats_three);
				break;
			default:
				if (user.getPropers().getPopular().equals("0")) {
					viewHolder.charmView.setVisibility(View.GONE);
				}else {
					viewHolder.charmView.setBackgroundResource(R.drawable.shape_room_seats_normal);
				}
				break;
			}
		}
	}

	// 演唱状态或房主标记
	private void bindSingState(RecyclerView.ViewHolder holder, KRoomUserInfo user) {
		// In play mode 2, a singer gets a looping wave. A non-singer with likeState 1 gets a
		// one-shot animation plus the poll icon. In other modes only the room owner's tag is
		// shown.
		if (user != null) {
			if (playMode == 2) {
				if (user.isSing()) {
					SeatsViewHolder seatsViewHolder = (SeatsViewHolder) holder;
					seatsViewHolder.yinboView.setVisibility(View.VISIBLE);
					seatsViewHolder.yinboView.setAnimation("yinbox.json");
					seatsViewHolder.yinboView.loop(true);
					seatsViewHolder.yinboView.playAnimation();
				} else {
					// Any running wave is cancelled before the one-shot like animation may replace
					// it.
					SeatsViewHolder seatsViewHolder = (SeatsViewHolder) holder;
					seatsViewHolder.yinboView.setVisibility(View.GONE);
					seatsViewHolder.yinboView.cancelAnimation();
					if (user.getLikeState() == 1) {
						seatsViewHolder.yinboView.setVisibility(View.VISIBLE);
						seatsViewHolder.yinboView.setAnimation("bdguang.json");
						seatsViewHolder.yinboView.setImageAssetsFolder("images");
						seatsViewHolder.yinboView.loop(false);
						seatsViewHolder.yinboView.playAnimation();
						seatsViewHolder.pollView.setVisibility(View.VISIBLE);
					}
				}
			} else if (KRoomJNI.fetchRoomInfo().getOwner() == user.getUid()) {
				SeatsViewHolder seatsViewHolder = (SeatsViewHolder) holder;
				seatsViewHolder.tagView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public int getItemCount() {
		// An array that was never set gives no items. Mode 1 shows one fewer seat than the array
		// holds, e.g. 8 entries give 7 items.
		if (seatUsers == null) {
			return 0;
		} else if (seatMode == 1) {
			return seatUsers.length - 1;
		}
		return seatUsers.length;
	}

	/**
	 * Returns null only when no array has been set; the index is not range-checked.
	 */
	public KRoomUserInfo getSeat(int index) {
		if (seatUsers == null) {
			return null;
		}
		return seatUsers[index];
	}

	class SeatsViewHolder extends RecyclerView.ViewHolder {
		View itemView;
		TextView charmView;
		TextView totalView;
		BorderRoundImageView avatarView;
		ImageView tagView; // 房主标签
		ImageView pollView;
		ImageView followView; // 关注状态
		LottieAnimationView yinboView; //音波
		/**
		 * The poll icon starts selected, and the wave is drawn at twice its size.
		 */
		SeatsViewHolder(View view) {
			super(view);

			itemView = view;

			charmView = (TextView) view.findViewById(R.id.tv_user_charm);
			totalView = (TextView) view.findViewById(R.id.tv_user_total);
			avatarView = (BorderRoundImageView) view.findViewById(R.id.iv_user_avatar);
			tagView = (ImageView) view.findViewById(R.id.iv_user_tag);
			pollView = (ImageView) view.findViewById(R.id.iv_user_poll);
			pollView.setSelected(true);
			followView = (ImageView) view.findViewById(R.id.iv_user_follow);
			yinboView = (LottieAnimationView) view.findViewById(R.id.lav_yinbo);
			yinboView.setScaleX(2.0f);
			yinboView.setScaleY(2.0f);
		}
	}

	class RadioSeatsViewHolder extends RecyclerView.ViewHolder {
		private BorderRoundImageView avatarView;
		private LottieAnimationView faceView;
		private LottieAnimationView yinboView;
		private TextView hostView;
		private TextView identityView;
		private ImageView micStatusView;
		private TextView nameView;

		/**
		 * Both animations render in hardware mode and start hidden. The wave repeats without end
		 * so it can be paused and resumed by setSeatSpeaking.
		 */
		public RadioSeatsViewHolder(View root) {
			super(root);
			faceView = root.findViewById(R.id.lav_face);
			faceView.setRenderMode(RenderMode.HARDWARE);
			faceView.setVisibility(View.INVISIBLE);
			faceView.setImageAssetsFolder("images");
			yinboView = root.findViewById(R.id.lav_yinbo);
			yinboView.setRenderMode(RenderMode.HARDWARE);
			yinboView.setRepeatCount(ValueAnimator.INFINITE);
			yinboView.setVisibility(View.INVISIBLE);
			avatarView = (BorderRoundImageView) root.findViewById(R.id.briv_user_avater);
			hostView = root.findViewById(R.id.tv_room_host);
			hostView.setText(HSingApplication.getStringRes(R.string.room_host));
			micStatusView = root.findViewById(R.id.iv_mike_statu);
			identityView = root.findViewById(R.id.tv_room_identity);
			nameView = root.findViewById(R.id.tv_my_name);
		}
	}

	/**
	 * Applies to every seat whose user has this uid and whose face view has been bound. Earlier
	 * listeners are removed first, so only this run's end handler fires. For the local user, type
	 * 1 or 2 is also stored as the view's tag.
	 */
	public void playResultAnimation(final int uid, final int type, final int result) {
		for (int i = 0; i < seatUsers.length; i++) {
			if (seatUsers[i] == null || seatUsers[i].getUid() != uid || faceAnims[i] == null) {
				continue;
			}
			final int index = i;
			faceAnims[index].removeAllAnimatorListeners();
			String name = null;

			switch (type) {
			case 0:
				name = "xiaolian.json";
				break;
			case 1:
				if (seatUsers[index].getUid() == HSingApplication.getInstance().getUid()) {
					faceAnims[index].setTag(1);
				}
				name = "saizi.json";
				break;
			case 2:
				if (seatUsers[index].getUid() == HSingApplication.getInstance().getUid()) {
					faceAnims[index].setTag(2);
				}
				name = "shitou_jiandao_bu.json";
				break;
			}

			// An unknown type leaves name null, so nothing plays, though the end listener is still
			// attached.
			if (!TextUtils.isEmpty(name)) {
				faceAnims[index].setAnimation(name);
				faceAnims[index].setVisibility(View.VISIBLE);
				faceAnims[index].playAnimation(); //开始动画
			}
			faceAnims[index].addAnimatorListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animator) {
				}
				@Override
				public void onAnimationEnd(Animator animator) {
					switch (type) {
					case 1:
						// The end frame is the drawable named "dice_" plus result, e.g. result 4
						// loads dice_4. The face hides after 5000 ms, and the result goes to the
						// listener right away.
						faceAnims[index].setImageResource(context.getResources().getIdentifier("dice_" + result,"drawable",context.getPackageName()));
						faceAnims[index].postDelayed(new Runnable() {
							@Override
							public void run() {
								if (faceAnims[index] != null) {
									faceAnims[index].setVisibility(View.INVISIBLE);
								}
							}
						}, 5000);
						if (itemClickListener != null) {
							itemClickListener.onDiceResult(uid, result);
						}
						break;
					case 2:
						// Same flow as dice, using the drawable named "jsb_" plus result and
						// reporting through onRpsResult.
						faceAnims[index].setImageResource(context.getResources().getIdentifier("jsb_" + result,"drawable",context.getPackageName()));
						faceAnims[index].postDelayed(new Runnable() {
							@Override
							public void run() {
								if (faceAnims[index] != null) {
									faceAnims[index].setVisibility(View.INVISIBLE);
								}
							}
						}, 5000);
						if (itemClickListener != null) {
							itemClickListener.onRpsResult(uid, result);
						}
						break;
					default:
						// Type 0 and any other type hide the face as soon as the animation ends.
						if (faceAnims[index] != null) {
							faceAnims[index].setVisibility(View.INVISIBLE);
						}
						break;
					}
				}
				@Override
				public void onAnimationCancel(Animator animator) {
				}
				@Override
				public void onAnimationRepeat(Animator animator) {
				}
			});
		}
	}


	public void setOnItemClickListener(OnItemClickListener clickListener) {
		itemClickListener = clickListener;
	}
	private OnItemClickListener itemClickListener;

	/**
	 * onSeatClick gets the bound adapter position; onDiceResult and onRpsResult get the uid and
	 * result passed to playResultAnimation.
	 */
	public interface OnItemClickListener {
		void onSeatClick(int position);
		void onDiceResult(int uid, int result);
		void onRpsResult(int uid, int result);
	}
}
