/*
 * Shows a bottom-sheet dialog where the singer picks one of four audio effects, steps the pitch up
 * or down, and sets two volumes. Each change is written straight into the shared KTVCore state,
 * and the effect and mic volume also go to RadioImpl. onViewCreated binds the views, styles them,
 * wires the listeners, then calls changeTone(0) and changeMode so the screen matches KTVCore. The
 * original* fields record KTVCore when the fragment is constructed, and onDismiss compares them
 * with the final values to report one click per setting that changed.
 */
package com.km.kroom.ui.fragment

import android.content.DialogInterface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.km.kroom.KRoomCore
import com.km.kroom.game.KTVCore
import com.km.live.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.agora.RadioImpl
import com.quavovo.hsing.fragment.BaseBottomDialogFrament
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil

class KTVEffectsFragment : BaseBottomDialogFrament(), View.OnClickListener {

    companion object

    // Values captured when the dialog is created, compared on dismiss for reporting
    val originalMode = KTVCore.audioEffect

    /**
     * Compared in onDismiss with KTVCore.pitchShift; a later pitch change by any caller also
     * counts.
     */
    val originalTone = KTVCore.pitchShift

    val originalVocals = KTVCore.recordingVolume

    /**
     * Holds KTVCore.micVolume, which the seekBarAccompany listener writes, so onDismiss compares
     * it against micVolume.
     */
    val originalAccompany = KTVCore.micVolume

    /**
     * Each effect row has a clickable layout, a label and a select marker; all of these lateinit
     * views are bound in onViewCreated, and touching one earlier throws.
     */
    lateinit var layoutNormal: RelativeLayout
    lateinit var tvNormal: TextView
    lateinit var ivNormalSelect: ImageView

    lateinit var layoutKTV: RelativeLayout
    lateinit var tvKTV: TextView
    lateinit var ivKTVSelect: ImageView

    lateinit var layoutTheatre: RelativeLayout
    lateinit var tvTheatre: TextView
    lateinit var ivTheatreSelect: ImageView

    lateinit var layoutFar: RelativeLayout
    lateinit var tvFar: TextView
    lateinit var ivFarSelect: ImageView

    lateinit var tvUpAndDown: TextView
    lateinit var tvReduce: TextView
    lateinit var tvTone: TextView
    lateinit var tvAdd: TextView

    lateinit var seekBarVocals: SeekBar
    lateinit var tvVocals: TextView
    lateinit var seekBarAccompany: SeekBar
    lateinit var tvAccompany: TextView

    /**
     * Passes the step to KTVCore.adjustPitch, then reads pitchShift back, so any limit KTVCore
     * applies shows in the label. At -6 or below, reduce is disabled; at 6 or above, add is
     * disabled. For example, a pitch of 5 plus one step gives 6, which greys out add. A delta of 0
     * only refreshes the label and buttons.
     */
    fun changeTone(delta: Int) {
        KTVCore.adjustPitch(delta)
        tvTone.text = KTVCore.pitchShift.toString()
        val tone = KTVCore.pitchShift
        when {
            tone <= -6 -> {
                tvReduce.isEnabled=false
                tvAdd.isEnabled=true
            }
            tone >= 6 -> {
                tvReduce.isEnabled=true
                tvAdd.isEnabled=false
            }
            else -> {
                tvReduce.isEnabled=true
                tvAdd.isEnabled=true
            }
        }
    }

    /**
     * Hides the marker of the current effect before switching, so only one row stays checked. It
     * then stores the new value and sends it to RadioImpl. Values other than -1, 42, 46 and 90 are
     * still applied, but no marker changes.
     */
    fun changeMode(mode: Int) {
        when (KTVCore.audioEffect) {
            -1 -> ivNormalSelect.visibility = View.GONE
            42 -> ivKTVSelect.visibility = View.GONE
            46 -> ivTheatreSelect.visibility = View.GONE
            90 -> ivFarSelect.visibility = View.GONE
        }
        KTVCore.audioEffect = mode
        RadioImpl.getInstance().setAudioEffect(KTVCore.audioEffect)
        when (KTVCore.audioEffect) {
            -1 -> ivNormalSelect.visibility = View.VISIBLE
            42 -> ivKTVSelect.visibility = View.VISIBLE
            46 -> ivTheatreSelect.visibility = View.VISIBLE
            90 -> ivFarSelect.visibility = View.VISIBLE
        }
    }

    /**
     * Maps each effect row to its effect value and the reduce/add buttons to a pitch step of -1 or
     * +1. Any other id is ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.layoutNormal -> {
                changeMode(-1)
            }
            R.id.layoutKTV -> {
                changeMode(42)
            }
            R.id.layoutTheatre -> {
                changeMode(46)
            }
            R.id.layoutFar -> {
                changeMode(90)
            }
            R.id.tvReduce -> {
                changeTone(-1)
            }
            R.id.tvAdd -> {
                changeTone(1)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.kroom_fragment_ktv_effects, container, false)
    }

    /**
     * Each setting is checked on its own, so one dismiss can record up to four clicks. The effect
     * is reported by its new value, and the rest by their side of a fixed baseline.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (originalMode != KTVCore.audioEffect) {
            when (KTVCore.audioEffect) {
                -1 -> ReportUtil.recordClick(627)
                42 -> ReportUtil.recordClick(628)
                46 -> ReportUtil.recordClick(629)
                90 -> ReportUtil.recordClick(630)
            }
        }
        if (originalTone != KTVCore.pitchShift) {
            // The pitch is bucketed by sign: 0, raised, or lowered. For example, 0 → 3 records
            // 632.
            if (KTVCore.pitchShift == 0) {
                ReportUtil.recordClick(631)
            } else if (KTVCore.pitchShift > 0) {
                ReportUtil.recordClick(632)
            } else if (KTVCore.pitchShift < 0) {
                ReportUtil.recordClick(633)
            }
        }
        if (originalVocals != KTVCore.recordingVolume) {
            // The baseline here is 100, midway on the 0–200 bar. For example, 100 → 150 records
            // 635, and 150 → 100 records 634.
            if (KTVCore.recordingVolume == 100){
                ReportUtil.recordClick(634)
            }else if (KTVCore.recordingVolume > 100) {
                ReportUtil.recordClick(635)
            } else if (KTVCore.recordingVolume < 100) {
                ReportUtil.recordClick(636)
            }
        }
        if (originalAccompany != KTVCore.micVolume) {
            // The baseline here is 80 on the 0–100 bar. For example, 80 → 60 records 639.
            if (KTVCore.micVolume == 80){
                ReportUtil.recordClick(637)
            }else if (KTVCore.micVolume > 80) {
                ReportUtil.recordClick(638)
            } else if (KTVCore.micVolume < 80) {
                ReportUtil.recordClick(639)
            }
        }


    }

    /**
     * Binds every view with a non-null assertion, so a layout missing any of these ids crashes
     * here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val ivNormal = view.findViewById<ImageView>(R.id.ivNormal)
        ivNormalSelect = view.findViewById<ImageView>(R.id.ivNormalSelect)!!
        tvNormal = view.findViewById<TextView>(R.id.tvNormal)!!
        layoutNormal = view.findViewById<RelativeLayout>(R.id.layoutNormal)!!
        val ivKTV = view.findViewById<ImageView>(R.id.ivKTV)!!
        ivKTVSelect = view.findViewById<ImageView>(R.id.ivKTVSelect)!!
        tvKTV = view.findViewById<TextView>(R.id.tvKTV)!!
        layoutKTV = view.findViewById<RelativeLayout>(R.id.layoutKTV)!!
        val ivTheatre = view.findViewById<ImageView>(R.id.ivTheatre)!!
        ivTheatreSelect = view.findViewById<ImageView>(R.id.ivTheatreSelect)!!
        tvTheatre = view.findViewById<TextView>(R.id.tvTheatre)!!
        layoutTheatre = view.findViewById<RelativeLayout>(R.id.layoutTheatre)!!
        val ivFar = view.findViewById<ImageView>(R.id.ivFar)!!
        ivFarSelect = view.findViewById<ImageView>(R.id.ivFarSelect)!!
        tvFar = view.findViewById<TextView>(R.id.tvFar)!!
        layoutFar = view.findViewById<RelativeLayout>(R.id.layoutFar)!!

        tvUpAndDown = view.findViewById<TextView>(R.id.tvUpAndDown)!!
        tvReduce = view.findViewById<TextView>(R.id.tvReduce)!!
        tvTone = view.findViewById<TextView>(R.id.tvTone)!!
        tvAdd = view.findViewById<TextView>(R.id.tvAdd)!!


        tvVocals = view.findViewById<TextView>(R.id.tvVocals)!!
        seekBarVocals = view.findViewById<SeekBar>(R.id.seekBarVocals)!!
        tvAccompany = view.findViewById<TextView>(R.id.tvAccompany)!!
        seekBarAccompany = view.findViewById<SeekBar>(R.id.seekBarAccompany)!!


        // Labels are set from string resources through HSingApplication instead of from the
        // layout.
        tvNormal.text = HSingApplication.getStringRes(R.string.soundtrack)
        layoutNormal.setOnClickListener(this)
        tvKTV.text = HSingApplication.getStringRes(R.string.ktv)
        layoutKTV.setOnClickListener(this)
        tvTheatre.text = HSingApplication.getStringRes(R.string.theatre)
        layoutTheatre.setOnClickListener(this)
        tvFar.text = HSingApplication.getStringRes(R.string.far)
        layoutFar.setOnClickListener(this)
        tvUpAndDown.text = HSingApplication.getStringRes(R.string.ktv_up_and_down)
        tvVocals.text = HSingApplication.getStringRes(R.string.vocals)
        tvAccompany.text = HSingApplication.getStringRes(R.string.accompany)

        // Swaps which rounded side each button gets, so the pair still looks joined when Utils.isRtl()
        // flips the layout direction.
        if (Utils.isRtl()) {
            tvReduce.setBackgroundResource(R.drawable.shape_bg_white_p10_right_r24)
            tvAdd.setBackgroundResource(R.drawable.shape_bg_white_p10_left_r24)
        } else {
            tvReduce.setBackgroundResource(R.drawable.shape_bg_white_p10_left_r24)
            tvAdd.setBackgroundResource(R.drawable.shape_bg_white_p10_right_r24)
        }

        // Thumb is a circle: corner radius is half the size, e.g. 15 dp converted by ViewUtil.dp2px,
        // halved with integer division.
        val thumbSize = ViewUtil.dp2px(15f)
        val bgThumb = GradientDrawable()
        bgThumb.setColor(ContextCompat.getColor(context!!, R.color.pure_blue))
        bgThumb.setSize(thumbSize, thumbSize)
        bgThumb.setCornerRadius((thumbSize / 2).toFloat())

        seekBarAccompany.thumb = bgThumb

        // Each SeekBar gets its own GradientDrawable because a drawable instance keeps one set of
        // bounds and state, so two views sharing one would interfere.
        val bgThumb2 = GradientDrawable()
        bgThumb2.setColor(ContextCompat.getColor(context!!, R.color.pure_blue))
        bgThumb2.setSize(thumbSize, thumbSize)
        bgThumb2.setCornerRadius((thumbSize / 2).toFloat())
        seekBarVocals.thumb = bgThumb2

        // This placeholder is replaced by changeTone(0) at the end of this method.
        tvTone.text = "0"
        tvReduce.setOnClickListener(this)
        tvAdd.setOnClickListener(this)

        // The range is set before progress so values above 100 are not clamped. Progress is also
        // set before the listener is attached, so this initial value does not call
        // setRecordingVolume.
        seekBarVocals.max = 200
        seekBarVocals.progress = KTVCore.recordingVolume
        seekBarVocals.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Runs for every progress change, whether from the user or from code, because
                // fromUser is not checked.
                KTVCore.setRecordingVolume(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })

        // The progress is assigned before the listener is attached, so showing the stored volume
        // does not echo it back to KTVCore or RadioImpl.
        seekBarAccompany.max = 100
        seekBarAccompany.progress = KTVCore.micVolume
        seekBarAccompany.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                KTVCore.micVolume = progress
                // micVolume is always stored, but only sent to RadioImpl while KRoomCore is not
                // muted, so dragging while muted does not turn the mic back up.
                if (!KRoomCore.getInstance().isMuted) {
                    RadioImpl.getInstance().setMicVolume(KTVCore.micVolume)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })

        // Syncs the tone label and button states with the current pitch without shifting it.
        changeTone(0)
        // Calling changeMode with the current effect re-sends it to RadioImpl and shows its
        // marker, because hiding it first and then showing it leaves it visible.
        changeMode(KTVCore.audioEffect)
    }
}
