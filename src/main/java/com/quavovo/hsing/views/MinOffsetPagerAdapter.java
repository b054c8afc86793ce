/*
 * Abstract page adapter in the shape of a pager adapter. Subclasses give the page count and the
 * view-to-page match. The ViewGroup overloads forward to the deprecated View overloads. So a
 * subclass must override one form of createPage and removePage, or those calls throw. The update
 * hooks and state saving do nothing by default.
 */
package com.quavovo.hsing.views;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class MinOffsetPagerAdapter {
    private final DataSetObservable observable = new DataSetObservable();
    private DataSetObserver observer;

    public MinOffsetPagerAdapter() {
    }

    public abstract int getPageCount();

    /**
     * 1.0 means each page spans the whole pager width.
     */
    public float getPageWidth(int position) {
        return 1.0F;
    }

    /**
     * -1 is the default slot for every object, whatever object is passed.
     */
    public int getItemSlot(Object object) {
        return -1;
    }

    public abstract boolean isPageView(View view, Object object);

    @Deprecated
    public Object createPage(View view, int position) {
        // Reached only when neither createPage overload is overridden.
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    @Deprecated
    public void removePage(View view, int position, Object data) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    @Deprecated
    public void beginUpdate(View view) {
    }

    @Deprecated
    public void selectPage(View view, int position, Object data) {
    }

    @Deprecated
    public void endUpdate(View view) {
    }

    public Parcelable saveState() {
        return null;
    }

    public void restoreState(Parcelable data, ClassLoader loader) {
    }

    /**
     * Forwards to the View form, so a subclass that overrides only the View form still works.
     */
    public Object createPage(ViewGroup viewGroup, int position) {
        return this.createPage((View) viewGroup, position);
    }

    public void removePage(ViewGroup viewGroup, int position, Object object) {
        this.removePage((View) viewGroup, position, object);
    }

    public void beginUpdate(ViewGroup viewGroup) {
        this.beginUpdate((View) viewGroup);
    }

    public void selectPage(ViewGroup viewGroup, int position, Object object) {
        this.selectPage((View) viewGroup, position, object);
    }

    public void endUpdate(ViewGroup viewGroup) {
        this.endUpdate((View) viewGroup);
    }

    /**
     * Package-private and guarded by this adapter's lock, so the observer is swapped atomically
     * with respect to other code synchronized on the adapter.
     */
    void setObserver(DataSetObserver observer) {
        synchronized (this) {
            this.observer = observer;
        }
    }
}
