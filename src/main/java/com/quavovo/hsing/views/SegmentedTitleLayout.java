/*
 * Builds a row of tabs from a list of models and keeps one tab selected, with a single sliding
 * underline that moves between tabs. setTitles inflates one tab per model into content_layout and
 * tags each tab's views with the model's tab id. It stores those views in lists indexed by
 * position, then calls setTab. setTab finds the current and target positions and animates the line
 * and title scale for jumps of two or more tabs; setSelectedTab then fixes colors, selected state
 * and the line's final x. Clicks only report the tab id to the callback, so the caller decides
 * whether to call setTab.
 */
package com.quavovo.hsing.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.model.TitleLayoutModel;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ViewUtil;

import java.util.ArrayList;

public class SegmentedTitleLayout extends FrameLayout implements View.OnClickListener {

	/**
	 * Set by setTitles, which must run before any click reaches onClick.
	 */
	private IOnCheckedChangedCallback callback;
	/**
	 * These lists run in parallel: index i in each holds a view of the i-th model, and the
	 * positioning code reads the same index across them.
	 */
	private ArrayList<ViewGroup> tabGroups;
	private ArrayList<TextView> titleViews;
	private ArrayList<ImageView> lineViews;
	/**
	 * One underline shared by all tabs; its x is a tab's left plus that tab's own line view's
	 * left, so it sits where that tab's line would be.
	 */
	private ImageView slideLine;
	private ArrayList<ImageView> unreadViews;
	/**
	 * Color resource ids, not color values; they are resolved with getColor each time a title is
	 * recolored.
	 */
	private int selectedColor = R.color.pure_white;
	private int unselectedColor = R.color.downloading;

	/**
	 * On this path the lists are created only in onFinishInflate, so the view must be inflated
	 * from XML before setTitles is called.
	 */
	public SegmentedTitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SegmentedTitleLayout(Context context) {
		super(context);
		initLists();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initLists();
	}

	private void initLists() {
		tabGroups = new ArrayList<ViewGroup>();
		titleViews = new ArrayList<TextView>();
		lineViews = new ArrayList<ImageView>();
		unreadViews = new ArrayList<ImageView>();
	}

	public void setTextColors(int selected, int unSelected) {
		selectedColor = selected;
		unselectedColor = unSelected;
	}

	/**
	 * Builds one tab per model and selects the tab with the given id.
	 */
	public void setTitles(final ArrayList<TitleLayoutModel> titleList,
						  final int titleMinWidth, IOnCheckedChangedCallback callback,
						  int tabId) {
		this.callback = callback;

		LinearLayout container = (LinearLayout) findViewById(R.id.content_layout);
		// Turning off clipping on both levels lets titles enlarged by updateTabScale draw outside
		// their bounds.
		setClipChildren(false);
		container.setClipChildren(false);

		slideLine = findViewById(R.id.segmented_title_line_iv);
		slideLine.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		container.removeAllViews();
		// A null list leaves the container empty; setTab then finds no tabs and changes nothing.
		if (null != titleList) {
			for (int i = 0; i < titleList.size(); i++) {
				TitleLayoutModel model = titleList.get(i);
				ViewGroup converView = (ViewGroup) LayoutInflater.from(getContext())
						.inflate(R.layout.include_seg_title_layout, container, false);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) converView.getLayoutParams();
				// Tabs after the first start 19.33dp after the previous one, unless a background
				// tab resets the margin below.
				if (i > 0) {
					layoutParams.setMarginStart(ViewUtil.dp2px(19.33f));
				}
				// The same tab id goes on the root, title, line and unread views so each can be
				// matched by id alone; the lookups cast these tags to int.
				converView.setTag(R.id.title_tab_Id, model.mTitleTabId);
				converView.setOnClickListener(this);
				if (titleMinWidth != 0) {
					converView.setMinimumWidth(titleMinWidth);
				}
				final TextView titleText = (TextView) converView.findViewById(R.id.segmented_title_tv);
				titleText.setText(model.mTitleText);
				titleText.setTag(R.id.title_tab_Id, model.mTitleTabId);
				titleViews.add(titleText);

				ImageView imageView = converView.findViewById(R.id.segmented_title_line_iv);
				imageView.setTag(R.id.title_tab_Id, model.mTitleTabId);
				lineViews.add(imageView);
				// A non-zero background turns the tab into a padded 35dp pill with no margin and
				// hides its line and the shared sliding line; one such model hides the sliding
				// line for the whole row.
				if (model.mBgRid != 0) {
					titleText.setBackgroundResource(model.mBgRid);
					titleText.setPadding(ViewUtil.dp2px(30), ViewUtil.dp2px(3),
							ViewUtil.dp2px(30), ViewUtil.dp2px(3));
					titleText.setHeight(ViewUtil.dp2px(35));
					layoutParams.setMarginStart(0);
					imageView.setVisibility(GONE);
					slideLine.setVisibility(GONE);
				}

				ImageView unreadImg = converView.findViewById(R.id.segmented_title_unread);
				unreadImg.setTag(R.id.title_tab_Id, model.mTitleTabId);
				unreadViews.add(unreadImg);

				container.addView(converView);
				tabGroups.add(converView);
			}
		}
		setTab(tabId);
	}

	public void setTextSize(int size) {
		for (int i = 0; i < titleViews.size(); i++) {
			titleViews.get(i).setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
		}
	}

	public void setTab(int id) {
		int nowIndex = 0;
		int nextIndex = 0;
		for (int i = 0; i < titleViews.size(); i++) {
			if (titleViews.get(i).isSelected()) {
				nowIndex = i;
			}

			if ((int) titleViews.get(i).getTag(R.id.title_tab_Id) == id) {
				nextIndex = i;
			}
		}

		LogUtil.debug("nextIndex:", nextIndex + "===nowIndex:" + nowIndex);
		// Example: left-to-right, selected 0, target 3 gives (3 - 0) * 1 = 3, so the first branch
		// runs; right-to-left gives -3 there and (0 - 3) * -1 = 3 in the second. Moves of one tab
		// or none skip animation. If no title is selected, nowIndex stays 0; if no tag matches id,
		// nextIndex stays 0.
		int direction = Constants.isRtlLanguage() ? -1 : 1;
		if ((nextIndex - nowIndex) * direction >= 2) {
			// Over 200 ms updateTabScale gets 1 - anim, so the target title grows from about 1.003
			// to 1.297 while the current one shrinks from 1.297 to 1.003.
			ValueAnimator va = ValueAnimator.ofFloat(0.01f, 0.99f);
			va.setDuration(200L);
			va.setInterpolator(new LinearInterpolator());
			final int finalNow = nowIndex;
			final int finalNext = nextIndex;
			va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float anim = (float) animation.getAnimatedValue();
					slideLineBackward(finalNow, finalNext, anim);
					updateTabScale(finalNow, finalNext, 1F - anim);
				}
			});
			va.start();
		} else if ((nowIndex - nextIndex) * direction >= 2) {
			// Running from 0.99 down, slideLineForward still moves the line from current to
			// target, and passing anim directly gives the same grow and shrink as the other
			// branch.
			ValueAnimator va = ValueAnimator.ofFloat(0.99f, 0.01f);
			va.setDuration(200L);
			va.setInterpolator(new LinearInterpolator());
			final int finalNow = nowIndex;
			final int finalNext1 = nextIndex;
			va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float anim = (float) animation.getAnimatedValue();
					slideLineForward(finalNow, finalNext1, anim);
					updateTabScale(finalNow, finalNext1, anim);
				}
			});
			va.start();
		}

		// Runs whether or not an animation started.
		setSelectedTab(id);
	}

	private void setSelectedTab(int id) {
		for (TextView viewGroup : titleViews) {
			int tag = (int) viewGroup.getTag(R.id.title_tab_Id);
			if (tag == id) {
				viewGroup.setSelected(true);
				viewGroup.setTextColor(getContext().getResources().getColor(selectedColor));
			} else {
				viewGroup.setSelected(false);
				viewGroup.setTextColor(getContext().getResources().getColor(unselectedColor));
			}
		}

		for (int i = 0; i < lineViews.size(); i++) {
			int tag = (int) lineViews.get(i).getTag(R.id.title_tab_Id);
			if (tag == id) {
				final int position = i;
				int left = tabGroups.get(i).getLeft() + lineViews.get(i).getLeft();
				// A first tab whose line sits at its left edge also gives 0; the posted run then
				// sets the same x after layout.
				if (left == 0) {
					// Not laid out yet; position the line once layout is done
					tabGroups.get(i).post(new Runnable() {
						@Override
						public void run() {
							int x = tabGroups.get(position).getLeft() + lineViews.get(position).getLeft();
							slideLine.setX(x);
						}
					});
				} else {
					slideLine.setX(left);
				}
				break;
			}
		}
	}

	/**
	 * Unlike setSelectedTab, the sliding line's position is not touched.
	 */
	public void setSelectedTabNoAni(int id) {
		for (TextView viewGroup : titleViews) {
			int tag = (int) viewGroup.getTag(R.id.title_tab_Id);
			if (tag == id) {
				viewGroup.setSelected(true);
				viewGroup.setTextColor(getContext().getResources().getColor(selectedColor));
			} else {
				viewGroup.setSelected(false);
				viewGroup.setTextColor(getContext().getResources().getColor(unselectedColor));
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// Tabs whose title has a background skip the line update and only notify the callback.
			case R.id.segmented_title_layout:
				View btn = view.findViewById(R.id.segmented_title_tv);
				if (btn.getBackground() == null) {
					updateLineVisibility((int) view.getTag(R.id.title_tab_Id));
				}
				callback.onMenuClick((int) view.getTag(R.id.title_tab_Id));
		}
	}

	/**
	 * With more than one tab, a tab's own line shows only if its tag matches and the sliding line
	 * is INVISIBLE; otherwise every line is hidden.
	 */
	public void updateLineVisibility(int tag) {
		if (lineViews.size() > 1) {
			for (ImageView imageView : lineViews) {
				int id = (int) imageView.getTag(R.id.title_tab_Id);
				if (id == tag && slideLine.getVisibility() == INVISIBLE) {
					imageView.setVisibility(VISIBLE);
				} else {
					imageView.setVisibility(INVISIBLE);
				}
			}
		}
	}

	/**
	 * Only nextIndex is left selected. Example: anim 0.5 scales both nextIndex and nowIndex to
	 * 1.15, and every other title is reset to 1.
	 */
	public void updateTabScale(int nowIndex, int nextIndex, float anim) {
		for (int i = 0; i < titleViews.size(); i++) {
			TextView view = titleViews.get(i);
			view.setSelected(false);
			if (nextIndex == i) {
				float scale = 1.3f - anim * 0.3f;
				view.setScaleX(scale);
				view.setScaleY(scale);
				view.setSelected(true);
			} else if (nowIndex == i) {
				float scale = 1f + anim * 0.3f;
				view.setScaleX(scale);
				view.setScaleY(scale);
			} else {
				view.setScaleY(1F);
				view.setScaleX(1F);
			}
		}
	}

	/**
	 * x = next + (now - next) * anim, so anim near 1 is at nowIndex and near 0 at nextIndex. The
	 * line widens toward 2 at the midpoint, and colors swap only below 0.5, the second half of a
	 * descending run.
	 */
	public void slideLineForward(int nowIndex, int nextIndex, float anim) {
		if (nowIndex + 1 > titleViews.size() || nextIndex + 1 > titleViews.size()) return;
		if (nowIndex < 0 || nextIndex < 0) return;
		int nextLineX = tabGroups.get(nextIndex).getLeft() + lineViews.get(nextIndex).getLeft();
		int nowLineX = tabGroups.get(nowIndex).getLeft() + lineViews.get(nowIndex).getLeft();
		float dis = nowLineX - nextLineX;
		float x = (float) (nextLineX + dis * anim);
		slideLine.setX(x);
		if (anim > 0.5 && anim > 0) {
			slideLine.setScaleX(1f + 2 * (1f - anim));
		} else if (anim < 0.5 && anim > 0) {
			titleViews.get(nextIndex).setTextColor(getContext().getResources().getColor(selectedColor));
			titleViews.get(nowIndex).setTextColor(getContext().getResources().getColor(unselectedColor));
			slideLine.setScaleX(1f + 2 * anim);
		}
	}

	/**
	 * Mirror for ascending runs. Example: lines at 0 and 300 px with anim 0.25 give x 75 and
	 * scaleX 1.5; colors swap once anim passes 0.5.
	 */
	public void slideLineBackward(int nowIndex, int nextIndex, float anim) {
		if (nextIndex + 1 > titleViews.size() || nowIndex + 1 > titleViews.size()) return;
		if (nextIndex < 0 || nowIndex < 0) return;
		int nextLineX = tabGroups.get(nextIndex).getLeft() + lineViews.get(nextIndex).getLeft();
		int nowLineX = tabGroups.get(nowIndex).getLeft() + lineViews.get(nowIndex).getLeft();

		float dis = nextLineX - nowLineX;
		float x = (float) (nowLineX + dis * anim);

		if (anim < 0.5 && anim > 0) {
			slideLine.setScaleX(1f + 2 * anim);
		} else if (anim > 0.5 && anim > 0) {
			titleViews.get(nextIndex).setTextColor(getContext().getResources().getColor(selectedColor));
			titleViews.get(nowIndex).setTextColor(getContext().getResources().getColor(unselectedColor));
			slideLine.setScaleX(1f + 2 * (1f - anim));
		}
		slideLine.setX(x);
	}

	public void setVisibilitySlipLine(int visible) {
		slideLine.setVisibility(visible);
		// Only INVISIBLE also sets every title to 19dip in the selected color, so no title stands
		// out by color.
		if (visible == View.INVISIBLE) {
			for (TextView textView : titleViews) {
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
				textView.setTextColor(getContext().getResources().getColor(selectedColor));
			}

		}
	}

	public interface IOnCheckedChangedCallback {
		void onMenuClick(int tag);
	}
}
