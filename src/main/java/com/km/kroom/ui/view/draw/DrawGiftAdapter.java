/*
 * Supplies rows for a RecyclerView of gift notices by inflating the item_draw_gift layout into a
 * ViewHolder that caches the avatar and name views. The holder implements AnimateViewHolder from
 * the recyclerview-animators library, so an added row is first set to zero scale and then animated
 * with a linear interpolator.
 */
package com.km.kroom.ui.view.draw;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.recyclerview.widget.RecyclerView;

import com.km.live.R;
import com.quavovo.hsing.views.RoundImageView;

import jp.wasabeef.recyclerview.animators.holder.AnimateViewHolder;

public class DrawGiftAdapter extends RecyclerView.Adapter {

    @Override
    public RecyclerView.ViewHolder r(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View itemView = LayoutInflater.from(null).inflate(R.layout.item_draw_gift, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void p(RecyclerView.ViewHolder viewHolder, int i) {
        throw null;
    }

    @Override
    public int i() {
        throw null;
    }

    /**
     * An inner, non-static class, so every holder keeps a reference to its enclosing adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements AnimateViewHolder {

        public RoundImageView avatarView;
        public TextView nameView;

        public ViewHolder(View itemView) {
            super(itemView);
            // The casts require the layout's views with these ids to be a RoundImageView and a
            // TextView.
            avatarView = (RoundImageView) itemView.findViewById(R.id.ivEvaluationAvatar);
            nameView = (TextView) itemView.findViewById(R.id.tvEvaluationName);
        }

        @Override
        public void a(RecyclerView.ViewHolder holder) {
            // start the add animation from zero scale
            this.a.setScaleX(0.0F);
            this.a.setScaleY(0.0F);
        }

        @Override
        public void c(RecyclerView.ViewHolder holder, ViewPropertyAnimatorListener listener) {
            ViewPropertyAnimatorCompat viewPropertyAnimatorCompat = ViewCompat.b(this.a);
            viewPropertyAnimatorCompat.setInterpolator(new LinearInterpolator());
            viewPropertyAnimatorCompat.e(1f);
            viewPropertyAnimatorCompat.f(1f);
            viewPropertyAnimatorCompat.g(500);
            // The listener is attached only when this lookup yields a non-null view.
            View view = viewPropertyAnimatorCompat.a.get();
            if (view != null) {
                viewPropertyAnimatorCompat.j(view, listener);
            }
            viewPropertyAnimatorCompat.m();
        }

        /**
         * Empty: the holder adds nothing for this hook.
         */
        @Override
        public void b(RecyclerView.ViewHolder holder) {

        }

        @Override
        public void d(RecyclerView.ViewHolder holder, ViewPropertyAnimatorListener listener) {

        }
    }
}
