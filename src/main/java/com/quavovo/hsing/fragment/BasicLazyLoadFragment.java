/*
 * Delays a subclass's first load until its page is really visible, and reports each later show and
 * hide through onVisibilityChanged. setUserVisibleHint, which pagers call, and onStart can both
 * start the load. startLazyLoad sets isLoaded and then applies visibility true. applyVisibility
 * records the state, stops playback when the page is hidden and calls the subclass hook. A change
 * is also passed to the current page of a nested viewPager, level by level. onDestroyView clears
 * all three flags, so a re-created view loads again.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.RTLSupportViewPager;

/**
 * 懒加载fragment
 */
public abstract class BasicLazyLoadFragment extends BasicFragment {
    /**
     * Set by subclasses that contain their own pager. Its adapter must be a
     * FragmentStatePagerAdapter whose items are BasicLazyLoadFragment, because dispatchVisibility
     * casts to both.
     */
    protected RTLSupportViewPager viewPager;
    /**
     * True from the first startLazyLoad until onDestroyView.
     */
    private boolean isLoaded;
    /**
     * The visibility last applied through applyVisibility. getUserVisibleHint returns it in place
     * of the framework hint.
     */
    private boolean isUserVisible;
    /**
     * Set in onActivityCreated; dispatchVisibility skips a child page until this is true.
     */
    private boolean isViewCreated;

    public BasicLazyLoadFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.isViewCreated = true;
    }

    @Override
    public final boolean getUserVisibleHint() {
        return this.isUserVisible;
    }

    /**
     * The framework's own hint, which setUserVisibleHint updates through super.
     */
    private final boolean isSuperUserVisible() {
        return super.getUserVisibleHint();
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.debug("BasicLazyLoadFragment", this.toString() + ",setUserVisibleHint isVisibleToUser=" + isVisibleToUser);
        // With no view yet, only the framework hint is stored. Example: a pager marks the page
        // visible before its view exists, and then onStart sees isSuperUserVisible true and starts
        // the load.
        if (this.getView() == null) {
        } else {
            LogUtil.debug("BasicLazyLoadFragment", this.toString() + ",setUserVisibleHint isVisibleToUser=" + isVisibleToUser + ", getView()");
            // The first visible call loads, and startLazyLoad applies visibility true itself.
            // Every later call only applies the new state, so the subclass hears true again each
            // time the page comes back. Both paths pass the state on to the nested pager.
            if (!this.isLoaded && isVisibleToUser) {
                this.startLazyLoad();
                this.dispatchVisibility(this.viewPager, isVisibleToUser);
            } else {
                this.applyVisibility(isVisibleToUser);
                this.dispatchVisibility(this.viewPager, isVisibleToUser);
            }

        }
    }

    private void dispatchVisibility(ViewPager viewPager, boolean isVisibleToUser) {
        if (viewPager != null) {
            // The child is fetched with getItem at the nested pager's current position and given
            // the same load-or-apply step, then recursion carries on into its own viewPager.
            Object item = ((FragmentStatePagerAdapter) viewPager.getAdapter()).getItem(viewPager.getCurrentItem());
            if (!((BasicLazyLoadFragment) item).isViewCreated) {
                return;
            }

            if (!((BasicLazyLoadFragment) item).isLoaded && isVisibleToUser) {
                ((BasicLazyLoadFragment) item).startLazyLoad();
                ((BasicLazyLoadFragment) item).dispatchVisibility(((BasicLazyLoadFragment) item).viewPager, isVisibleToUser);
            } else {
                ((BasicLazyLoadFragment) item).applyVisibility(isVisibleToUser);
                ((BasicLazyLoadFragment) item).dispatchVisibility(((BasicLazyLoadFragment) item).viewPager, isVisibleToUser);
            }

        }
    }

    /**
     * Climbs through BasicLazyLoadFragment parents and returns the framework hint of the topmost
     * one, meaning the first that has no parent or a parent of another type. Example: a child
     * inside a lazy parent at the top of the chain gets the parent's hint, not its own.
     */
    private boolean isVisibleInHierarchy() {
        Fragment parent = this.getParentFragment();
        if (parent == null) {
            return this.isSuperUserVisible();
        } else if (parent instanceof BasicLazyLoadFragment) {
            return ((BasicLazyLoadFragment) parent).isVisibleInHierarchy();
        } else {
            return this.isSuperUserVisible();
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so the next view loads afresh, and dispatchVisibility skips this
        // page until onActivityCreated runs again.
        this.isLoaded = false;
        this.isUserVisible = false;
        this.isViewCreated = false;
        super.onDestroyView();
    }

    private void startLazyLoad() {
        this.markLazyLoaded();
        this.applyVisibility(true);
    }

    /**
     * Sets the loaded flag only; subclasses can call it to skip the lazy load without firing
     * onVisibilityChanged.
     */
    protected void markLazyLoaded() {
        this.isLoaded = true;
    }

    private void applyVisibility(boolean visible) {
        this.isUserVisible = visible;
        // Hiding a page stops its playback before the subclass is told.
        if (!visible) {
            this.stopPlayer();
        }

        this.onVisibilityChanged(visible);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart loads only when this fragment's framework hint and that of its topmost lazy
        // ancestor are both true.
        if (!this.isLoaded && this.isSuperUserVisible() && this.isVisibleInHierarchy()) {
            this.startLazyLoad();
        }

        // onFragmentShow and onFragmentHide come in pairs on start and stop, and only while
        // tracked visibility is true.
        if (this.getUserVisibleHint()) {
            this.onFragmentShow();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.getUserVisibleHint()) {
            this.onFragmentHide();
        }

    }

    /**
     * Called with true on the first load and on each later show, and with false on each hide; it
     * is never called while the view is null.
     */
    protected abstract void onVisibilityChanged(boolean visible);

    protected void onFragmentShow() {
    }

    protected void onFragmentHide() {
    }

    /**
     * Initial saved state handed in before the fragment is added, which FragmentStatePagerAdapter
     * does when it restores a page, is discarded, so such pages start without restored state.
     */
    @Override
    public void setInitialSavedState(@Nullable SavedState state) {
    }
}
