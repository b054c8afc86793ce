package com.sq.view.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the target view, the look of the dimmed layer and the components, and creates one Guide.
 */
public class GuideBuilder {

    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss();
    }

    public final Configuration configuration = new Configuration();
    public final List<Component> components = new ArrayList<>();
    public OnVisibilityChangedListener visibilityChangedListener;
    public boolean created;

    public GuideBuilder setTargetView(View view) {
        configuration.mTargetView = view;
        return this;
    }

    /**
     * Alpha of the dimmed layer, 0 (invisible) to 255.
     */
    public GuideBuilder setAlpha(int alpha) {
        configuration.mAlpha = Math.max(0, Math.min(255, alpha));
        return this;
    }

    public GuideBuilder setHighTargetCorner(int corner) {
        configuration.mCorner = Math.max(0, corner);
        return this;
    }

    public GuideBuilder setHighlightPadding(int padding) {
        configuration.mPadding = Math.max(0, padding);
        return this;
    }

    /**
     * 0 cuts a circle around the target out of the dimmed layer, 1 a rectangle with the corner
     * radius set by setHighTargetCorner.
     */
    public GuideBuilder setHighTargetGraphStyle(int style) {
        configuration.mGraphStyle = style;
        return this;
    }

    /**
     * With true the dimmed layer covers the target too instead of leaving it clear.
     */
    public GuideBuilder setOverlayTarget(boolean overlay) {
        configuration.mOverlayTarget = overlay;
        return this;
    }

    /**
     * With true a touch outside the components goes on to the views below the guide.
     */
    public GuideBuilder setOutsideTouchable(boolean touchable) {
        configuration.mOutsideTouchable = touchable;
        return this;
    }

    /**
     * With true (the default) a touch outside the components closes the guide.
     */
    public GuideBuilder setAutoDismiss(boolean autoDismiss) {
        configuration.mAutoDismiss = autoDismiss;
        return this;
    }

    public GuideBuilder setEnterAnimationId(int animationId) {
        configuration.mEnterAnimationId = animationId;
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        visibilityChangedListener = listener;
        return this;
    }

    public GuideBuilder addComponent(Component component) {
        components.add(component);
        return this;
    }

    public Guide createGuide() {
        if (created) {
            throw new BuildException("Already created. rebuild a new one.");
        }
        created = true;
        return new Guide(configuration, new ArrayList<>(components), visibilityChangedListener);
    }
}
