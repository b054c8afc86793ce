/*
 * Shows a list of recommended users. Each row is inflated from item_they_are_playing and filled
 * with avatar, nickname, a sex and age badge, zone and room type, taken from a
 * RecomUserItem.UserlistBean in the inherited items list. Tapping a row records click code 553 and
 * then posts event 6601 on the app EventBus, carrying the user's room id. Any subscriber to that
 * event receives the id. The adapter holds no state beyond its Context.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import common.app.util.helper.LabelTextBinder;

import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sq.image.ImageLoader;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.RecomUserItem;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.RoundImageView;

public class TheyArePlayingAdapter extends BasicLoadMoreRecyclerAdapter {
  /**
   * Used to inflate rows and to load the sex badge drawables, so it must be passed to the
   * constructor before any row is created.
   */
  public Context context;

  public TheyArePlayingAdapter(Context context) {
    this.context = context;
  }

  @Override
  public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
    View convertView = LayoutInflater.from(context).inflate(R.layout.item_they_are_playing, parent, false);
    ViewHolder holder = new ViewHolder(convertView);
    return holder;
  }

  @Override
  protected void bindItem(RecyclerView.ViewHolder holder, int position) {
    final ViewHolder viewHolder = (ViewHolder) holder;

    // Every entry in items must be a RecomUserItem.UserlistBean, or the cast fails.
    final RecomUserItem.UserlistBean user = (RecomUserItem.UserlistBean) items.get(position);
    // The avatar goes through the shared image loader instance; the other fields are plain text
    // set straight from the bean.
    ImageLoader.Holder.INSTANCE.loader.displayImage(user.getAvatar(), viewHolder.avatarView);
    viewHolder.nickView.setText(user.getNick());
    // Sex 0 gets the boy drawable, a blue background and #3F8CFF text; every other value gets the
    // girl styling. Both branches set all three properties, so a recycled row never keeps the
    // other style.
    if (0 == user.getSex()) {
      viewHolder.sexView.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.home_label_boy),null,null,null);
      viewHolder.sexView.setBackgroundResource(R.drawable.shape_home_report_sex_boy_bg);
      viewHolder.sexView.setTextColor(Color.parseColor("#3F8CFF"));
    } else {
      viewHolder.sexView.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.home_label_girl),null,null,null);
      viewHolder.sexView.setBackgroundResource(R.drawable.shape_home_report_sex_girl_bg);
      viewHolder.sexView.setTextColor(Color.parseColor("#FF5992"));
    }
    // The badge text is only the age, appended to an empty prefix. The sex is shown by the
    // drawable alone.
    viewHolder.sexView.setText(LabelTextBinder.newBuilder("").append(user.getAge()).toString());
    viewHolder.zoneView.setText(user.getZone());
    // A null or empty zone hides the view with GONE, which removes its space instead of leaving a
    // blank gap.
    viewHolder.zoneView.setVisibility(TextUtils.isEmpty(user.getZone())? View.GONE : View.VISIBLE);
    viewHolder.roomTypeView.setText(user.getRoomtype());

    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View v) {
        // The click is recorded before the event is posted. The room id travels under the
        // extra_kroom_id key, so receivers must read it with that same key.
        ReportUtil.recordClick(553);

        Bundle bundle = new Bundle();
        bundle.putInt("extra_kroom_id", user.getRid());
        EventBus.Event event = new EventBus.Event(6601);
        event.extra = bundle;
        EventBus.getInstance().post(event);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
  }

  /**
   * Looks up the five child views once per inflated row, so binding does not search the view tree
   * each time.
   */
  public class ViewHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public RoundImageView avatarView;
    public TextView nickView;
    public TextView sexView;
    public TextView zoneView;
    public TextView roomTypeView;

    public ViewHolder(View itemView) {
      super(itemView);
      this.rootView = itemView;
      avatarView = (RoundImageView) itemView.findViewById(R.id.riv_user_avater);
      nickView = (TextView) itemView.findViewById(R.id.tv_user_nick);
      sexView = (TextView) itemView.findViewById(R.id.tv_sex);
      zoneView = (TextView) itemView.findViewById(R.id.tv_zone);
      roomTypeView = (TextView) itemView.findViewById(R.id.tv_room_type);
    }
  }
}
