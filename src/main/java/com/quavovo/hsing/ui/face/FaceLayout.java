/*
 * Face picker widget: a ViewPager splits every group's faces into grid pages, laid end to end in
 * group order, with a dot indicator for the current group's pages and a row of group tabs. Until
 * setFaces runs, the pager has no adapter and there are no tabs; setFaces builds the adapter, tabs
 * and indicator from the groups. Page swipes go through findGroupForPage, and tab clicks go
 * through sums of page counts. Both paths end in selectGroup, which keeps the selected tab and the
 * dot count in step. Each page is a GridView with a FaceAdapter whose cells are sized from the
 * group and spaced from the pager's height, and cell clicks reach the registered listener.
 */
package com.quavovo.hsing.ui.face;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.km.live.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.quavovo.hsing.HSingApplication;

import java.util.ArrayList;
import java.util.List;

public class FaceLayout extends LinearLayout {

    ViewPager pager;
    FaceIndicatorView indicator;
    LinearLayout tabContainer;
    /**
     * Grayscale filter built lazily by getColorFilter and reused afterward.
     */
    ColorMatrixColorFilter grayFilter;
    List<FaceGroup> faceGroups = new ArrayList<>();
    /**
     * Page grids detached by the pager, kept for reuse by instantiateItem.
     */
    ArrayList<GridView> recycledGrids = new ArrayList<>();
    /**
     * Group whose tab is selected and whose pages the indicator counts.
     */
    int currentGroupIndex = 0;
    boolean faceEnabled = true;
    private OnFaceClickListener faceClickListener;

    public FaceLayout(Context context) {
        this(context, null);
    }

    public FaceLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 初始化ViewPager视图
        setOrientation(LinearLayout.VERTICAL);
        inflate(context, R.layout.face_page_view, this);
        initViews();
    }

    public void setFaceEnabled(boolean enabled) {
        // An unchanged state returns early to avoid a needless rebind of every page.
        if (enabled == faceEnabled) {
            return;
        }
        faceEnabled = enabled;
        if (pager.getAdapter() != null) {
            // Because getItemPosition returns POSITION_NONE, this makes the pager re-instantiate
            // its pages, and bindPage hands the new color filter to every face.
            pager.getAdapter().notifyDataSetChanged();
        }
    }

    public synchronized ColorFilter getColorFilter() {
        // Returns a zero-saturation filter while faces are disabled and null otherwise; a null
        // filter clears any filter on the face images.
        if (!faceEnabled) {
            if (grayFilter == null) {
                ColorMatrix cm = new ColorMatrix();
                cm.setSaturation(0f);
                grayFilter = new ColorMatrixColorFilter(cm);
            }
            return grayFilter;
        }
        return null;
    }

    public void setViewGroupVisibility(int visibility) {
        tabContainer.setVisibility(visibility);
    }

    void initViews() {
        pager = (ViewPager) findViewById(R.id.viewPager);
        indicator = (FaceIndicatorView) findViewById(R.id.indicator);
        tabContainer = (LinearLayout) findViewById(R.id.view_group);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Maps the global page to its group. For example, with page counts 2 and 3,
                // position 3 gives group 1 starting at page 2, so the selected dot is 1.
                Pair<Integer, Integer> pair = findGroupForPage(position);
                int pageIndex = position - pair.first;
                int index = pair.second;
                if (currentGroupIndex != index) {
                    selectGroup(index);
                }
                // Must run after selectGroup, because setCount there resets the highlight to dot
                // 0.
                indicator.setSelectedIndex(pageIndex);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void setOnFaceClickListener(OnFaceClickListener listener) {
        faceClickListener = listener;
    }

    public void setFaces(List<FaceGroup> groups) {
        // A null list becomes an empty one, giving a pager with zero pages and a hidden indicator.
        if (groups == null) {
            faceGroups = new ArrayList<>();
        } else {
            // The list is kept by reference, but resetPager fixes the page count once, so changes
            // to groups or faces need another setFaces call.
            faceGroups = groups;
        }
        resetPager();
        pager.setCurrentItem(0);
        // Reset before buildTabs so that the first tab is the one marked selected.
        currentGroupIndex = 0;
        // Tabs and indicator are built only for a non-empty list, since getPageCountForGroup(0)
        // would throw on an empty one.
        if (!faceGroups.isEmpty()) {
            buildTabs();
            updateIndicator(0);
        }
    }

    /**
     * Total pages across all groups; for example, page counts 2 and 3 give 5.
     */
    public int getPagerCount() {
        int count = 0;
        for (int i = 0; i < faceGroups.size(); i++) {
            count += getPageCountForGroup(i);
        }
        return count;
    }

    private int getPageCountForGroup(int group) {
        FaceGroup faceGroup = faceGroups.get(group);
        int faceCount = faceGroup.faces.size();
        // Faces per page; rows and columns must be positive, or the modulo below throws
        // ArithmeticException.
        int c = faceGroup.rows * faceGroup.columns;
        // Ceiling division: on a 3 by 5 page, 3 faces give 1 page and 16 faces give 2.
        if (faceCount % c == 0) {
            return faceCount / c;
        } else {
            return faceCount / c + 1;
        }
    }

    void buildTabs() {
        tabContainer.removeAllViews();
        for (int i = 0; i < faceGroups.size(); i++) {
            FaceGroup group = faceGroups.get(i);
            FaceGroupIcon tab = new FaceGroupIcon(getContext());
            tab.setFaceTabIcon(group.iconUri);
            if (currentGroupIndex == i) {
                // selectGroup later finds tabs by child index, which relies on tabs being added
                // here in group order.
                tab.setSelected(true);
            }
            final int groupIndex = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Updates the tab and dots first, then jumps to the group's first page, the
                    // sum of all earlier groups' page counts. With counts 2 and 3, tab 1 goes to
                    // page 2. When the page changes, onPageSelected finds the same group and only
                    // highlights dot 0.
                    selectGroup(groupIndex);
                    int pageIndex = 0;
                    for (int j = 0; j < groupIndex; j++) {
                        pageIndex += getPageCountForGroup(j);
                    }
                    pager.setCurrentItem(pageIndex);
                }
            });
            tabContainer.addView(tab);
        }
    }

    void selectGroup(int index) {
        // Does nothing when the index is already current; the tab casts need buildTabs to have run
        // so the children exist.
        if (currentGroupIndex != index) {
            indicator.setCount(getPageCountForGroup(index));
            FaceGroupIcon oldTab = (FaceGroupIcon) tabContainer.getChildAt(currentGroupIndex);
            oldTab.setSelected(false);

            FaceGroupIcon newTab = (FaceGroupIcon) tabContainer.getChildAt(index);
            newTab.setSelected(true);
            currentGroupIndex = index;
        }
    }

    private void resetPager() {
        final int count = getPagerCount();
        // A single page, or none, needs no dots.
        if (count <= 1) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
        }
        // Grids from the previous adapter are dropped rather than reused.
        recycledGrids.clear();
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The count is fixed when the adapter is built.
                return count;
            }

            @Override
            public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Detached grids go to the recycle list for the next instantiateItem.
                GridView view = (GridView) object;
                container.removeView(view);
                recycledGrids.add(view);
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                GridView convertView = null;
                if (recycledGrids.size() > 0) {
                    // Reuses the oldest recycled grid, or inflates a new one when none is left,
                    // and then rebinds it to this page.
                    convertView = recycledGrids.remove(0);
                }
                if (convertView == null) {
                    convertView = getViewPagerItem();
                }
                bindPage(convertView, position);
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(0, 0);
                params.setMargins(0, 0, 0, 0);
                container.addView(convertView, params);
                return convertView;
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes each notifyDataSetChanged rebuild all live pages instead of
                // keeping them.
                return POSITION_NONE;
            }
        });
    }

    void bindPage(GridView view, int pageIndex) {
        // first is the group's starting page and second is the group index, so indexStart is the
        // page number within that group.
        Pair<Integer, Integer> groupIndex = findGroupForPage(pageIndex);
        int groupPosition = groupIndex.second;
        FaceGroup group = faceGroups.get(groupPosition);
        int indexStart = pageIndex - groupIndex.first;
        FaceAdapter adapter = (FaceAdapter) view.getAdapter();
        // Copies the slice, so the adapter does not hold a subList view of the group's own list.
        List<Face> faces = new ArrayList<>();
        int prePageFaceCount = group.rows * group.columns;
        // Slice for this page: with 15 faces per page, page 1 of a 20-face group takes indexes 15
        // to 19, because pageEnd 30 is clamped to 20.
        int pageEnd = prePageFaceCount * (indexStart + 1);
        faces.addAll(group.faces.subList(indexStart * prePageFaceCount, pageEnd > group.faces
                .size() ? group.faces.size() : pageEnd));
        view.setNumColumns(group.columns);
        // Cell padding depends on the pager's height, so an unmeasured pager defers the data to
        // the first global layout; the listener removes itself so it runs once.
        if (pager.getHeight() > 0) {
            updateAdapter(group, adapter, faces);
        } else {
            pager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    pager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    updateAdapter(group, adapter, faces);
                }
            });
        }
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // face选中了
                if (faceClickListener != null) {
                    // position indexes this page's slice held by the adapter, not the whole group.
                    faceClickListener.onFaceClick(group.groupKey, adapter.getFace(position));
                }
            }
        });
    }

    private void updateAdapter(FaceGroup group, FaceAdapter adapter, List<Face> faces) {
        // Vertical space taken by the pager's padding and by the page margin counted twice.
        int margin = pager.getPaddingTop() + pager.getPaddingBottom() + pager.getPageMargin() * 2;
        int totalHeight = pager.getHeight() - group.rows * group.itemHeight;
        int height = totalHeight - margin;
        // Splits the leftover height into rows + 1 gaps, used as each cell's top padding. For
        // example, height 600 with 3 rows of 150 and no margins leaves 150, so each gap is 37 px.
        // Negative space gives 0.
        int itemPadding = height > 0 ? height / (group.rows + 1) : 0;

        // Passes the current color filter, so faces are drawn gray while disabled.
        adapter.setData(faces, group.itemWidth, group.itemHeight, itemPadding, getColorFilter());
    }

    private GridView getViewPagerItem() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; instantiateItem adds the grid to the pager.
        View view = layoutInflater.inflate(R.layout.face_grid, null);
        // 让gridview作为一个View对象添加到viewpager集合中
        GridView gridView = (GridView) view.findViewById(R.id.chart_face_gv);
        // Clearing padding and spacing leaves the cell size and the computed top padding to set
        // the layout alone.
        gridView.setPaddingRelative(0, 0, 0, 0);
        gridView.setPadding(0, 0, 0, 0);
        gridView.setVerticalSpacing(0);
        gridView.setHorizontalSpacing(0);
        final FaceAdapter adapter = new FaceAdapter();
        gridView.setAdapter(adapter);
        return gridView;
    }

    Pair<Integer, Integer> findGroupForPage(int pageIndex) {
        // Page 0 is answered directly as group 0 starting at page 0, without walking the groups.
        if (pageIndex == 0) {
            return Pair.create(0, 0);
        }
        int groupIndex = 0;
        int faceGroupStartIndex = 0;
        // Adds each group's pages until the running total passes pageIndex, then backs it off to
        // that group's first page. With counts 2 and 3, page 4 gives totals 2 then 5 and returns
        // (2, 1). The result has meaning only for page indices below getPagerCount().
        for (int size = faceGroups.size(); groupIndex < size; groupIndex++) {
            int pageCount = getPageCountForGroup(groupIndex);
            faceGroupStartIndex += pageCount;
            if (pageIndex < faceGroupStartIndex) {
                faceGroupStartIndex -= pageCount;
                break;
            }
        }
        return Pair.create(faceGroupStartIndex, groupIndex);
    }

    void updateIndicator(int groupIndex) {
        // One dot per page of the given group.
        indicator.setCount(getPageCountForGroup(groupIndex));
    }


    public interface OnFaceClickListener {
        void onFaceClick(String groupKey, Face face);
    }

    /**
     * Grid adapter for one page: setData replaces its face slice, cell size, top padding and color
     * filter together, then refreshes the grid.
     */
    static class FaceAdapter extends BaseAdapter {

        List<Face> faces;
        int itemWidth;
        int itemHeight;
        int itemPaddingTop;
        ColorFilter colorFilter;

        static class ViewHolder {
            ImageView iconView;
        }

        public FaceAdapter() {
        }

        public void setData(List<Face> faces, int itemWidth, int itemHeight, int itemPaddingTop,
                            ColorFilter colorFilter) {
            this.itemPaddingTop = itemPaddingTop;
            this.itemWidth = itemWidth;
            this.itemHeight = itemHeight;
            this.faces = faces;
            this.colorFilter = colorFilter;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Before the first setData there is no data, which reads as an empty grid.
            return faces == null ? 0 : faces.size();
        }

        @Override
        public Object getItem(int position) {
            return getFace(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public Face getFace(int index) {
            return faces.get(index);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Face face = getFace(position);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.face_grid_item, parent, false);
                holder.iconView = (ImageView) convertView.findViewById(R.id.face_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The top padding spaces the rows down the page; it is set on every bind because
            // convert views are reused.
            convertView.setPadding(0, itemPaddingTop, 0, 0);

            // The cast needs the icon's parent in the item layout to be a FrameLayout.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.iconView.getLayoutParams();
            lp.width = itemWidth;
            lp.height = itemHeight;
            holder.iconView.setLayoutParams(lp);
            if (face != null) {
                ImageDownloader.Scheme sheme = ImageDownloader.Scheme.ofUri(face.uri);
                DisplayImageOptions options = HSingApplication.displayOptions;
                // Same rule as the group tabs: drawable, asset, content and file URIs use the
                // stretched options.
                switch (sheme) {
                    case DRAWABLE:
                    case ASSETS:
                    case CONTENT:
                    case FILE: {
                        options = HSingApplication.stretchedDisplayOptions;
                        break;
                    }
                }
                ImageLoader.getInstance().displayImage(face.uri, holder.iconView, options);
                // Set on every bind, so a reused cell loses its gray filter once faces are
                // re-enabled and the filter is null.
                holder.iconView.setColorFilter(colorFilter);
            }
            return convertView;
        }
    }
}
