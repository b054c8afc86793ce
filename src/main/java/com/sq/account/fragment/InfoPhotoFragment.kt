/*
 * Collects two profile photos, one per image view, and uploads each one through
 * CompleteInfoViewModel. A tap on either view starts PhotoUtil.choosePhoto with its own request
 * code. Picked photos arrive through the photo1 and photo2 LiveData, and uploadPhoto assigns the
 * view to a slot in selectedPhotos before asking the view model to upload. photoUpdateResult then
 * either drops the slot on a null URL or shows the uploaded image in that slot's view. chooseIcon
 * reports success only once both slots are filled.
 */
package com.sq.account.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.km.base.ui.BaseViewModelFragment
import com.km.live.R
import com.sq.account.viewmodel.CompleteInfoViewModel
import com.sq.image.ImageLoader
import com.sq.image.ImageOptions
import com.sq.viewmodel.ViewModelUtils
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.utils.PhotoUtil
import com.quavovo.hsing.utils.ViewUtil
import java.util.LinkedHashMap

class InfoPhotoFragment : BaseViewModelFragment<CompleteInfoViewModel>() {
    /**
     * Placeholder, fallback and error all use the same small default bitmap, and images are
     * center-cropped into the views.
     */
    private val imageOptions = ImageOptions.Builder()
            .fallback(R.drawable.default_bitmap_min)
            .placeholder(R.drawable.default_bitmap_min)
            .error(R.drawable.default_bitmap_min)
            .apply { thumbnailWidth = ViewUtil.dp2px(7.0f) }
            .scaleType(ImageView.ScaleType.CENTER_CROP)
            .build()
    private lateinit var rootView: View
    private lateinit var titleText: TextView
    private lateinit var subtitleText: TextView
    private lateinit var photoDescText: TextView
    private lateinit var chooseIcon: ImageView
    private lateinit var landscapePhoto: ImageView
    private lateinit var landscapePhotoLabel: TextView
    private lateinit var photosOfLife: ImageView
    private lateinit var photosOfLifeLabel: TextView

    /**
     * Maps slot number 1 or 2 to the view shown for it. uploadPhoto sends the slot as imageType,
     * and photoUpdateResult's first value is looked up here as a slot key.
     */
    private val selectedPhotos = LinkedHashMap<Int, ImageView>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.account_fragment_info_photo, container, false)
        titleText = rootView.findViewById(R.id.tvTitle)
        subtitleText = rootView.findViewById(R.id.tvTitleSub)
        photoDescText = rootView.findViewById(R.id.tvPhotoDesc)
        photosOfLife = rootView.findViewById(R.id.ivPhotosOfLife)
        photosOfLifeLabel = rootView.findViewById(R.id.tvPhotosOfLife)
        landscapePhoto = rootView.findViewById(R.id.ivLandscapePhoto)
        landscapePhotoLabel = rootView.findViewById(R.id.tvLandscapePhoto)
        val scrollView = rootView.findViewById<NestedScrollView>(R.id.scrollView)
        chooseIcon = rootView.findViewById(R.id.ivChoose)
        return rootView
    }

    // Slot 1 holds the first chosen view, slot 2 any other one
    private fun uploadPhoto(iv: ImageView, imagePath: String) {
        // These defaults cover a re-upload into the view already held in slot 1, which sends
        // imageType 1 with selectStatus 2. An empty slot 1, or a different view going to slot 2,
        // sends selectStatus 1 instead.
        var imageType = 1
        var selectStatus = 2
        // If the first pick is on landscapePhoto, slot 1 takes it, and a later photosOfLife pick
        // goes to slot 2 with imageType 2. Picking the slot-2 view again reassigns slot 2 with
        // imageType 2 and selectStatus 1.
        selectedPhotos[1]?.let {
            if (it != iv) {
                selectedPhotos[2] = iv
                imageType = 2
                selectStatus = 1
            }
        } ?: let {
            selectedPhotos[1] = iv
            selectStatus = 1
        }
        // The slot is claimed before the upload finishes, and a null URL in photoUpdateResult
        // removes it again. The dialog is made non-cancelable so that it stays open until
        // photoUpdateResult calls hideLoading.
        showLoading()
        loadingDialog?.setCancelable(false)
        (viewModel as CompleteInfoViewModel).updatePhoto(imagePath, imageType, selectStatus)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        HSingApplication.getStringRes(R.string.upload_more_photos).also {
            titleText.text = it
        }
        HSingApplication.getStringRes(R.string.upload_more_photos_sub).also {
            subtitleText.text = it
        }
        HSingApplication.getStringRes(R.string.upload_more_photos_desc).also {
            photoDescText.text = it
        }

        photosOfLifeLabel.text = HSingApplication.getStringRes(R.string.photos_of_life)
        landscapePhotoLabel.text = HSingApplication.getStringRes(R.string.landscape_photo)

        chooseIcon.setOnClickListener {
            (viewModel as CompleteInfoViewModel).updateResult.value = selectedPhotos.size == 2
        }

        photosOfLife.setOnClickListener {
            // Both pickers pass the same ratio and differ only in request code: 300 for
            // photosOfLife and 301 for landscapePhoto.
            PhotoUtil.choosePhoto(requireActivity(), 1.2973323f, 300)
        }

        landscapePhoto.setOnClickListener {
            PhotoUtil.choosePhoto(requireActivity(), 1.2973323f, 301)
        }


        with(viewModel as CompleteInfoViewModel) {
            // Stored paths fill the slots directly, path1 into slot 1 and path2 into slot 2,
            // without calling uploadPhoto. The labels stay visible here because only the upload
            // observer hides them.
            userInfoResult.value?.second?.uinfo_extra?.let {
                if (!TextUtils.isEmpty(it.path1)) {
                    ImageLoader.getInstance().loader.displayImage(it.path1, photosOfLife, imageOptions)
                    selectedPhotos[1] = photosOfLife
                }
                if (!TextUtils.isEmpty(it.path2)) {
                    selectedPhotos[2] = landscapePhoto
                    ImageLoader.getInstance().loader.displayImage(it.path2, landscapePhoto, imageOptions)
                }
            }

            photo1.observe(this@InfoPhotoFragment, Observer {
                // A null photo only clears the image, and selectedPhotos keeps its slot.
                if (it == null) {
                    photosOfLife.setImageDrawable(null)
                } else {
                    uploadPhoto(photosOfLife, it.path)
                }
            })

            photo2.observe(this@InfoPhotoFragment, Observer {
                if (it == null) {
                    landscapePhoto.setImageDrawable(null)
                } else {
                    uploadPhoto(landscapePhoto, it.path)
                }
            })

            // Each result pairs a slot with an uploaded URL. hideLoading runs first, so the dialog
            // closes on any outcome, including a null result.
            photoUpdateResult.observe(this@InfoPhotoFragment, Observer {
                hideLoading()
                it?.also {
                    when (it.second) {
                        // A null URL frees the slot, so the next pick can take it.
                        null -> selectedPhotos.remove(it.first)
                        else -> {
                            selectedPhotos[it.first]?.let { selectedImageView ->
                                ImageLoader.getInstance().loader.displayImage(it.second, selectedImageView, imageOptions)

                                when (selectedImageView) {
                                    photosOfLife -> {
                                        photosOfLifeLabel.visibility = View.GONE
                                    }
                                    landscapePhoto -> {
                                        landscapePhotoLabel.visibility = View.GONE
                                    }
                                }
                            }

                            // Runs only after a successful upload and uses the same two-slot check
                            // as chooseIcon's click listener.
                            chooseIcon.isSelected = selectedPhotos.size == 2
                        }
                    }
                }
            })
        }
    }

    override fun onVisibilityChanged(visible: Boolean) {}

    override fun createViewModel(): CompleteInfoViewModel = ViewModelUtils.obtainViewModelDefault(this, CompleteInfoViewModel::class.java)

    companion object {
        const val DEFAULT_PHOTO_INDEX = 0
    }
}
