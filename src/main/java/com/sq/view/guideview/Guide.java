/*
 * Puts a MaskView over an activity, filled from the Configuration and the components, and takes it
 * away again. show picks the parent, measures the target relative to it, builds the mask with one
 * child per component and attaches it; refresh measures again; dismiss detaches it, optionally
 * after an exit animation. maskView is set by show and cleared by dismiss, and listener hears
 * onShown after the enter animation (or at once) and onDismiss when the mask is removed.
 */
package com.sq.view.guideview;

import android.app.Activity;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.List;

/**
 * A guide layer over an activity: dims the screen but for its target view and shows the
 * components next to the target. Made by GuideBuilder.createGuide.
 */
public class Guide {
    public final Configuration configuration;
    public final List<Component> components;
    public final GuideBuilder.OnVisibilityChangedListener listener;
    public MaskView maskView;
    public ViewGroup parent;

    Guide(Configuration configuration, List<Component> components, GuideBuilder.OnVisibilityChangedListener listener) {
        this.configuration = configuration;
        this.components = components;
        this.listener = listener;
    }

    /**
     * Shows the guide in overlay, or over the whole window of the activity when overlay is null.
     */
    public void show(Activity activity, ViewGroup overlay) {
        // A second show while the mask is attached does nothing.
        if (maskView != null && maskView.getParent() != null) {
            return;
        }
        // parent must be set before createMaskView, because targetRect measures the target
        // relative to it and returns an empty rect while it is null.
        parent = overlay != null ? overlay : (ViewGroup) activity.getWindow().getDecorView();
        maskView = createMaskView(activity);
        parent.addView(maskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (configuration.mEnterAnimationId != -1) {
            Animation animation = AnimationUtils.loadAnimation(activity, configuration.mEnterAnimationId);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (listener != null) {
                        listener.onShown();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            maskView.startAnimation(animation);
        } else if (listener != null) {
            listener.onShown();
        }
    }

    private MaskView createMaskView(Activity activity) {
        final MaskView mask = new MaskView(activity);
        mask.setFullingAlpha(configuration.mAlpha);
        mask.overlayTarget = configuration.mOverlayTarget;
        mask.corner = configuration.mCorner;
        mask.style = configuration.mGraphStyle;
        mask.setTargetRect(targetRect());
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Each component view keeps its own layout width and height if it has any, otherwise it
        // wraps its content; its placement values go into MaskView.LayoutParams.
        for (Component component : components) {
            View view = component.getView(inflater);
            ViewGroup.LayoutParams source = view.getLayoutParams();
            MaskView.LayoutParams lp = source != null
                    ? new MaskView.LayoutParams(source)
                    : new MaskView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.anchor = component.getAnchor();
            lp.fitPosition = component.getFitPosition();
            lp.xOffset = component.getXOffset();
            lp.yOffset = component.getYOffset();
            mask.addView(view, lp);
        }
        mask.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With outside touches allowed the listener returns false so the touch reaches the
                // views below, and a dismiss is posted on ACTION_DOWN instead of run during the
                // dispatch; otherwise every touch on the mask is consumed and ACTION_UP dismisses.
                if (configuration.mOutsideTouchable) {
                    if (configuration.mAutoDismiss && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        v.post(new Runnable() {
                            @Override
                            public void run() {
                                dismiss();
                            }
                        });
                    }
                    return false;
                }
                if (configuration.mAutoDismiss && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    dismiss();
                }
                return true;
            }
        });
        return mask;
    }

    /**
     * The target's bounds in the coordinates of the parent, grown by the highlight padding.
     */
    private RectF targetRect() {
        RectF rect = new RectF();
        View target = configuration.mTargetView;
        if (target == null || parent == null) {
            return rect;
        }
        int[] targetLoc = new int[2];
        int[] parentLoc = new int[2];
        target.getLocationInWindow(targetLoc);
        parent.getLocationInWindow(parentLoc);
        // Subtracting the parent's window position gives the target's position in the parent: a
        // target at (100, 300) in a parent at (0, 50) starts at (100, 250).
        float left = targetLoc[0] - parentLoc[0];
        float top = targetLoc[1] - parentLoc[1];
        rect.set(left, top, left + target.getWidth(), top + target.getHeight());
        // The padding grows each side, e.g. 8 turns a 40 by 40 target into 56 by 56; a zero-size
        // target gets none, so its rect stays empty and MaskView cuts no hole.
        if (target.getWidth() > 0 && target.getHeight() > 0) {
            rect.inset(-configuration.mPadding, -configuration.mPadding);
        }
        return rect;
    }

    /**
     * Measures the target again and moves the highlight and the components after it.
     */
    public void refresh() {
        if (maskView != null) {
            maskView.setTargetRect(targetRect());
        }
    }

    public void dismiss() {
        final MaskView mask = maskView;
        if (mask == null || mask.getParent() == null) {
            return;
        }
        // Cleared before the animation starts so a second dismiss during it returns early.
        maskView = null;
        if (configuration.mExitAnimationId != -1) {
            Animation animation = AnimationUtils.loadAnimation(mask.getContext(), configuration.mExitAnimationId);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mask.post(new Runnable() {
                        @Override
                        public void run() {
                            removeMask(mask);
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mask.startAnimation(animation);
        } else {
            removeMask(mask);
        }
    }

    private void removeMask(MaskView mask) {
        ViewGroup group = (ViewGroup) mask.getParent();
        if (group != null) {
            group.removeView(mask);
            // onDismiss fires only if the mask was still attached, so it is heard at most once per
            // mask.
            if (listener != null) {
                listener.onDismiss();
            }
        }
    }
}
