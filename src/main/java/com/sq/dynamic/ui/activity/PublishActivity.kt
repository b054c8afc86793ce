/*
 * Runs the screen for composing a post from photos, one recorded sound, a topic and a text
 * description, and passes the post to SoundBottleUtil.publishDynamic when the publish action is
 * tapped. onCreate binds the views and listeners and registers the activity as a SoundBottleUtil
 * callback. It then calls loadIntent, which restores a per-user draft file, fills the form from
 * intent extras, or opens the photo picker or song search through launchFromEntry. selectedPhotos,
 * soundInfo and the view model's topicLiveData hold the form state: updateState reads it to enable
 * publishing, and onBackPressed writes it into the draft file. SoundBottleUtil playback callbacks
 * drive the progress bar and the avatar animations, and onBottlePublished closes the screen after
 * a successful upload.
 */
package com.sq.dynamic.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.Menu
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.ActionMenuView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.donkingliang.imageselector.utils.ImageSelector
import com.donkingliang.imageselector.utils.VersionUtils
import com.google.gson.reflect.TypeToken
import com.km.base.ui.BaseViewModelActivity
import com.km.base.ui.adapter.BaseRecyAdapter
import com.km.live.R
import com.sq.base.ui.activity.PreviewImageActivity
import com.sq.config.EnvConfig
import com.sq.dynamic.contract.PublishViewModel
import com.sq.dynamic.entity.TopicInfo
import com.sq.dynamic.ui.adapter.PublishPhotoSelectAdapter
import com.sq.dynamic.ui.fragment.TopicDialogFragment
import com.sq.image.ImageLoader
import com.sq.record.entity.RecordMusicInfo
import com.sq.view.SqSvgaImageView
import com.sq.viewmodel.ViewModelUtils
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.SearchRecomActivity
import com.quavovo.hsing.model.DynamicItem
import com.quavovo.hsing.model.SoundBottleItem
import com.quavovo.hsing.task.ThreadPool
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.utils.ButtonUtils
import com.quavovo.hsing.utils.EmojiUtil
import com.quavovo.hsing.utils.FileUtil
import com.quavovo.hsing.utils.InputMethodUtils
import com.quavovo.hsing.utils.KeyboardUtil
import com.quavovo.hsing.utils.NewUserInfoUtil
import com.quavovo.hsing.utils.PhotoInfo
import com.quavovo.hsing.utils.PhotoUtil
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.SoundBottleUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil
import com.quavovo.hsing.utils.gson.JsonParser
import com.quavovo.hsing.views.EmojiLayout
import com.quavovo.hsing.views.RcConfirmDialog
import com.quavovo.hsing.views.RoundImageView
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.ArrayList
import java.util.Properties

/**
 * 发布新帖
 *
 */
class PublishActivity : BaseViewModelActivity<PublishViewModel>(), SoundBottleUtil.OnSoundBottleCallback {

    /**
     * Every lateinit view here is bound in onCreate before loadIntent runs, so reading one from a
     * field initializer or before setContentView throws UninitializedPropertyAccessException.
     */
    private lateinit var chatBottombarEmojiLayout: View
    private lateinit var action: ActionMenuView
    private lateinit var recyclerview: RecyclerView
    private lateinit var svgaPlaying: SqSvgaImageView
    private lateinit var pbPlaying: ProgressBar
    private lateinit var lavFromUserAvater: SqSvgaImageView
    private lateinit var rivFromUserAvater: RoundImageView
    private lateinit var rlFromUserAvater: RelativeLayout
    private lateinit var lavUserAvater: SqSvgaImageView
    private lateinit var rivUserAvater: RoundImageView
    private lateinit var rlUserAvater: RelativeLayout
    private lateinit var llAvatar: FrameLayout
    private lateinit var tvSoundDesc: TextView
    private lateinit var ivPlayStatus: ImageView
    private lateinit var tvDeleSound: ImageView
    private lateinit var layoutSound: LinearLayout
    private lateinit var editDesc: EditText
    private lateinit var rlLyaout: FrameLayout
    private lateinit var tvTopic: TextView
    private lateinit var tvTopicNum: TextView
    private lateinit var tvPhoto: TextView
    private lateinit var tvSoundSelect: TextView
    private lateinit var ivEmoji: ImageView
    private lateinit var rootLayout: LinearLayout
    /**
     * Character cap for the description: 500 when EnvConfig.getAreaType() is 0 and 1000 for any
     * other area. afterTextChanged cuts the text to this length and shows the counter once the
     * text passes half of it (250 or 500).
     */
    private val maxLength = if (EnvConfig.getAreaType() == 0) 500 else 1000
    /**
     * Read once when the activity is built; onKeyboardShown subtracts the keyboard height from it
     * to size rootLayout.
     */
    private val screenHeight = ViewUtil.getScreenHeight()

    /**
     * Set only in onActivityResult for REQUEST_CODE_SEARCH_MUSIC. onResume then finishes the
     * screen if soundInfo is still null, and otherwise clears the flag.
     */
    private var returnedFromSearch: Boolean = false

    /**
     * 发布
     */
    private var publishView: TextView? = null

    /**
     * 上传图片
     */
    private val photoAdapter = PublishPhotoSelectAdapter()
    /**
     * The list the adapter is always given. It is cleared and refilled by draft loading, by the
     * PARAM_IMGES extra and by picker results. Publishing and preview each get a copy of it.
     */
    private val selectedPhotos = ArrayList<PhotoInfo>()
    /**
     * Null means no sound is attached. Any non-null value enables publishing and disables
     * tvSoundSelect in updateState, and the delete dialog sets it back to null.
     */
    private var soundInfo: RecordMusicInfo? = null
    /**
     * Loaded once with the application context. onProgress starts this one on rlFromUserAvater and
     * userAnimation on rlUserAvater when the active avatar switches.
     */
    private var fromAnimation: Animation =
            AnimationUtils.loadAnimation(HSingApplication.getInstance(), R.anim.recommend_play_from)
    private var userAnimation: Animation =
            AnimationUtils.loadAnimation(HSingApplication.getInstance(), R.anim.recommend_play_user)
    /**
     * The last topic dialog shown. The topicLiveData observer dismisses it whenever a topic value
     * arrives, whether a topic or null.
     */
    private var topicFragment: TopicDialogFragment? = null

    companion object {
        /**
         * 发布动态是选择音乐
         */
        const val REQUEST_CODE_SEARCH_MUSIC = 102

        /**
         * 上传图片参数
         */
        const val PARAM_IMGES = "param_imges"

        /**
         * 录制的音乐信息
         */
        const val PARAM_SOUND = "param_sound"

        /**
         * 话题
         */
        const val PARAM_TOPIC_INFO = "param_topic_info"

        /**
         * 动态的入口
         */
        const val PARAM_FROM = "param_from"
        /**
         * Sets PARAM_FROM, which makes loadIntent look for a saved draft first and, if there is
         * none or it fails to load, pass this value to launchFromEntry.
         */
        fun launch(context: Context, from: Int) {
            ActivityUtil.startActivitySafely(
                    context,
                    Intent(context, PublishActivity::class.java)
                            .putExtra(PARAM_FROM, from)
            )
        }

        /**
         * Publishes on the topic topicInfo; from picks the entry as in launchFromEntry.
         */
        fun start(context: Context, topicInfo: TopicInfo, from: Int) {
            // Both extras are set, so loadIntent takes the PARAM_FROM path, and this topic
            // replaces any topic stored in a draft.
            ActivityUtil.startActivitySafely(
                    context,
                    Intent(context, PublishActivity::class.java)
                            .putExtra(PARAM_TOPIC_INFO, topicInfo)
                            .putExtra(PARAM_FROM, from)
            )
        }

        fun launchWithSound(context: Context, recordMusicInfo: RecordMusicInfo) {
            // PARAM_FROM is not set, so loadIntent skips the draft and entry flows and shows the
            // sound row at once if the recordPath file exists.
            ActivityUtil.startActivitySafely(
                    context,
                    Intent(context, PublishActivity::class.java)
                            .putExtra(PARAM_SOUND, recordMusicInfo)
            )
        }
    }

    /**
     *
     * 1-选择图片
     *
     * 2-选择音乐
     *
     * 3-按话题的类型选择音乐或图片
     */
    private fun launchFromEntry(type: Int) {
        // Any type other than 1, 2 or 3 opens nothing and leaves an empty form.
        when (type) {
            1 -> {
                // Request code 101 means that cancelling the picker closes the whole screen in
                // onActivityResult. The hint request below uses the arguments "0","0".
                openImageSelector(101)
                (viewModel as PublishViewModel).loadPublicSongTxt("0", "0")
            }
            2 -> {
                // Started for a result so that onActivityResult sets returnedFromSearch. If no
                // sound is attached when the screen resumes, onResume finishes it.
                ActivityUtil.startActivityForResult(
                        this,
                        Intent(
                                this,
                                SearchRecomActivity::class.java
                        ),
                        REQUEST_CODE_SEARCH_MUSIC
                )
                (viewModel as PublishViewModel).loadPublicSongTxt("1", "0")
            }
            3 -> {
                // Topic entry: the topic is posted to topicLiveData, which updates tvTopic through
                // the observer, and hint text is requested with its tpid. Nothing happens if the
                // extra is absent or null.
                if (intent.hasExtra(PARAM_TOPIC_INFO)) {
                    val topic = intent.getParcelableExtra<TopicInfo>(PARAM_TOPIC_INFO)
                    if (topic != null) {
                        (viewModel as PublishViewModel).topicLiveData.postValue(topic)
                        (viewModel as PublishViewModel).loadPublicSongTxt("2", topic.tpid)
                        // feed_type is a string: "0" opens song search, "1" opens the photo picker
                        // with request 101, and any other value opens neither.
                        when (topic.feed_type) {
                            0.toString() -> {
                                ActivityUtil.startActivityForResult(
                                        this,
                                        Intent(
                                                this,
                                                SearchRecomActivity::class.java
                                        ),
                                        REQUEST_CODE_SEARCH_MUSIC
                                )
                            }
                            1.toString() -> {
                                openImageSelector(101)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * isNewIntent is true only when called from onNewIntent. In that case a sound extra records a
     * click instead of requesting hint text, and a topic extra requests no hint text.
     */
    private fun loadIntent(intent: Intent?, isNewIntent: Boolean) {
        // Gives the adapter a list before anything reads it. A non-empty list is left alone, so a
        // new intent without photos keeps the ones already picked.
        if (photoAdapter.data == null || photoAdapter.data.isEmpty()) {
            photoAdapter.setData(ArrayList())
        }
        if (intent != null) {
            // Entries that carry PARAM_FROM try the draft first. The draft file is named after the
            // user id plus ".data", so each user has at most one draft, the same file
            // onBackPressed writes.
            if (intent.hasExtra(PARAM_FROM)) {
                // A missing value defaults to 1, the photo entry.
                val type = intent.getIntExtra(PARAM_FROM, 1)
                val path = FileUtil.dynamicPath()
                val item =
                        File(path, HSingApplication.getInstance().getUid().toString() + ".data")
                // The draft is parsed on a ThreadPool thread. The photo list, sound row, text and
                // publish state are then applied inside the runOnUiThread block below.
                if (item.exists()) {
                    // 读取草稿
                    ThreadPool.getInstance().execute {
                        var input: FileInputStream? = null
                        try {
                            // For the photo entry, the hint request with "0","0" is still sent
                            // even though the draft replaces the picker.
                            if (type == 1) {
                                (viewModel as PublishViewModel).loadPublicSongTxt("0", "0")
                            }
                            input = FileInputStream(item)
                            val prop = Properties()
                            prop.load(input)
                            val imagesJson = prop.getProperty("pro_images", "")
                            // Cleared first, so the draft's photos replace any that were in memory
                            // instead of adding to them.
                            selectedPhotos.clear()
                            if (imagesJson != null) {
                                val list = JsonParser.fromJson<List<PhotoInfo>>(
                                        imagesJson,
                                        object : TypeToken<List<PhotoInfo>>() {}.type
                                )
                                if (list != null) {
                                    // A stored photo is kept only if it still resolves. When
                                    // VersionUtils.a() holds and the path is outside the app's
                                    // package directory, PhotoUtil.getImageUri must return a Uri
                                    // for it. Otherwise the file must exist on disk.
                                    for (item in list) {
                                        if (VersionUtils.a()) {
                                            if (!item.path.contains(HSingApplication.getInstance().packageName)) {
                                                if (PhotoUtil.getImageUri(item.path) != null)
                                                    selectedPhotos.add(item)
                                                continue
                                            }
                                        }
                                        if (File(item.path).exists()) selectedPhotos.add(item)
                                    }
                                }
                            }
                            val musicJson = prop.getProperty("pro_music")
                            if (musicJson != null) {
                                val music =
                                        JsonParser.fromJson(musicJson, RecordMusicInfo::class.java)
                                // A stored sound is dropped if it failed to parse, has songId of 0
                                // or less, has an empty recordPath, or its recording file no
                                // longer exists. For example, songId 0 leaves soundInfo null.
                                if (music == null || music.songId <= 0 ||
                                        TextUtils.isEmpty(music.recordPath) ||
                                        !File(music.recordPath).exists()
                                ) {
                                    soundInfo = null
                                } else {
                                    soundInfo = music
                                    // Models 2 and 3 show the avatar row: the current user's
                                    // avatar in rivUserAvater and the sound's userAvatar in
                                    // rivFromUserAvater. Other models hide the row.
                                    if (music.model == 2 ||
                                            music.model == 3
                                    ) {
                                        llAvatar.visibility = View.VISIBLE
                                        val user = NewUserInfoUtil.getInstance().getCurrentUserInfo()
                                        ImageLoader.getInstance()
                                                .loader.displayImage(user.avatar, rivUserAvater)
                                        ImageLoader.getInstance().loader.displayImage(
                                                soundInfo!!.userAvatar,
                                                rivFromUserAvater
                                        )
                                    } else {
                                        llAvatar.visibility = View.GONE
                                    }
                                }
                            }
                            // A topic from the intent takes priority over the draft's. The draft
                            // topic is restored only when its tpid parses to a number above 0, so
                            // a tpid of "0" is dropped.
                            if (this@PublishActivity.intent.hasExtra(PARAM_TOPIC_INFO)) {
                                val topic = this@PublishActivity.intent.getParcelableExtra<TopicInfo>(
                                        PARAM_TOPIC_INFO
                                )
                                if (topic != null) {
                                    (viewModel as PublishViewModel).topicLiveData.postValue(topic)
                                    (viewModel as PublishViewModel).loadPublicSongTxt(
                                            "2",
                                            topic.tpid
                                    )
                                }
                            } else {
                                val topicJson = prop.getProperty("pro_topic")
                                if (topicJson != null) {
                                    val topic = JsonParser.fromJson(
                                            topicJson,
                                            TopicInfo::class.java
                                    )
                                    if (topic != null && Utils.parseIntSafe(
                                                    topic.tpid
                                            ) > 0
                                    ) {
                                        (viewModel as PublishViewModel).topicLiveData.postValue(
                                                topic
                                        )
                                    }
                                }
                            }
                            val desc = prop.getProperty("pro_desc")
                            // The file is deleted only after everything above has been read, so a
                            // draft is restored once. If reading throws earlier, the file stays on
                            // disk and the catch block runs the entry flow.
                            item.delete()
                            runOnUiThread {
                                photoAdapter.setData(selectedPhotos)
                                // The sound row is shown only when soundInfo has a recording file
                                // that still exists. Its label joins name and artist as "%s-%s",
                                // for example "Song-Singer".
                                if (soundInfo == null || TextUtils.isEmpty(
                                                soundInfo!!.recordPath
                                        ) ||
                                        !File(soundInfo!!.recordPath).exists()
                                ) {
                                    layoutSoundView().visibility = View.GONE
                                } else {
                                    layoutSoundView().visibility = View.VISIBLE
                                    tvSoundDesc.text = Utils.formatString(
                                            "%s-%s",
                                            soundInfo?.name,
                                            soundInfo?.artist
                                    )
                                }
                                // Draft text is run through EmojiUtil.replaceEmojiText with size 18 so
                                // emoji codes show as images again.
                                editDescView().setText(EmojiUtil.replaceEmojiText(this, desc, 18))
                                // Needed here because the updateState call at the end of
                                // loadIntent runs right away, before this background read has
                                // finished.
                                updateState()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // Any parse or I/O failure in the draft falls back to the normal entry
                            // flow for the same type.
                            launchFromEntry(type)
                        } finally {
                            // Closes the stream whether reading succeeded or failed, including
                            // when the stream was never opened and input is still null.
                            FileUtil.closeable(input)
                        }
                    }
                } else {
                    // No draft file exists, so the entry chosen by PARAM_FROM starts directly.
                    launchFromEntry(type);
                }
            } else {
                // Without PARAM_FROM, the extras are applied directly. PARAM_IMGES replaces the
                // current photos only when the list is non-null.
                if (intent.hasExtra(PARAM_IMGES)) {
                    val photos = intent.getParcelableArrayListExtra<PhotoInfo>(PARAM_IMGES)
                    if (photos != null) {
                        selectedPhotos.clear()
                        selectedPhotos.addAll(photos)
                        photoAdapter.setData(selectedPhotos)
                    }
                }
                if (intent.hasExtra(PARAM_SOUND)) {
                    val music = intent.getParcelableExtra<RecordMusicInfo>(PARAM_SOUND)
                    soundInfo = music
                    if (music != null && !TextUtils.isEmpty(music.recordPath) &&
                            File(music.recordPath).exists()
                    ) {
                        layoutSoundView().visibility = View.VISIBLE
                        tvSoundDesc.text = Utils.formatString("%s-%s", music.name, music.artist)
                        // On the first load, hint text is requested with "1","0". When the sound
                        // arrives through onNewIntent, a click is recorded instead.
                        if (!isNewIntent) {
                            (viewModel as PublishViewModel).loadPublicSongTxt("1", "0")
                        } else {
                            ReportUtil.recordClick(785)
                        }
                        // Same avatar row rule as the draft path: models 2 and 3 show both
                        // avatars, and any other model hides the row.
                        if (soundInfo?.model == 2 ||
                                soundInfo?.model == 3
                        ) {
                            llAvatar.visibility = View.VISIBLE
                            val user = NewUserInfoUtil.getInstance().getCurrentUserInfo()
                            ImageLoader.getInstance()
                                    .loader.displayImage(user.avatar, rivUserAvater)
                            ImageLoader.getInstance()
                                    .loader.displayImage(soundInfo!!.userAvatar, rivFromUserAvater)
                        } else {
                            llAvatar.visibility = View.GONE
                        }
                    } else {
                        layoutSoundView().visibility = View.GONE
                    }
                }
                // Also covers intents with no PARAM_SOUND at all, so the row stays hidden until a
                // sound is attached.
                if (soundInfo == null) {
                    layoutSoundView().visibility = View.GONE
                }
                // Set synchronously with value because loadIntent runs on the main thread. A null
                // topic extra clears tvTopic through the observer, and hint text is requested only
                // on the first load.
                if (intent.hasExtra(PARAM_TOPIC_INFO)) {
                    val topic = intent.getParcelableExtra<TopicInfo>(PARAM_TOPIC_INFO)
                    (viewModel as PublishViewModel).topicLiveData.value = topic
                    val value = (viewModel as PublishViewModel).topicLiveData.value
                    if (value != null && !isNewIntent) {
                        (viewModel as PublishViewModel).loadPublicSongTxt("2", value.tpid)
                    }
                }
            }
        }
        // Runs immediately. On the draft path it sees the state from before the background read,
        // which updates the button again when done.
        updateState()
    }

    /**
     * Binds every view first, then wires the listeners and observers, and only then calls
     * loadIntent, because loading touches these views and LiveData.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dynamic_activity_publish)
        action = findViewById(R.id.action)
        recyclerview = findViewById(R.id.recyclerview)
        svgaPlaying = findViewById(R.id.svga_playing)
        pbPlaying = findViewById(R.id.pb_playing)
        lavFromUserAvater = findViewById(R.id.lav_from_user_avater)
        rivFromUserAvater = findViewById(R.id.riv_from_user_avater)
        rlFromUserAvater = findViewById(R.id.rl_from_user_avater)
        lavUserAvater = findViewById(R.id.lav_user_avater)
        rivUserAvater = findViewById(R.id.riv_user_avater)
        rlUserAvater = findViewById(R.id.rl_user_avater)
        llAvatar = findViewById(R.id.ll_avatar)
        tvSoundDesc = findViewById(R.id.tvSoundDesc)
        ivPlayStatus = findViewById(R.id.ivPlayStatus)
        tvDeleSound = findViewById(R.id.tvDeleSound)
        layoutSound = findViewById(R.id.layoutSound)
        editDesc = findViewById(R.id.editDesc)
        val scrollLayout = findViewById<NestedScrollView>(R.id.scrollLayout)
        rlLyaout = findViewById(R.id.rlLyaout)
        tvTopic = findViewById(R.id.tvTopic)
        tvTopicNum = findViewById(R.id.tvTopicNum)
        tvPhoto = findViewById(R.id.tvPhoto)
        tvSoundSelect = findViewById(R.id.tvSoundSelect)
        ivEmoji = findViewById(R.id.ivEmoji)
        val pager = findViewById<ViewPager>(R.id.chat_bottombar_page)
        val pagerPointerLayet =
                findViewById<LinearLayout>(R.id.chat_bottombar_pointer_layout)
        rootLayout = findViewById<LinearLayout>(R.id.rootLayout)
        chatBottombarEmojiLayout = findViewById(R.id.chatBottombarEmojiLayout)
        initTitle(R.string.release_news, true)
        editDesc.hint = HSingApplication.getStringRes(R.string.dynamic_publish_desc)
        tvTopic.hint = HSingApplication.getStringRes(R.string.add_topic)
        tvPhoto.text = HSingApplication.getStringRes(R.string.add_pictures)
        // Starts as selected with no photos. From then on updateState keeps it selected only while
        // fewer than nine photos are chosen.
        tvPhoto.isSelected = true
        tvSoundSelect.text = HSingApplication.getStringRes(R.string.add_sound)
        recyclerview.adapter = photoAdapter
        recyclerview.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        photoAdapter.setData(ArrayList<PhotoInfo>())
        // Both avatar overlays load the same SVGA asset. onProgress and setPlaybackState start,
        // stop and show them.
        lavFromUserAvater.setFromAssets("svga/yinbo/dynamic.svga")
        lavUserAvater.setFromAssets("svga/yinbo/dynamic.svga")
        // Tapping the field, or its container below, closes the emoji panel, unselects the emoji
        // icon and brings up the keyboard.
        editDesc.setOnClickListener {
            emojiLayoutView().visibility = View.GONE
            ivEmojiView().setSelected(false)
            InputMethodUtils.showSoftInput(editDescView())
        }
        rlLyaout.setOnClickListener {
            emojiLayoutView().visibility = View.GONE
            ivEmojiView().setSelected(false)
            InputMethodUtils.showSoftInput(editDescView())
        }
        // If the emoji panel is open, this closes it. Otherwise the keyboard is hidden first and
        // the panel is shown 60 ms later through the icon's post queue.
        ivEmoji.setOnClickListener {
            if (emojiLayoutView().visibility == View.VISIBLE) {
                emojiLayoutView().visibility = View.GONE
                ivEmojiView().setSelected(false)
            } else {
                InputMethodUtils.hideSoftInput(editDescView())
                ivEmojiView().postDelayed({
                    ivEmojiView().setSelected(true)
                    emojiLayoutView().visibility = View.VISIBLE
                }, 60)
            }
        }
        // Resizes rootLayout around the keyboard. Hidden means MATCH_PARENT; shown means
        // screenHeight - pHeight, for example 2340 - 900 = 1440 px.
        KeyboardUtil(this).setKeyboardChangeListener(
                object : KeyboardUtil.KeyboardChangeListener {
                    override fun hideInputBar() {
                        val rootParams = rootLayoutView().layoutParams
                        rootParams.height = LinearLayout.LayoutParams.MATCH_PARENT
                        rootLayoutView().layoutParams = rootParams
                    }

                    override fun onKeyboardShown(pHeight: Int) {
                        val rootParams = rootLayoutView().layoutParams
                        rootParams.height = screenHeight - pHeight
                        rootLayoutView().layoutParams = rootParams
                    }
                })
        tvPhoto.setOnClickListener {
            InputMethodUtils.hideSoftInput(editDescView())
            emojiLayoutView().visibility = View.GONE
            ivEmojiView().setSelected(false)
            // Nine is the photo limit. At nine or more, a message is shown and the picker is not
            // opened.
            if (selectedPhotos.size >= 9) {
                showMessageRes(R.string.add_more_than_nine_photos)
                ReportUtil.recordClick(780)
                return@setOnClickListener
            }
            ReportUtil.recordClick(778)
            // Request 100: a cancelled pick returns without changing the screen, unlike 101.
            openImageSelector(100)
        }
        // The sound button is hidden when EnvConfig.getAreaType() is 3.
        tvSoundSelect.visibility =
                if (EnvConfig.getAreaType() != 3) View.VISIBLE else View.GONE
        tvSoundSelect.setOnClickListener {
            InputMethodUtils.hideSoftInput(editDescView())
            emojiLayoutView().visibility = View.GONE
            ivEmojiView().setSelected(false)
            // Started without a result request, so returnedFromSearch is not set on this path,
            // unlike the entry flows.
            ActivityUtil.startActivitySafely(
                    this,
                    Intent(
                            this,
                            SearchRecomActivity::class.java
                    )
            )
            ReportUtil.recordClick(784)
        }
        // The negative button has an empty handler. The positive one hides the sound row, clears
        // soundInfo, stops playback and updates the button states.
        tvDeleSound.setOnClickListener {
            val dialog = RcConfirmDialog(this).apply {
                setTitle(HSingApplication.getStringRes(R.string.delete_the_sound))
                setTitleGravity(Gravity.CENTER)
                setNegativeButton(
                        HSingApplication.getStringRes(R.string.think)
                ) { _, _ ->
                }
                setPositiveButton(
                        HSingApplication.getStringRes(R.string.confirm)
                ) { _, _ ->
                    layoutSoundView().visibility = View.GONE
                    soundInfo = null
                    stopPlay()
                    updateState()
                    ReportUtil.recordClick(786)
                }
            }
            dialog.show()
        }
        // Does nothing without a sound. Otherwise it switches between startPlay on the recording
        // path and stopPlay.
        ivPlayStatus.setOnClickListener {
            if (soundInfo != null) {
                if (isPlaying()) {
                    stopPlay()
                } else {
                    startPlay(soundInfo!!.recordPath)
                }
            }
        }
        photoAdapter.onItemClickListener = object : BaseRecyAdapter.OnItemClickListener {
            override fun onItemClick(
                    adapter: BaseRecyAdapter<Any, RecyclerView.ViewHolder>,
                    view: View,
                    position: Int
            ) {
                // The delete icon removes that photo. The adapter gets the list again only if
                // something was removed, and updateState runs in either case.
                if (view.id == R.id.ivDelete) {
                    if (selectedPhotos.remove(photoAdapter.getItem(position) as PhotoInfo?)) {
                        photoAdapter.setData(selectedPhotos)
                    }
                    updateState()
                } else {
                    // A position with no PhotoInfo opens the picker with request 100. This is the
                    // same path as tvPhoto but without its nine-photo check.
                    val item = photoAdapter.getItem(position) as PhotoInfo?
                    if (item == null) {
                        InputMethodUtils.hideSoftInput(editDescView())
                        emojiLayoutView().visibility = View.GONE
                        ivEmojiView().setSelected(false)
                        openImageSelector(100)
                        ReportUtil.recordClick(777)
                    } else if (selectedPhotos.isNotEmpty()) {
                        // The preview gets a copy through the static pendingPhotos, plus the
                        // tapped position as "photo_position", so later edits here leave the
                        // preview's list unchanged.
                        PreviewImageActivity.pendingPhotos =
                                java.util.ArrayList(selectedPhotos)
                        ActivityUtil.startActivitySafely(
                                this@PublishActivity,
                                Intent(
                                        this@PublishActivity,
                                        PreviewImageActivity::class.java
                                )
                                        .putExtra(
                                                "photo_position",
                                                position
                                        )
                        )
                    }
                }
            }
        }
        editDesc.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
            ) {
            }

            override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
            ) {
            }

            // Each deletion changes the text and runs this method again. For example, pasting up
            // to 520 with a cap of 500 cuts characters 500 to 519 and the next pass finds 500.
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    if (s.length > maxLength) {
                        val content = s.toString()
                        // When the trimmed text ends with "]", a DEL key press is sent to the
                        // field instead of cutting at maxLength.
                        if (content.trim().endsWith("]")) {
                            val event = KeyEvent(
                                    KeyEvent.ACTION_DOWN,
                                    KeyEvent.KEYCODE_DEL
                            )
                            editDescView().onKeyDown(KeyEvent.KEYCODE_DEL, event)
                        } else {
                            s.delete(maxLength, s.length)
                        }
                        ReportUtil.recordClick(783)
                    }
                    // The counter appears after half the cap. With 500, 251 characters show
                    // "251/500 ", and it becomes selected once 15 or fewer remain, at 485.
                    if (s.length.toFloat() > maxLength / 2f) {
                        tvTopicNumView().visibility = View.VISIBLE
                        tvTopicNumView().text = s.length.toString() + "/" + maxLength + " "
                        tvTopicNumView().isSelected = maxLength - s.length <= 15
                    } else {
                        tvTopicNumView().visibility = View.GONE
                    }
                }
                // Called after every edit, so clearing the text can disable publishing when there
                // are no photos and no sound.
                updateState()
            }
        })
        // Found by the same id as chatBottombarEmojiLayout and attached to editDesc.
        val emojiLayout = findViewById<EmojiLayout>(R.id.chatBottombarEmojiLayout)
        emojiLayout.setEditText(editDesc)
        // A new dialog is created on each tap and stored, so the topic observer can dismiss it
        // once a topic is posted.
        tvTopic.setOnClickListener {
            ReportUtil.recordClick(781)
            val fragment = TopicDialogFragment()
            fragment.show(supportFragmentManager, "topic")
            topicFragment = fragment;
        }
        //话题选择
        (viewModel as PublishViewModel).topicLiveData.observe(this, object : Observer<Any?> {
            // A null topic clears and unselects tvTopic. A topic shows its tp_name and records a
            // click. Any open topic dialog is then dismissed.
            override fun onChanged(t: Any?) {
                val topic = t as TopicInfo?
                if (topic == null) {
                    tvTopicView().isSelected = false
                    tvTopicView().text = null
                }
                if (topic != null) {
                    tvTopicView().isSelected = true
                    tvTopicView().text = topic.tp_name
                    ReportUtil.recordClick(782)
                }
                topicFragment?.dismissAllowingStateLoss()
            }
        })
        //输入框提示文案
        (viewModel as PublishViewModel).txtLiveData.observe(this, object : Observer<Any?> {
            // Only a non-null text replaces the description hint, so a null keeps the previous
            // hint.
            override fun onChanged(t: Any?) {
                val text = t as String?
                if (text != null) {
                    editDescView().hint = text
                }
            }
        })
        // Registered before loadIntent. It is removed again in both finish and onDestroy.
        SoundBottleUtil.getInstance().addCallback(this)
        // Called last, so every view, listener and observer above is already in place.
        loadIntent(intent, false);
    }

    /**
     * Rebuilds the action menu each time and binds publishView again. updateState then applies the
     * current enabled state to the new view.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        action.menu.clear()
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_action_view, action.menu)
        val itemPlay = action.menu.findItem(R.id.action_title)
        publishView = itemPlay.actionView.findViewById(R.id.actionRight)
        publishView?.setText(HSingApplication.getStringRes(R.string.publish))
        publishView?.setOnClickListener {
            // Clicks on the same view id in quick succession are ignored. The loading dialog
            // cannot be cancelled until onBottlePublished hides it.
            if (!ButtonUtils.isFastDoubleClick(publishView?.id ?: 0)) {
                showLoading()
                loadingDialog.setCanceledOnTouchOutside(false)
                loadingDialog.setCancelable(false)
                // Publishes a copy of the photos, the current text and the current topic. The
                // outcome arrives in onBottlePublished.
                val photos = ArrayList<PhotoInfo>()
                photos.addAll(selectedPhotos)
                SoundBottleUtil.getInstance().publishDynamic(
                        soundInfo,
                        photos,
                        editDescView().text.toString(),
                        (viewModel as PublishViewModel).topicLiveData.value
                )
            }
        }
        updateState()
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * ViewModelUtils builds the PublishViewModel that the rest of the class reaches by casting
     * viewModel.
     */
    override fun createViewModel(): PublishViewModel {
        return ViewModelUtils.obtainViewModelDefault(this, PublishViewModel::class.java)
    }

    /**
     * Returning from song search with no sound closes the screen. Otherwise the flag is cleared
     * and, 100 ms later, a click on the field closes the emoji panel and shows the keyboard.
     */
    override fun onResume() {
        super.onResume()
        if (returnedFromSearch && soundInfo == null) {
            finish()
        } else {
            returnedFromSearch = false
            editDesc.postDelayed({
                editDescView().callOnClick()
            }, 100)
        }
    }

    /**
     * Publishing is enabled when there is a sound, at least one photo, or non-empty text. Before
     * onPrepareOptionsMenu runs, only the two buttons below are updated.
     */
    private fun updateState() {
        if (publishView != null) {
            if (soundInfo != null) {
                publishView?.isEnabled = true
            } else if (selectedPhotos.isNotEmpty()) {
                publishView?.isEnabled = true
            } else if (editDesc.text.length > 0) {
                publishView?.isEnabled = true
            } else {
                publishView?.isEnabled = false
            }
        }
        // Selected while fewer than nine photos are chosen. The sound button is disabled once a
        // sound is attached.
        tvPhoto.isSelected = selectedPhotos.size < 9
        tvSoundSelect.isEnabled = soundInfo == null
    }

    /**
     *
     * @param requestCode 100-添加图片 101-从入口打开，取消时关闭页面
     */
    private fun openImageSelector(requestCode: Int) {
        // The current paths are passed as the preselected set. The picker result then replaces the
        // whole list in onActivityResult.
        val selectedImages = ArrayList<String>()
        for (item in selectedPhotos) {
            selectedImages.add(item.path)
        }
        val builder = ImageSelector.ImageSelectorBuilder()
        val config = builder.a
        config.isCrop = false
        // Nine is the limit for the whole selection, including the preselected photos, which
        // matches the check in tvPhoto's listener.
        config.maxSelectCount = 9
        config.canPreview = true
        config.selected = selectedImages
        builder.a(this, requestCode)
    }

    /**
     * Ignores songId and path and switches the UI to the playing state on the main thread.
     */
    override fun onPlayStart(songId: Int, path: String?) {
        runOnUiThread {
            setPlaybackState(1)
        }
    }

    /**
     * Routes a stop to the reset branch of setPlaybackState on the main thread.
     */
    fun onPlayStop() {
        runOnUiThread {
            setPlaybackState(0)
        }
    }

    /**
     * A playback error resets the UI just like a stop.
     */
    override fun onError2(msg: String?, songId: Int, url: String?) {
        runOnUiThread {
            setPlaybackState(0)
        }
    }

    /**
     * Scales progress to 0 to 1000. For example, p 15000 of max 60000 gives 250. A max of 0 gives
     * Infinity or NaN, which toInt turns into Int.MAX_VALUE or 0.
     */
    override fun onProgress(p: Long, max: Long) {
        val position = (p.toFloat() / max * 1000f).toInt()
        runOnUiThread {
            if (soundInfo != null) {
                pbPlaying.progress = position
                // Only model 2 switches avatars. Once p passes fromDuration * 1000, for example
                // 12000 when fromDuration is 12, the current user's avatar becomes active.
                if (soundInfo!!.model == 2) {
                    if (p > soundInfo!!.fromDuration * 1000) { // 用户自己那句
                        // The visibility check makes the switch happen once per crossing instead
                        // of on every tick. The inactive avatar's container is moved back to index
                        // 0 and its overlay is hidden.
                        if (lavUserAvater.visibility != View.VISIBLE) {
                            lavUserAvater.visibility = View.VISIBLE
                            rlFromUserAvater.clearAnimation()
                            llAvatar.removeViewInLayout(rlFromUserAvater)
                            llAvatar.addView(rlFromUserAvater, 0)
                            lavFromUserAvater.d()
                            lavFromUserAvater.visibility = View.INVISIBLE
                            rlUserAvater.startAnimation(userAnimation)
                            lavUserAvater.startAnimation()
                        }
                    } else {
                        // Mirror of the branch above: before the threshold, the sound owner's
                        // avatar becomes active and the user's container moves to index 0.
                        if (lavFromUserAvater.visibility != View.VISIBLE) {
                            lavFromUserAvater.visibility = View.VISIBLE
                            rlUserAvater.clearAnimation()
                            llAvatar.removeViewInLayout(rlUserAvater)
                            llAvatar.addView(rlUserAvater, 0)
                            lavUserAvater.d()
                            lavUserAvater.visibility = View.INVISIBLE
                            rlFromUserAvater.startAnimation(fromAnimation)
                            lavFromUserAvater.startAnimation()
                        }
                    }
                }
            }
        }
    }

    /**
     * Lets the superclass stop the audio, then resets the indicator, progress and avatar overlays.
     */
    override fun stopPlay() {
        super.stopPlay()
        setPlaybackState(0)
    }

    /**
     * Natural end of playback resets the UI the same way as stopPlay.
     */
    override fun onCompletion2() {
        super.onCompletion2()
        setPlaybackState(0)
    }

    /**
     * @param state 1-播放中，其他-停止
     */
    private fun setPlaybackState(state: Int) {
        // Any value other than 1 takes the reset branch.
        if (1 == state) {
            svgaPlaying.startAnimation()
            ivPlayStatus.isSelected = true
        } else {
            // Stopping resets the progress and hides both avatar animations. onPlayStop,
            // onError2, stopPlay and onCompletion2 all end here.
            svgaPlaying.stopAnimation(svgaPlaying.clearsAfterStop)
            pbPlaying.progress = 0
            ivPlayStatus.isSelected = false
            lavFromUserAvater.stopAnimation(lavFromUserAvater.clearsAfterStop)
            lavFromUserAvater.visibility = View.GONE
            lavUserAvater.stopAnimation(lavUserAvater.clearsAfterStop)
            lavUserAvater.visibility = View.GONE
        }
    }

    /**
     * This and the four callbacks below have empty bodies, so those SoundBottleUtil events are
     * ignored on this screen.
     */
    override fun onSongOperated(state: Boolean, position: Int, songId: Any?) {
    }

    override fun onSongDeleted(state: Boolean, position: Int, dynamicId: Any?) {
    }

    override fun onRoomMusicUploaded(state: Boolean) {
    }

    override fun onSongsLoaded(state: Boolean, position: Int, list: MutableList<SoundBottleItem>?) {
    }

    override fun onSongUploaded(state: Boolean, position: Int, url: String?, id: Int) {
    }

    /**
     * The loading dialog always closes. On success the screen finishes and shows a toast; on
     * failure the form stays as it was so the user can retry.
     */
    override fun onBottlePublished(
            state: Boolean,
            position: Int,
            dynamicItem: DynamicItem?,
            callType: Int,
            obj: Any?
    ) {
        hideLoading()
        if (state) {
            finish()
            showMessageRes(R.string.record_upload_success)
        } else {
            showMessageRes(R.string.publish_fail)
        }
    }

    /**
     * Unregistering here as well as in onDestroy drops the callback as soon as the screen starts
     * closing, including the finish calls on the draft and result paths.
     */
    override fun finish() {
        SoundBottleUtil.getInstance().removeCallback(this)
        super.finish()
    }

    /**
     * The save prompt appears only when publishing is enabled, meaning there is content. An empty
     * form goes straight back.
     */
    override fun onBackPressed() {
        if (publishView != null && publishView?.isEnabled == true) {
            val dialog = RcConfirmDialog(this).apply {
                setTitle(HSingApplication.getStringRes(R.string.save_a_draft))
                setTitleGravity(Gravity.CENTER)
                // The negative button saves the draft. It writes the same keys loadIntent reads,
                // always writes pro_images, and writes pro_music and pro_topic only when present.
                setNegativeButton(
                        HSingApplication.getStringRes(R.string.save_draft)
                ) { _, _ ->
                    dismiss()
                    val activity = this@PublishActivity
                    // 保存草稿
                    ThreadPool.getInstance().execute {
                        val path = FileUtil.dynamicPath()
                        val item = File(
                                path,
                                HSingApplication.getInstance().getUid()
                                        .toString() + ".data"
                        )
                        // Any older draft is removed first, so the file holds only this save.
                        if (item.exists()) {
                            item.delete()
                        }
                        try {
                            val prop = Properties()
                            prop.setProperty(
                                    "pro_images",
                                    JsonParser.toJson(
                                            activity.selectedPhotos
                                    )
                            )
                            if (activity.soundInfo != null) {
                                prop.setProperty(
                                        "pro_music",
                                        JsonParser.toJson(activity.soundInfo)
                                )
                            }
                            if ((activity.viewModel as PublishViewModel).topicLiveData.value != null) {
                                prop.setProperty(
                                        "pro_topic",
                                        JsonParser.toJson(
                                                (activity.viewModel as PublishViewModel).topicLiveData.value
                                        )
                                )
                            }
                            val desc = activity.editDescView().text
                            if (desc != null) {
                                prop.setProperty("pro_desc", desc.toString())
                            }
                            // The use block closes the stream even if store throws.
                            FileOutputStream(item).use { prop.store(it, "save_draft") }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // Runs after the write attempt, even when it failed, so the screen always
                        // closes once saving was chosen.
                        activity.finish()
                    }
                    ReportUtil.recordClick(789)
                }
                // The positive button discards: the screen closes without writing and leaves any
                // existing draft file as it is.
                setPositiveButton(
                        HSingApplication.getStringRes(R.string.not_needed)
                ) { _, _ ->
                    dismiss()
                    finish()
                }
            }
            dialog.show()
            ReportUtil.recordClick(788)
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        SoundBottleUtil.getInstance().removeCallback(this)
        super.onDestroy()
    }

    /**
     * A cancelled request 101 (entry picker) closes the screen. REQUEST_CODE_SEARCH_MUSIC only
     * sets returnedFromSearch, which onResume checks.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (101 == requestCode && resultCode != Activity.RESULT_OK) {
            finish()
            return
        } else if (REQUEST_CODE_SEARCH_MUSIC == requestCode) {
            returnedFromSearch = true
        }
        // Only successful picks for requests 100 and 101 change photos. The result replaces the
        // whole list, then the list scrolls to its last item.
        if (Activity.RESULT_OK == resultCode) {
            if (100 == requestCode ||
                    101 == requestCode
            ) {
                PhotoUtil.handleActivityResult(
                        requestCode,
                        requestCode,
                        resultCode,
                        data,
                        object : PhotoUtil.OnPhotoRestListener {
                            override fun onPhotoResult(photos: java.util.ArrayList<PhotoInfo>) {
                                selectedPhotos.clear()
                                selectedPhotos.addAll(photos)
                                photoAdapter.setData(selectedPhotos)
                                ReportUtil.recordClick(779)
                                updateState()
                                recyclerview.scrollToPosition(photoAdapter.itemCount - 1)
                            }
                        })
            }
        }
    }

    /**
     * Passes isNewIntent as true so that extras received later skip the first-load hint requests.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        loadIntent(intent, true);
    }

    /**
     * These accessors return views bound in onCreate. setChatBottombarEmojiLayout replaces the
     * panel view that emojiLayoutView returns and that the listeners show and hide.
     */
    fun emojiLayoutView(): View {
        return chatBottombarEmojiLayout
    }

    fun editDescView(): EditText {
        return editDesc
    }

    fun ivEmojiView(): ImageView {
        return ivEmoji
    }

    fun layoutSoundView(): LinearLayout {
        return layoutSound
    }

    fun tvTopicView(): TextView {
        return tvTopic
    }

    fun tvTopicNumView(): TextView {
        return tvTopicNum
    }

    fun rootLayoutView(): LinearLayout {
        return rootLayout
    }

    fun setChatBottombarEmojiLayout(view: View) {
        chatBottombarEmojiLayout = view
    }
}
