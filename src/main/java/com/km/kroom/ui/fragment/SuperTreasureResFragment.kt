/*
 * Shows the reward from opening a super treasure chest. The AwardInfo passed in the arguments
 * under PARAM_AWARD supplies the image and a name-and-count line. Without that argument the dialog
 * dismisses itself.
 */
package com.km.kroom.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.km.kroom.entity.AwardInfo
import com.km.live.R
import com.sq.image.ImageLoader
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.fragment.BaseDialogFragment

class SuperTreasureResFragment : BaseDialogFragment() {

    private val closeButton: ImageView by lazy { requireView().findViewById(R.id.ivClose)!! }

    private val title: TextView by lazy { requireView().findViewById(R.id.tvTitle)!! }

    private val descView: TextView by lazy { requireView().findViewById(R.id.tvDesc)!! }

    private val imageView: ImageView by lazy { requireView().findViewById(R.id.ivImageRes)!! }

    private val nameValueView: TextView by lazy { requireView().findViewById(R.id.tvNameValue)!! }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.kroom_fragment_super_treasure_res, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When the argument is missing, the dialog dismisses itself and returns before any view is
        // filled in.
        val awardInfo = arguments?.getParcelable<AwardInfo>(PARAM_AWARD) ?: run {
            dismissAllowingStateLoss()
            return
        }

        title.text = HSingApplication.getStringRes(R.string.open_the_super_treasure_chest)
        descView.text = HSingApplication.getStringRes(R.string.congratulations_on_getting_the_following_rewards)

        closeButton.setOnClickListener {
            dismissAllowingStateLoss()
        }

        // The image is loaded through the shared ImageLoader instance straight into the result
        // view.
        ImageLoader.Holder.INSTANCE.loader.displayImage(awardInfo.image, imageView)
        // For example, a name of "Gem" with num 3 is shown as "Gem×3".
        nameValueView.text = "${awardInfo.name}×${awardInfo.num}"
    }

    companion object {
        /**
         * The argument key under which the caller must place the AwardInfo.
         */
        const val PARAM_AWARD = "param_award"
    }
}
