/*
 * Shows a list of items in a bottom sheet and closes it after any tap. ItemInfo entries supply
 * their own background, text and action. Any other item is shown with a fixed blue style, labelled
 * by ItemTitle when it implements it and by toString() otherwise, and is handed back through
 * OnItemListener. Instances are meant to come from newInstance, which sets the items and listener
 * in fields rather than arguments, and these must be in place before onViewCreated reads them.
 */
package com.sq.base.ui

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.annotation.DrawableRes
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.live.R
import com.quavovo.hsing.adapter.BaseViewHolder

class BottomItemFragment<T> : BottomSheetDialogFragment() {
    private lateinit var items: List<T>
    interface OnItemListener<T> {
        fun onItemSelected(`object`: T?)
    }

    private var itemListener: OnItemListener<T>? = null
    private var recyclerView: RecyclerView? = null

    @DrawableRes
    private var backgroundRes = R.drawable.shape_bg_white_top_r10
    interface ItemTitle {
        fun getItemTitle(): CharSequence
    }

    /**
     * Equality and hashCode use the same four values (text, textColor, bgRes, listener), so equal
     * items hash alike.
     */
    class ItemInfo(val text: CharSequence, @field:DrawableRes val bgRes: Int, val listener: OnActionListener) {
        /**
         * This is a fixed color for every ItemInfo, applied as the text color when bound.
         */
        val textColor = R.color.pure_white

        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o !is ItemInfo) return false

            val itemInfo = o

            if (text != itemInfo.text) return false
            if (textColor != itemInfo.textColor) return false
            if (bgRes != itemInfo.bgRes) return false
            return listener == itemInfo.listener
        }

        override fun hashCode(): Int {
            var result = text.hashCode()
            result = 31 * result + textColor
            result = 31 * result + bgRes
            result = 31 * result + listener.hashCode()
            return result
        }

        override fun toString(): String {
            return "ItemInfo(text=$text, textColor=$textColor, bgRes=$bgRes, listener=$listener)"
        }
    }

    interface OnActionListener {
        fun onAction()
    }

    var useDefaultStyle: Boolean = true
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The style must be set before super.onCreateDialog builds the dialog. newInstance turns
        // the default style off, which passes theme 0.
        setStyle(STYLE_NORMAL, if (useDefaultStyle) android.R.style.Theme_Panel else 0)
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(true)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(true)
        val window = dialog.window
        // A transparent window lets the rounded background from onCreateView show through.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.setWindowAnimations(R.style.showFromBottom)

        window?.decorView?.isFocusable = true
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View? = inflater.inflate(R.layout.fragment_bottom_iten, container, false)
        view?.setBackgroundResource(backgroundRes)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.recyclerview)
        val adapter: BaseRecyAdapter<Any, *> = object : BaseRecyAdapter<Any, RecyclerView.ViewHolder>() {
            override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, `object`: Any?) {
                val h = holder as BaseViewHolder
                // ItemInfo carries its own background; every other item gets shape_bg_blue_r42 and
                // white text.
                if (`object` is ItemInfo) {
                    h.setBackgroundRes(R.id.text, `object`.bgRes)
                    h.setText2(R.id.text, `object`.text)
                    h.setTextColorRes(R.id.text, `object`.textColor)
                } else {
                    h.setBackgroundRes(R.id.text, R.drawable.shape_bg_blue_r42)
                    h.setText2(R.id.text, if (`object` is ItemTitle) `object`.getItemTitle() else `object`.toString())
                    h.setTextColorRes(R.id.text, R.color.pure_white)
                }
            }

            override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                return BaseViewHolder(parent, R.layout.recy_item_bottom_item)
            }
        }
        adapter.onItemClickListener = object : BaseRecyAdapter.OnItemClickListener {
            override fun onItemClick(baseAdapter: BaseRecyAdapter<Any, RecyclerView.ViewHolder>?, view: View?, position: Int) {
                val `object` = adapter.getItem(position)
                // A null item triggers no callback, but the sheet is still dismissed.
                `object`?.let {
                    if (`object` is ItemInfo) {
                        `object`.listener?.onAction()
                    } else {
                        itemListener?.onItemSelected(`object` as T?)
                    }
                }
                dismissAllowingStateLoss()
            }
        }
        // The caller's list is handed to the adapter without being copied.
        adapter.setData(items as MutableList<Any>)
        recyclerView?.setAdapter(adapter)
    }

    /**
     * Exceptions thrown while showing are swallowed, so the call quietly does nothing.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (ignored: Exception) {
        }
    }

    override fun showNow(manager: FragmentManager, tag: String?) {
        try {
            super.showNow(manager, tag)
        } catch (ignored: Exception) {
        }
    }

    /**
     * On an exception this returns -1 instead of a back-stack id.
     */
    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        return try {
            super.show(transaction, tag)
        } catch (e: Exception) {
            -1
        }
    }

    companion object {
        /**
         * The arguments Bundle is left empty. The items and listener live only in fields of this
         * instance.
         */
        fun <T : Any?> newInstance(items: List<T>, listener: OnItemListener<T>): BottomItemFragment<T> {
            val args = Bundle()
            val fragment = BottomItemFragment<T>()
            fragment.setArguments(args)
            fragment.items = items
            fragment.itemListener = listener
            fragment.useDefaultStyle = false
            return fragment
        }
    }
}
