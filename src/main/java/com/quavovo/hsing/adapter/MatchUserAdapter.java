/*
 * Shows a row of avatar images picked from bundled drawables by the user's sex and a number from
 * picIds, and animates items as they are added and removed. The holders implement
 * AnimateViewHolder, so the recyclerview-animators item animator calls preAnimateAddImpl before
 * animateAddImpl and learns that each animation has ended through the listener passed to the
 * animate methods. getItemCount reads picIds.size() each time, and the list is kept by reference
 * rather than copied.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import android.animation.Animator;
import android.view.ViewPropertyAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.BorderRoundImageView;

import java.util.List;

import jp.wasabeef.recyclerview.animators.holder.AnimateViewHolder;

public class MatchUserAdapter extends RecyclerView.Adapter {

    public List<Integer> picIds;
    public Context context;

    public MatchUserAdapter(Context context, List<Integer> list) {
        this.context = context;
        picIds = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Turning off child clipping lets item views draw outside their bounds while the add
        // animation shifts them.
        parent.setClipChildren(false);
        View v = LayoutInflater.from(context).inflate(R.layout.item_match_user, parent, false);
        AniViewHolder vh = new AniViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Avatars are the "boy_" or "girl_" drawable of the given number, as in MatchUserCardAdapter.
        String prex = (HSingApplication.getInstance().sex == 1 ? "boy_" : "girl_") + picIds.get(position);
        // getIdentifier looks the name up at run time and returns 0 when no drawable of that name
        // exists; e.g. sex 1 and number 3 resolve the drawable named boy_3.
        int resId = context.getResources().getIdentifier(prex, "drawable", context.getPackageName());
        ((AniViewHolder) holder).avatarView.setImageResource(resId);
    }

    @Override
    public int getItemCount() {
        return picIds.size();
    }

    public class AniViewHolder extends RecyclerView.ViewHolder implements AnimateViewHolder{
        public BorderRoundImageView avatarView;

        public AniViewHolder(View v) {
            super(v);
            avatarView = (BorderRoundImageView) v.findViewById(R.id.briv_user_avatar);
        }


        @Override
        public void preAnimateAddImpl(RecyclerView.ViewHolder newHolder) {
            // Start state for an added item: 230 dp to the right and fully transparent, so
            // animateAddImpl can slide it in from there.
            float sx = ViewUtil.dp2px(230);
            itemView.setTranslationX(sx);
            itemView.setAlpha(0);
        }

        /**
         * Nothing to prepare here, so a removal fades out from whatever translation and alpha the
         * item has.
         */
        @Override
        public void preAnimateRemoveImpl(RecyclerView.ViewHolder newHolder) {
        }

        @Override
        public void animateAddImpl(RecyclerView.ViewHolder holder, Animator.AnimatorListener animateAddListener) {
            // Slides the item back to its resting position and fades it in over 900 ms at constant
            // speed. The passed-in listener must be set so the caller learns when the add
            // finishes.
            long duration = 900;
            float mAddDeltaXY = ViewUtil.dp2px(1);
            ViewPropertyAnimator animatorCompatRemove = itemView.animate();
            animatorCompatRemove.setInterpolator(new LinearInterpolator());
            animatorCompatRemove.translationX(-mAddDeltaXY);
            animatorCompatRemove.translationX(0);
            animatorCompatRemove.alpha(1);
            animatorCompatRemove.setDuration(duration);
            animatorCompatRemove.setListener(animateAddListener);
            animatorCompatRemove.start();
        }

        @Override
        public void animateRemoveImpl(RecyclerView.ViewHolder holder, Animator.AnimatorListener mAnimator) {
            // Fades the item out over 850 ms without moving it and reports completion to the given
            // listener.
            long duration = 850;
            ViewPropertyAnimator animatorCompatRemove = itemView.animate();
            animatorCompatRemove.setInterpolator(new LinearInterpolator());
            animatorCompatRemove.alpha(0);
            animatorCompatRemove.setDuration(duration);
            animatorCompatRemove.setListener(mAnimator);
            animatorCompatRemove.start();
        }
    }
}
