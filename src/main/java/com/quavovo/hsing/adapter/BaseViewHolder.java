package com.quavovo.hsing.adapter;

import android.graphics.drawable.Drawable;
import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavovo.hsing.HSingApplication;

/**
 * RecyclerView holder that caches views found by id. Each setter finds its view through findView
 * and does nothing when the id is missing; the text and image setters also do nothing when the
 * view has the wrong type.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * Caches lookups by id for this holder's item view, so rebinding a recycled holder skips
     * findViewById.
     */
    private SparseArray<View> views = new SparseArray<>();

    public  BaseViewHolder(View itemView) {
        super(itemView);
    }

    public BaseViewHolder(@NonNull ViewGroup parent, @LayoutRes int layoutRes) {
        // Inflated against the parent for its layout params but not attached; RecyclerView
        // attaches the view itself.
        super(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(@IdRes int viewId) {
        View view = views.get(viewId);

        if (null == view) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public void setText2(@IdRes int viewId, CharSequence text) {
        View v = findView(viewId);
        // Ignored when the view is missing or isn't a TextView.
        if (null != v && (v instanceof TextView)) {
            ((TextView) v).setText(text);
        }
    }

    public void setSelected(@IdRes int viewId, boolean selected) {
        View v = findView(viewId);
        if (null != v) {
            v.setSelected(selected);
        }
    }

    public void setTextColor2(@IdRes int viewId, @ColorInt int color) {
        View v = findView(viewId);
        if (null != v && (v instanceof TextView)) {
            ((TextView) v).setTextColor(color);
        }
    }

    public void setTextColorRes(@IdRes int viewId, @ColorRes int colorRes) {
        // Resolves the color resource with the item view's context and then applies the same
        // checks as setTextColor2.
        setTextColor2(viewId, ContextCompat.getColor(itemView.getContext(), colorRes));
    }

    public void setTextRes(@IdRes int viewId, @StringRes int textRes) {
        // The text comes from HSingApplication's resources, not from the item view's context.
        setText2(viewId, HSingApplication.getStringRes(textRes));
    }

    public void setVisibility(@IdRes int viewId, int visibility) {
        View v = findView(viewId);
        if (null != v) {
            v.setVisibility(visibility);
        }
    }

    public void setBackgroundRes(@IdRes int viewId, @DrawableRes int backgroundRes) {
        View v = findView(viewId);
        if (null != v) {
            v.setBackgroundResource(backgroundRes);
        }
    }

    public void setBackground(@IdRes int viewId, Drawable drawable) {
        View v = findView(viewId);
        if (null != v) {
            v.setBackground(drawable);
        }
    }

    public void setImageRes(@IdRes int viewId, @DrawableRes int resId) {
        View v = findView(viewId);
        // Ignored unless the view exists and is an ImageView.
        if (null != v && (v instanceof ImageView)) {
            ((ImageView) v).setImageResource(resId);
        }
    }

    public void setOnClickListener(@IdRes int viewId, View.OnClickListener listener) {
        View v = findView(viewId);
        if (null != v) {
            v.setOnClickListener(listener);
        }
    }
}
