package jp.wasabeef.recyclerview.animators.holder;

import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for recyclerview-animators 3.x's AnimateViewHolder (3.x not served; the served 4.0.2
 * takes an Animator.AnimatorListener), under the names its implementers use: a view holder that
 * animates its own add and remove.
 */
public interface AnimateViewHolder {
    /** Before an add animation. */
    void a(RecyclerView.ViewHolder holder);

    /** Before a remove animation. */
    void b(RecyclerView.ViewHolder holder);

    /** Runs the add animation. */
    void c(RecyclerView.ViewHolder holder, ViewPropertyAnimatorListener listener);

    /** Runs the remove animation. */
    void d(RecyclerView.ViewHolder holder, ViewPropertyAnimatorListener listener);
}
