/*
 * Shows a popup with an optional title and a four-column grid of share targets, built from
 * ShareTypeFactory for the given use type. The constructor inflates the layout, wires the adapter
 * to report taps back to this window and sets up the grid. A tapped target's type is passed with
 * the current callback to ShareItem.share, then the popup closes.
 */
package com.quavovo.hsing.views.popwindow

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import com.km.live.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.adapter.ShareGridAdapter
import com.quavovo.hsing.model.ShareItem
import com.quavovo.hsing.utils.ShareTypeFactory
import com.quavovo.hsing.utils.ViewUtil

/**
 * The callback may be null and can be replaced later with setShareCallback; onShare passes
 * whichever value is current at tap time.
 */
class SharePopupWindow @JvmOverloads constructor(activity: Activity, private var shareCallback: ShareItem.IShareCallback?,
                       title: String?, useType: Int = 0) : BasePopupWindow(activity), View.OnClickListener, View.OnTouchListener,
        ShareGridAdapter.IOnShareClickListener {
    private val menuView: View = (activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.friends_song_share_pop, null)
    private val shareItems: ArrayList<ShareItem>
    private val shareAdapter: ShareGridAdapter
    private val gridView: RecyclerView
    private val titleView: TextView

    companion object {}

    init {
        contentView = menuView
        menuView.setOnTouchListener(this)
        // useType selects the share item set; the adapter holds this same list, so changing it
        // afterwards needs an adapter notify.
        shareItems = ShareTypeFactory.create().buildShareItems(useType)
        shareAdapter = ShareGridAdapter(activity.applicationContext, shareItems)
        shareAdapter.setShareClickListener(this)
        gridView = menuView.findViewById<View>(R.id.friend_song_share_pop_gridview) as RecyclerView
        gridView.adapter = shareAdapter
        // The span count of 4 must match the position threshold in the decoration below: positions
        // 0 to 3 form the first row.
        gridView.layoutManager = GridLayoutManager(HSingApplication.getInstance(), 4)
        gridView.itemAnimator = null
        gridView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // An unbound view reports -1 (RecyclerView.NO_POSITION), which stays under the
                // threshold and gets no offset.
                val itemPosition = parent.getChildAdapterPosition(view)
                // Items after the first row get a top gap
                if (itemPosition > 3) {
                    // For example, position 5 sits in the second row, so its top becomes
                    // dp2px(19.33f).
                    outRect.top = ViewUtil.dp2px(19.33f)
                }
            }
        })

        titleView = menuView.findViewById<View>(R.id.window_title) as TextView
        // A null or empty title hides the view with GONE, so it takes no layout space.
        if (!TextUtils.isEmpty(title)) {
            titleView.visibility = View.VISIBLE
            titleView.text = title
        } else {
            titleView.visibility = View.GONE
        }
    }

    fun setShareCallback(callback: ShareItem.IShareCallback) {
        this.shareCallback = callback
    }

    // Dismisses the popup when a touch is released above the title
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val view = menuView.findViewById<View>(R.id.window_title)
        val top = view.top
        val y = event.y.toInt()
        if (event.action == MotionEvent.ACTION_UP) {
            if (y < top) {
                dismiss()
            }
        }
        // Returning true consumes every event, so the view keeps receiving the gesture through
        // ACTION_UP.
        return true
    }

    override fun onClick(v: View) {
        when (v.id) {
        }
    }

    /**
     * The adapter calls this on a tap; the share starts before dismiss().
     */
    override fun onShare(shareItem: ShareItem) {
        ShareItem.share(shareItem.mType, shareCallback)
        dismiss()
    }
}
