/*
 * Shows the same sex-dependent avatar drawables as small, equally sized cards that report clicks
 * to an optional listener and slide and fade in and out through AnimateViewHolder. Each bind
 * resolves the drawable from picIds, forces the avatar to an itemSize square, and sets a click
 * listener that forwards the tapped view to itemListener. The add and remove animations move items
 * only 8 dp, each over 500 ms with linear timing.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import android.animation.Animator;
import android.view.ViewPropertyAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.km.live.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.BorderRoundImageView;

import java.util.List;

import jp.wasabeef.recyclerview.animators.holder.AnimateViewHolder;

public class MatchUserCardAdapter extends RecyclerView.Adapter {

    public List<Integer> picIds;
    /**
     * Avatar side in pixels, computed from 28 dp when the adapter is created. It is a public
     * field, and each bind applies its current value to both width and height.
     */
    public int itemSize =  ViewUtil.dp2px(28);
    public Context context;
    /**
     * Optional; when it is null, clicks are only tracked.
     */
    public OnItemListener itemListener;

    public MatchUserCardAdapter(Context context, List<Integer> list) {
        this.context = context;
        picIds = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        parent.setClipChildren(false);
        View v = LayoutInflater.from(context).inflate(R.layout.item_match_user_card, parent, false);
        AniViewHolder vh = new AniViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Sex is read from the application on every bind, so a change shows on the next bind; sex
        // 1 gives the boy_ prefix and any other value girl_.
        String prex = HSingApplication.getInstance().sex == 1 ? "boy_" : "girl_";
        prex += picIds.get(position);
        // Returns 0 when no drawable has this name, e.g. when a number in picIds has no matching
        // boy_ or girl_ image.
        int resId = context.getResources().getIdentifier(prex, "drawable", context.getPackageName());

        AniViewHolder vh = (AniViewHolder) holder;
        vh.avatarView.setImageResource(resId);
        // The cast requires the avatar's parent in item_match_user_card to be a RelativeLayout;
        // otherwise it throws ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vh.avatarView.getLayoutParams();
        layoutParams.height = layoutParams.width = itemSize;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Copied to a local so that the null check and the call use the same listener even
                // if the public field is reassigned in between.
                OnItemListener listener = itemListener;
                if(listener != null){
                    listener.onItemClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    @Override
    public int getItemCount() {
        return picIds.size();
    }

    public class AniViewHolder extends RecyclerView.ViewHolder implements AnimateViewHolder {
        public BorderRoundImageView avatarView;

        public AniViewHolder(View v) {
            super(v);
            avatarView = (BorderRoundImageView) v.findViewById(R.id.briv_user_avatar);
        }


        @Override
        public void preAnimateAddImpl(RecyclerView.ViewHolder newHolder) {
            // Added items start 8 dp right of their place and invisible.
            float sx = ViewUtil.dp2px(8);
            itemView.setTranslationX(sx);
            itemView.setAlpha(0);
        }

        @Override
        public void preAnimateRemoveImpl(RecyclerView.ViewHolder newHolder) {
            // Resets any leftover offset and alpha so a removal always starts from the resting
            // state, e.g. when a holder is removed while its add animation is still running.
            itemView.setTranslationX(0);
            itemView.setAlpha(1);
        }

        @Override
        public void animateAddImpl(RecyclerView.ViewHolder holder, Animator.AnimatorListener animateAddListener) {
            long duration = 500;
            float value = 0;
            ViewPropertyAnimator animatorCompatRemove = itemView.animate();
            animatorCompatRemove.setInterpolator(new LinearInterpolator());
            animatorCompatRemove.translationX(value);
            animatorCompatRemove.alpha(1);
            animatorCompatRemove.setDuration(duration);
            animatorCompatRemove.setListener(animateAddListener);
            animatorCompatRemove.start();
        }

        @Override
        public void animateRemoveImpl(RecyclerView.ViewHolder holder, Animator.AnimatorListener mAnimator) {
            // Removal mirrors adding: the item slides 8 dp to the left while fading out.
            float mRemoveDeltaX = -ViewUtil.dp2px(8);
            long duration = 500;
            ViewPropertyAnimator animatorCompatRemove = itemView.animate();
            animatorCompatRemove.setInterpolator(new LinearInterpolator());
            animatorCompatRemove.translationX(mRemoveDeltaX);
            animatorCompatRemove.alpha(0);
            animatorCompatRemove.setDuration(duration);
            animatorCompatRemove.setListener(mAnimator);
            animatorCompatRemove.start();
        }
    }

    /**
     * Receives the clicked item view, not its position; a caller that needs the position must work
     * it out from the view.
     */
    public interface OnItemListener{
        void onItemClick(View view);
    }
}
