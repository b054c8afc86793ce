/*
 * Backs a profile-completion screen: it loads the user's profile and a scoring config, computes a
 * completion score, and sends each edited field, label set, area or back photo to the server.
 * Requests go through HttpsUtils with a listener, either anonymous or one of the nested classes,
 * and each listener writes its outcome into this model's LiveData fields for the UI to observe.
 * canFinish combines userInfoResult and finishScaleConfResult, and computeFinishScore runs only
 * once both have arrived successfully. That run fills itemScores with the points still missing,
 * and later successful updates add those points to finishPre. Label lists and selections are maps
 * keyed by label type, and the same map instance is re-posted after each in-place change.
 */
package com.sq.account.viewmodel

import android.text.TextUtils
import androidx.arch.core.util.Function
import androidx.core.util.Pair
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.sq.account.entity.AreaInfo
import com.sq.account.entity.CountryAreaRes
import com.sq.account.entity.ExtraQuestionInfo
import com.sq.account.entity.FinishScaleConfInfo
import com.sq.onlinematch.entity.LabelInfo
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.model.NewUserInfo
import com.quavovo.hsing.model.PhotoListBean
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.task.ThreadPool
import com.quavovo.hsing.utils.NewUserInfoUtil
import com.quavovo.hsing.utils.PhotoInfo
import com.quavovo.hsing.utils.ImageUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.net.BaseOkRes
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener
import java.io.File

class CompleteInfoViewModel : ViewModel() {

    /**
     * Set by the update and upload callbacks, in several cases before their success check; nothing
     * in this class reads it.
     */
    var dataChanged = false

    //完成度
    var finishScore = 0

    //变化项id
    var missingFieldIds: MutableList<Int> = arrayListOf()

    //更新结果
    val updateResult = MutableLiveData<Boolean>()

    //保存结果
    val saveResult = MutableLiveData<Boolean>()

    //[result,newUserInfo]
    val userInfoResult = MutableLiveData<Pair<Boolean, NewUserInfo?>>()
    /**
     * Pair of (success, config); success is true only when the response held a
     * FinishScaleConfInfo.
     */
    val finishScaleConfResult = MutableLiveData<Pair<Boolean, FinishScaleConfInfo?>>()
    /**
     * Becomes true only after both the profile and the config have loaded successfully; it is set
     * false when either source reports failure.
     */
    val canFinish = MediatorLiveData<Boolean>()
    /**
     * Filled from the config's finish_score list by computeFinishScore with addAll, so each run
     * appends to the entries already present.
     */
    val finishScoreList = arrayListOf<FinishScaleConfInfo.FinishScoreInfo>()
    /**
     * Live completion score: computeFinishScore seeds it, and each successful field update adds
     * that field's pending points from itemScores.
     */
    var finishPre = MutableLiveData<Int>()
    /**
     * Points still available per missing field, keyed by names such as friend_goal, intro, height,
     * area, interest, about_me or backPhoto. Update callbacks look up their key here, so a key
     * missing from the map adds nothing to finishPre.
     */
    var itemScores = mutableMapOf<String, Int>()

    //添加兴趣标签数据
    val interestLabelAdded = MutableLiveData<LabelInfo>()

    //当前选中兴趣标签
    val selectedInterestLabels = MutableLiveData<MutableMap<Int, MutableList<LabelInfo?>>>()
    /**
     * Comma-joined ids of the interest labels read from the profile, for example "4,9"; only
     * computeFinishScore writes it.
     */
    var interestLabelIds = ""
    /**
     * Set whenever toggleInterestLabel accepts a change; this class never resets it.
     */
    var interestLabelsChanged = false

    //标签列表
    val interestLabelList = MutableLiveData<MutableMap<Int, MutableList<LabelInfo?>?>>()

    //标签总数量
    val interestLabelSelectCount: LiveData<Int>

    /**
     * Side output of the interest count mapping: (label type, labels) pairs in display order, with
     * type 0 last.
     */
    val sortedLabelCounts = MutableLiveData<MutableList<Pair<Int, MutableList<LabelInfo?>>>>()

    //添加关于你,之后,即之前标签数据
    val aboutLabelAdded = MutableLiveData<LabelInfo>()

    //当前选中关于你,之后,即之前标签
    val selectedAboutLabels = MutableLiveData<MutableMap<Int, MutableList<LabelInfo?>>>()
    /**
     * Comma-joined selected ids per about type: key 0 holds about-me labels and key 1 holds
     * ideal-partner labels.
     */
    val aboutLabelIds = mutableMapOf<Int, String>()
    /**
     * Set by toggleAboutLabel on each accepted change and never cleared here.
     */
    var aboutLabelsChanged = false

    //标签列表
    val aboutLabelList = MutableLiveData<MutableMap<Int, MutableList<LabelInfo?>?>>()

    //标签总数量
    val aboutYouSelectCount: LiveData<Map<Int, Int>>

    //背面照片数据
    val photo1 = MutableLiveData<PhotoInfo>()
    /**
     * Holds the second back photo; this class declares it but never writes it.
     */
    val photo2 = MutableLiveData<PhotoInfo>()

    /**
     * Pair of (photo index, server path); the path is null when the upload request fails.
     */
    val photoUpdateResult = MutableLiveData<Pair<Int, String?>>()

    /**
     * Per-key results of loadUserExtraQuestion; a key mapped to null means the request failed or
     * returned no ExtraQuestionInfo.
     */
    val extraQuestions = MutableLiveData<MutableMap<String, ExtraQuestionInfo?>>()
    /**
     * Set to null when the country/area request fails or returns an unexpected body.
     */
    val countryAreaResult = MutableLiveData<CountryAreaRes>()
    /**
     * Cache of area lists keyed by country id, filled by both the country/area listener and the
     * area listener.
     */
    val areaListMap = MutableLiveData<MutableMap<Int, List<AreaInfo>>>()

    /**
     * The maps are created after the mappings are attached, so observers of the counts first see
     * an empty selection, which gives 0 for interests and an empty map for about labels.
     */
    init {
        // Counts all selected interest labels across types and, as a side effect, publishes the
        // ordered pairs to sortedLabelCounts. Transformations.map runs this only while
        // interestLabelSelectCount has an active observer, so sortedLabelCounts stays stale
        // otherwise.
        val sortedInterestSelectCount = Function<MutableMap<Int, MutableList<LabelInfo?>>, Int> {
            var count = 0
            val sortedList = mutableListOf<Pair<Int, MutableList<LabelInfo?>>>()
            // label type 0 is sorted to the end
            it?.keys?.sortedWith(
                Comparator { o1, o2 ->
                    val i1 = if (o1 == 0) 1 else -1
                    val i2 = if (o2 == 0) 1 else -1
                    // Every non-zero key compares equal to every other non-zero key, and
                    // sortedWith is stable, so non-zero keys keep the map's order. For example,
                    // keys 0, 3, 1 come out as 3, 1, 0.
                    i1.compareTo(i2)
                })?.forEach { key ->
                val labelList = it[key] ?: mutableListOf()
                // A null list for a key counts as 0, and that key still gets an entry with an
                // empty list.
                count += labelList.size
                sortedList.add(Pair(key, labelList))
            }
            sortedLabelCounts.value = sortedList
            return@Function count
        }
        // Maps each about type to its selection size, for example {0: [a, b], 1: []} gives {0: 2,
        // 1: 0}.
        val sortedAboutSelectCount = Function<MutableMap<Int, MutableList<LabelInfo?>>, Map<Int, Int>> {
            it.mapValues { mapEntry -> mapEntry.value?.size ?: 0 }
        }
        interestLabelSelectCount = Transformations.map(selectedInterestLabels, sortedInterestSelectCount)
        aboutYouSelectCount = Transformations.map(selectedAboutLabels, sortedAboutSelectCount)
        selectedInterestLabels.value = mutableMapOf()
        interestLabelList.value = mutableMapOf()
        selectedAboutLabels.value = mutableMapOf()
        aboutLabelList.value = mutableMapOf()
        extraQuestions.value = mutableMapOf()
        // When the profile arrives first, finishScaleConfResult is still null, so the let block is
        // skipped and canFinish stays unset until the config source fires.
        canFinish.addSource(userInfoResult) {
            if (it?.first == true && it.second != null) {
                finishScaleConfResult.value?.let { pair ->
                    if (pair.first == true && pair.second != null) {
                        computeFinishScore(it.second!!, pair.second!!)
                        canFinish.value = true
                    } else {
                        canFinish.value = false
                    }
                }
            } else {
                canFinish.value = false
            }
        }
        // Mirror of the profile source, so the score is computed by whichever of the two results
        // arrives second.
        canFinish.addSource(finishScaleConfResult) {
            if (it?.first == true && it.second != null) {
                userInfoResult.value?.let { pair ->
                    if (pair.first == true && pair.second != null) {
                        computeFinishScore(pair.second!!, it.second!!)
                        canFinish.value = true
                    } else {
                        canFinish.value = false
                    }
                }
            } else {
                canFinish.value = false
            }
        }
    }

    /**
     * Deletes the user's own interest label on the server. On success it swaps the label for the
     * empty front slot, matching the list layout that LabelListInterestListener builds, and it
     * drops the label from the selection. On failure nothing changes.
     */
    fun removeSpecialLabelInterest(labelInfo: LabelInfo) {

        val labelId = labelInfo.id

        val map = ApiUtils.newRequestParams("userLabel.delSpecialLabelInterest")
        map["label_id"] = labelId

        HttpsUtils.request(map, object : OnHttpsListener<BaseRes<BaseOkRes>>() {
            override fun onResult(code: Int, data: BaseRes<BaseOkRes>?, tag: Int, extra: Any?) {

                (data as? BaseRes<*>?)?.response_data?.let {
                    (it as? BaseOkRes?)?.let {
                        if (it.is_ok == 1) {
                            // del successs!
                            val labelList = interestLabelList.value ?: mutableMapOf()
                            // If the type has no list yet, the fallback list is never put into the
                            // map, so the removal and the null slot are not kept.
                            val list = labelList[labelInfo.label_type] ?: mutableListOf()
                            list.remove(labelInfo)
                            // Restores the null slot at index 0, which the add-label flow later
                            // replaces with set(0, ...).
                            list.add(0, null)
                            interestLabelList.value = labelList

                            val selectList = selectedInterestLabels.value ?: mutableMapOf()
                            val selectIds = selectList[labelInfo.label_type] ?: mutableListOf()
                            // The selection is re-posted only if the label was actually selected,
                            // so observers of the count do not fire for no change.
                            if (selectIds.contains(labelInfo)) {
                                selectIds.remove(labelInfo)
                                selectedInterestLabels.value = selectList
                            }
                        }
                    }
                }
            }

            override fun onFailure(code: Int, msg: String?, tag: Int, extra: Any?) {

            }
        })
    }

    /**
     * Fetches one extra question by key and stores the result, or null, under that key, so every
     * request leaves an entry that observers can react to.
     */
    fun loadUserExtraQuestion(key: String) {
        val map = ApiUtils.newRequestParams("user.getUserExtraQuestion")
        map["key"] = key
        HttpsUtils.request(map, object : OnHttpsListener<BaseRes<ExtraQuestionInfo>>() {
            override fun onResult(code: Int, data: BaseRes<ExtraQuestionInfo>?, tag: Int, extra: Any?) {

                val res = (data as? BaseRes<*>?)?.response_data
                val value = (res as? ExtraQuestionInfo)

                val map = extraQuestions.value ?: mutableMapOf()
                map.put(key, value)

                extraQuestions.value = map
            }

            override fun onFailure(code: Int, msg: String?, tag: Int, extra: Any?) {
                val map = extraQuestions.value ?: mutableMapOf()
                map.put(key, null)

                extraQuestions.value = map
            }
        })
    }

    /**
     * Splits every profile item into filled or missing. A filled item adds its weight from
     * finish_scale to finishScore. A missing item adds its index (0 to 12, in the order checked)
     * to missingFieldIds and its weight to itemScores. For example, with friend_goal weight 10 set
     * and content weight 5 empty, finishScore gains 10 and itemScores["intro"] becomes 5. It also
     * seeds the interest and about-label selections from the profile.
     */
    fun computeFinishScore(
            userInfo: NewUserInfo,
            finishScaleConfInfo: FinishScaleConfInfo
    ) {

        // A missing config section falls back to a default FinishScaleInfo, so the weights come
        // from that class's defaults.
        val finishScale = finishScaleConfInfo.finish_scale
                ?: FinishScaleConfInfo.FinishScaleInfo()

        finishScoreList.addAll(finishScaleConfInfo.finish_score ?: arrayListOf())

        val extra = userInfo.uinfo_extra ?: NewUserInfo.UinfoExtraBean()
        if (TextUtils.isEmpty(extra.friend_goal)) {
            missingFieldIds.add(0)
            itemScores["friend_goal"] = finishScale.friend_goal
        } else {
            finishScore += finishScale.friend_goal
        }

        if (TextUtils.isEmpty(extra.content)) {
            missingFieldIds.add(1)
            itemScores["intro"] = finishScale.content
        } else {
            finishScore += finishScale.content
        }

        // Height counts as missing when it does not parse to a positive number, which covers empty
        // and zero values.
        if (Utils.parseIntSafe(userInfo.height) <= 0) {
            missingFieldIds.add(2)
            itemScores["height"] = finishScale.height
        } else {
            finishScore += finishScale.height
        }

        if (TextUtils.isEmpty(extra.body)) {
            missingFieldIds.add(3)
            itemScores["body"] = finishScale.body
        } else {
            finishScore += finishScale.body
        }

        // Area completeness is judged only by the country field.
        if (TextUtils.isEmpty(extra.country)) {
            missingFieldIds.add(4)
            itemScores["area"] = finishScale.area
        } else {
            finishScore += finishScale.area
        }

        if (TextUtils.isEmpty(userInfo.school)) {
            missingFieldIds.add(5)
            itemScores["school"] = finishScale.school
        } else {
            finishScore += finishScale.school
        }

        if (TextUtils.isEmpty(extra.job)) {
            missingFieldIds.add(6)
            itemScores["job"] = finishScale.job
        } else {
            finishScore += finishScale.job
        }

        if (TextUtils.isEmpty(extra.bodybuilding)) {
            missingFieldIds.add(7)
            itemScores["bodybuilding"] = finishScale.bodybuilding
        } else {
            finishScore += finishScale.bodybuilding
        }

        if (TextUtils.isEmpty(extra.pet)) {
            missingFieldIds.add(8)
            itemScores["pet"] = finishScale.pet
        } else {
            finishScore += finishScale.pet
        }

        if (extra.interest == null || extra.interest.isEmpty()) {
            missingFieldIds.add(9)
            itemScores["interest"] = finishScale.interest
        } else {
            finishScore += finishScale.interest
            val selected = selectedInterestLabels.value ?: mutableMapOf()
            val sb = StringBuilder()
            // Groups the profile's interests by label_type into the live selection while building
            // the id string in list order.
            for (interest in extra.interest) {
                val interestList = selected[interest.label_type] ?: mutableListOf()
                interestList.add(interest)
                selected[interest.label_type] = interestList
                if (sb.isNotEmpty()) {
                    sb.append(",")
                }
                sb.append(interest.id)
            }
            selectedInterestLabels.value = selected
            interestLabelIds = sb.toString()
        }

        if (extra.about_me == null || extra.about_me.isEmpty()) {
            missingFieldIds.add(10)
            itemScores["about_me"] = finishScale.about_me
        } else {
            finishScore += finishScale.about_me

            val selected = selectedAboutLabels.value ?: mutableMapOf()
            // About-me labels always go under key 0, and ideal labels under key 1 further down;
            // updateLabelAbout uses the same keys.
            val aboutMe = selected[0] ?: mutableListOf()
            selected[0] = aboutMe
            val sb = StringBuilder()
            for (about in extra.about_me) {
                aboutMe.add(about)
                if (sb.isNotEmpty()) {
                    sb.append(",")
                }
                sb.append(about.id)
            }
            aboutLabelIds[0] = sb.toString()
            selectedAboutLabels.value = selected
        }

        if (extra.ideal_label == null || extra.ideal_label.isEmpty()) {
            missingFieldIds.add(11)
            itemScores["ideal_label"] = finishScale.ideal_label
        } else {
            finishScore += finishScale.ideal_label

            val selected = selectedAboutLabels.value ?: mutableMapOf()
            val idealList = selected[1] ?: mutableListOf()
            selected[1] = idealList
            val sb = StringBuilder()
            for (about in extra.ideal_label) {
                idealList.add(about)
                if (sb.isNotEmpty()) {
                    sb.append(",")
                }
                sb.append(about.id)
            }
            aboutLabelIds[1] = sb.toString()
            selectedAboutLabels.value = selected
        }

        // The back photo counts only when both paths are present. If either one is missing, the
        // whole backPhoto weight stays pending.
        if (TextUtils.isEmpty(extra.path1) || TextUtils.isEmpty(extra.path2)) {
            itemScores["backPhoto"] = finishScale.backPhoto
            missingFieldIds.add(12)
        } else {
            finishScore += finishScale.backPhoto
        }
        // The base weight is always added. finishPre then starts from the total, and later updates
        // add to it.
        finishScore += finishScale.base
        finishPre.value = finishScore
    }

    /**
     * Toggles one interest label within its type. Removing a label always succeeds. Adding one
     * fails with false, changing nothing, once the type already holds selectCount labels: with
     * selectCount 3 and three selected, a fourth add returns false. An emptied type is removed
     * from the map, so the count mapping skips it.
     */
    fun toggleInterestLabel(labelType: Int, labelInfo: LabelInfo, selectCount: Int): Boolean {
        val selectedLabels = selectedInterestLabels.value ?: mutableMapOf()
        val selectList = selectedLabels[labelType] ?: mutableListOf()
        if (selectList.contains(labelInfo)) {
            selectList.remove(labelInfo)
        } else {
            if (selectList.size >= selectCount) {
                return false
            }
            selectList.add(labelInfo)
        }

        if (selectList.isEmpty()) {
            selectedLabels.remove(labelType)
        } else {
            selectedLabels[labelType] = selectList
        }
        interestLabelsChanged = true
        // postValue delivers asynchronously, so the list is already changed in place while the new
        // count arrives on a later main-thread pass.
        selectedInterestLabels.postValue(selectedLabels)
        return true
    }

    /**
     * Same limit rule as toggleInterestLabel, but an emptied list stays in the map under its type,
     * and the update is delivered right away with setValue.
     */
    fun toggleAboutLabel(labelType: Int, labelInfo: LabelInfo, selectCount: Int): Boolean {
        val selectedLabels = selectedAboutLabels.value ?: mutableMapOf()
        val selectList = selectedLabels[labelType] ?: mutableListOf()
        if (selectList.contains(labelInfo)) {
            selectList.remove(labelInfo)
        } else {
            if (selectList.size >= selectCount) {
                return false
            }
            selectList.add(labelInfo)
        }

        selectedLabels[labelType] = selectList
        aboutLabelsChanged = true
        selectedAboutLabels.value = selectedLabels
        return true
    }

    /**
     * Saves one extra field. The call counts as successful only when the response holds an
     * ExtraQuestionInfo with a non-null key. In that case it adds that field's pending points,
     * looked up by the same key string, to finishPre.
     */
    fun updateUserExtra(key: String, value: String) {
        val map = ApiUtils.newRequestParams("user.updateUserExtra")
        map["key"] = key
        map["value"] = value

        HttpsUtils.request(map, object : OnHttpsListener<BaseRes<ExtraQuestionInfo>>() {
            override fun onResult(code: Int, data: BaseRes<ExtraQuestionInfo>?, tag: Int, extra: Any?) {

                (data as? BaseRes<*>?)?.response_data?.let {
                    (it as? ExtraQuestionInfo?)?.let {
                        if (it.key != null) {
                            dataChanged = true
                            itemScores[key]?.let {
                                val score = finishPre.value ?: 0
                                finishPre.value = score + it
                            }
                            updateResult.value = true
                        }
                    }
                }
            }

            override fun onFailure(code: Int, msg: String?, tag: Int, extra: Any?) {

            }
        })
    }

    /**
     * The key is sent as the request parameter name itself, and a true response_data counts as
     * success. Pending points are added only if itemScores has an entry under that key, such as
     * "school".
     */
    fun updateUserInfoField(key: String, value: String) {
        val map = ApiUtils.newRequestParams("user.updateUInfo")
        map[key] = value
        HttpsUtils.request(map, object : OnHttpsListener<BaseRes<Boolean>>() {
            override fun onResult(code: Int, data: BaseRes<Boolean>?, tag: Int, extra: Any?) {

                (data as? BaseRes<*>?)?.response_data?.let {
                    (it as? Boolean?)?.let {
                        if (it) {
                            itemScores[key]?.let {
                                val score = finishPre.value ?: 0
                                finishPre.value = score + it
                            }
                            updateResult.value = true
                            dataChanged = true
                        }
                    }
                }
            }

            override fun onFailure(code: Int, msg: String?, tag: Int, extra: Any?) {

            }
        })
    }

    /**
     * The result lands in finishScaleConfResult, which feeds canFinish.
     */
    fun getUserFinishScaleConf() {
        HttpsUtils.request(ApiUtils.newRequestParams("user.getUserFinishScaleConf"), FinishScaleConfListener(this))
    }

    fun loadUserInfo() {
        // The result lands in userInfoResult, which feeds canFinish.
        NewUserInfoUtil.getInstance().refreshUserInfo(HSingApplication.getInstance().getUid(), UserInfoCallback(this), null)
    }

    /**
     * The resulting list is stored under labelType in interestLabelList, with a null front slot
     * when the user has no own label.
     */
    fun getLabelListInterest(labelType: Int) {
        val map = ApiUtils.newRequestParams("userLabel.getLabelListInterest")
        map["label_type"] = labelType
        HttpsUtils.request(map, LabelListInterestListener(this, labelType))
    }

    fun getLabelListAbout(labelType: Int) {
        val map = ApiUtils.newRequestParams("userLabel.getLabelListAbout")
        map["label_type"] = labelType
        HttpsUtils.request(map, LabelListAboutListener(this, labelType))
    }

    /**
     * On success the listener puts the new label into slot 0 of that type's list and emits it
     * through interestLabelAdded.
     */
    fun addSpecialLabelInterest(labelType: Int, label: String) {
        val map = ApiUtils.newRequestParams("userLabel.addSpecialLabelInterest")
        map["label_type"] = labelType
        map["label"] = label
        HttpsUtils.request(map, AddSpecialLabelInterestListener(this, labelType, label))
    }

    fun addSpecialLabelAbout(labelType: Int, label: String) {
        val map = ApiUtils.newRequestParams("userLabel.addSpecialLabelAbout")
        map["label_type"] = labelType
        map["label"] = label
        // The listener takes the text before the type, which is the reverse of this method's
        // parameter order.
        HttpsUtils.request(map, AddSpecialLabelAboutListener(this, label, labelType))
    }

    fun delSpecialLabelAbout(labelType: Int, labelInfo: LabelInfo) {
        val map = ApiUtils.newRequestParams("userLabel.delSpecialLabelAbout")
        map["label_id"] = labelInfo.id
        // On success the label is removed from that type's list and from the about selection.
        HttpsUtils.request(map, DelSpecialLabelAboutListener(this, labelType, labelInfo))
    }

    /**
     * Saves the interest labels, given as comma-joined ids.
     */
    fun updateLabelInterest(labelIds: String) {
        // Only the labelIds argument is sent; interestLabelIds is not read or updated here.
        val map = ApiUtils.newRequestParams("userLabel.updateLabelInterest")
        map["label_ids"] = labelIds
        HttpsUtils.request(map, UpdateLabelInterestListener(this))
    }

    /**
     * Saves the selected labels of one type: 0 about me, 1 ideal partner.
     */
    fun updateLabelAbout(labelType: Int) {
        // Null placeholders are skipped, so only real labels are joined. For example, [A(id 2),
        // null, B(id 5)] gives "2,5".
        val sb = StringBuilder()
        for (label in selectedAboutLabels.value?.get(labelType) ?: mutableListOf()) {
            if (label == null) continue
            if (sb.isNotEmpty()) {
                sb.append(",")
            }
            sb.append(label.id)
        }
        // The cached ids are updated before the request is sent, so they change even if the save
        // fails.
        aboutLabelIds[labelType] = sb.toString()
        val map = ApiUtils.newRequestParams("userLabel.updateLabelAbout")
        map["label_type"] = labelType
        map["label_ids"] = sb.toString()
        HttpsUtils.request(map, UpdateLabelAboutListener(this))
    }

    fun getCountryAreaSelect() {
        HttpsUtils.request(ApiUtils.newRequestParams("user.getCountryAreaSelect"), CountryAreaSelectListener(this))
    }

    fun getAreaSelect(countryId: Int) {
        val map = ApiUtils.newRequestParams("user.getAreaSelect")
        map["country_id"] = countryId
        HttpsUtils.request(map, AreaSelectListener(this, countryId))
    }

    fun updateUserCountry(countryId: Int, areaId: Int) {
        val map = ApiUtils.newRequestParams("user.setUArCountry")
        map["country_id"] = countryId
        map["area_id"] = areaId
        HttpsUtils.request(map, UpdateUserCountryListener(this))
    }

    /**
     * Writes the intro text through the same endpoint as updateUserExtra under the key "content";
     * its points are booked under "intro".
     */
    fun updateCard(content: String) {
        val map = ApiUtils.newRequestParams("user.updateUserExtra")
        map["key"] = "content"
        map["value"] = content
        HttpsUtils.request(map, UpdateCardListener(this))
    }

    /**
     * Compresses and uploads a photo off the main thread; the result comes through photoUpdateResult.
     */
    fun updatePhoto(photoPath: String, photoIndex: Int, photoStatus: Int) {
        // Compression and upload run on a ThreadPool worker instead of the calling thread.
        ThreadPool.getInstance().execute(UpdatePhotoRunnable(this, photoPath, photoIndex, photoStatus))
    }

    /**
     * Compresses the chosen image, then uploads it into slot 1 or 2. Any index other than 1 is
     * treated as slot 2.
     */
    class UpdatePhotoRunnable(private val viewModel: CompleteInfoViewModel, private val photoPath: String, private val photoIndex: Int, private val photoStatus: Int) : Runnable {

        override fun run() {

            // 51200 is passed to the compressor as given. An empty result path skips the upload
            // entirely, and no photoUpdateResult is posted in that case.
            val compressPath = ImageUtil.compressImageFile(File(photoPath), 51200).path
            if (!TextUtils.isEmpty(compressPath)) {

                // update photo
                val map = ApiUtils.newRequestParams("backPhoto.updatePhoto")
                // The same index choice selects both the file field and its status field, so a
                // slot's path and status always go together.
                map[if (photoIndex == 1) "path1" else "path2"] = File(compressPath)
                map[if (photoIndex == 1) "status1" else "status2"] = photoStatus

                HttpsUtils.request(map, object : OnHttpsListener<BaseRes<PhotoListBean>>() {
                    override fun onResult(code: Int, data: BaseRes<PhotoListBean>?, tag: Int, extra: Any?) {

                        viewModel.dataChanged = true

                        (data as? BaseRes<*>?)?.response_data?.let {
                            (it as? PhotoListBean?)?.let {
                                val photoList = it.photo_list
                                if (photoList != null) {
                                    val resultPath = if (photoIndex == 1) photoList.path1 else photoList.path2
                                    viewModel.photoUpdateResult.value = Pair(photoIndex, resultPath)
                                    // The back-photo points are added only after the second slot's
                                    // upload succeeds, matching the rule that both paths are
                                    // needed.
                                    if (photoIndex == 2) {
                                        viewModel.itemScores["backPhoto"]?.let {
                                            val score = viewModel.finishPre.value ?: 0
                                            viewModel.finishPre.value = score + it
                                        }
                                    }
                                    viewModel.dataChanged = true
                                }
                            }
                        }
                    }

                    override fun onFailure(code: Int, msg: String?, tag: Int, extra: Any?) {
                        viewModel.photoUpdateResult.value = Pair(photoIndex, null)
                    }
                })

            }
        }
    }

    /**
     * Turns the config response into a (success, info) pair. An empty or wrong-typed body counts
     * as failure, just like a transport failure.
     */
    class FinishScaleConfListener(private val viewModel: CompleteInfoViewModel) : OnHttpsListener<BaseRes<FinishScaleConfInfo>>() {

        override fun onResult(code: Int, data: BaseRes<FinishScaleConfInfo>?, tag: Int, extra: Any?) {
            val res = (data as? BaseRes<*>?)
            val info = (res?.response_data as? FinishScaleConfInfo?)
            if (info == null) {
                viewModel.finishScaleConfResult.value = Pair(false, null)
            } else {
                viewModel.finishScaleConfResult.value = Pair(true, info)
            }
        }

        override fun onFailure(code: Int, msg: String?, tag: Int, extra: Any?) {

            viewModel.finishScaleConfResult.value = Pair(false, null)
        }
    }

    // 获取用户资料接口回调
    class UserInfoCallback(private val viewModel: CompleteInfoViewModel) : NewUserInfoUtil.OnGetUserInfoCallback {

        /**
         * Reports success only when the call succeeded and a profile object came back; every other
         * case becomes (false, null).
         */
        override fun onUserInfoResult(result: Boolean, newUserInfo: NewUserInfo?, tag: Any?) {

            if (result) {
                if (newUserInfo == null) {
                    viewModel.userInfoResult.value = Pair(false, null)
                } else {
                    viewModel.userInfoResult.value = Pair(true, newUserInfo)
                }
            } else {
                viewModel.userInfoResult.value = Pair(false, null)
            }
        }
    }

    /**
     * Completes the label returned by the server with the requested type, the current uid and the
     * entered text. A positive uid marks it as the user's own label. It then replaces slot 0 of
     * that type's list, where the null placeholder sits.
     */
    class AddSpecialLabelInterestListener(private val viewModel: CompleteInfoViewModel, private val labelType: Int, private val label: String) : OnHttpsListener<BaseRes<LabelInfo>>() {

        override fun onResult(code: Int, data: BaseRes<LabelInfo>?, tag: Int, extra: Any?) {
            (data as? BaseRes<*>?)?.response_data?.let {
                (it as? LabelInfo?)?.let {
                    it.label_type = this.labelType
                    it.uid = HSingApplication.getInstance().getUid()
                    it.label = this.label

                    val labelList = viewModel.interestLabelList.value ?: mutableMapOf()
                    (labelList[labelType] ?: mutableListOf<LabelInfo?>()).set(0, it)
                    viewModel.interestLabelList.value = labelList
                    // Emitted after interestLabelList so the list already holds the label when
                    // observers of the added label react.
                    viewModel.interestLabelAdded.value = it
                }
            }
        }

        override fun onFailure(code: Int, msg: String?, tag: Int, extra: Any?) {

        }
    }

    class AddSpecialLabelAboutListener(private val viewModel: CompleteInfoViewModel, private val label: String, private val labelType: Int) : OnHttpsListener<BaseRes<LabelInfo>>() {

        /**
         * Same completion and slot-0 replacement as the interest variant, applied to
         * aboutLabelList and aboutLabelAdded.
         */
        override fun onResult(code: Int, data: BaseRes<LabelInfo>?, tag: Int, extra: Any?) {
            (data as? BaseRes<*>?)?.response_data?.let {
                (it as? LabelInfo?)?.let {
                    it.uid = HSingApplication.getInstance().getUid()
                    it.label = label

                    it.label_type = labelType
                    val labelList = viewModel.aboutLabelList.value ?: mutableMapOf()
                    (labelList[labelType] ?: mutableListOf<LabelInfo?>()).set(0, it)
                    viewModel.aboutLabelList.value = labelList

                    viewModel.aboutLabelAdded.value = it
                }
            }
        }

        override fun onFailure(code: Int, msg: String?, tag: Int, extra: Any?) {

        }
    }

    class DelSpecialLabelAboutListener(private val viewModel: CompleteInfoViewModel, private val labelType: Int, private val label: LabelInfo) : OnHttpsListener<BaseRes<BaseOkRes>>() {

        /**
         * Unlike the interest delete, this puts the type's list back into the map, so a type that
         * had no list ends up with a single null slot.
         */
        override fun onResult(code: Int, data: BaseRes<BaseOkRes>?, tag: Int, extra: Any?) {
            (data as? BaseRes<*>?)?.response_data?.let {
                (it as? BaseOkRes?)?.let {
                    if (it.is_ok == 1) {
                        val aboutList = viewModel.aboutLabelList.value ?: mutableMapOf()
                        val list = aboutList[labelType] ?: mutableListOf()
                        aboutList[labelType] = list
                        list.remove(label)
                        list.add(0, null)
                        viewModel.aboutLabelList.value = aboutList

                        val selectList = viewModel.selectedAboutLabels.value ?: mutableMapOf()
                        val selectIds = selectList[labelType] ?: mutableListOf()
                        if (selectIds.contains(label)) {
                            selectIds.remove(label)
                            viewModel.selectedAboutLabels.value = selectList
                        }
                    }
                }
            }
        }

        override fun onFailure(code: Int, msg: String?, tag: Int, extra: Any?) {

        }
    }

    //标签列表回调
    class LabelListInterestListener(private val viewModel: CompleteInfoViewModel, private val labelType: Int) : OnHttpsListener<BaseRes<List<LabelInfo>>>() {

        /**
         * Builds the display list for one type. If no label has a positive uid, which marks the
         * user's own label, a null slot is placed first as the add-your-own entry. For example,
         * [A(uid 0), B(uid 0)] gives [null, A, B], while [A(uid 7), B(uid 0)] stays [A, B].
         */
        override fun onResult(code: Int, data: BaseRes<List<LabelInfo>>?, tag: Int, extra: Any?) {
            (data as BaseRes<List<LabelInfo>?>).response_data?.let { dataList ->
                val newList = mutableListOf<LabelInfo?>()
                // empty slot in front when the user has no own label yet
                val selfLabel = dataList.firstOrNull { it.uid > 0 }
                if (selfLabel == null) {
                    newList.add(null)
                }
                newList.addAll(dataList)

                val labelList = viewModel.interestLabelList.value ?: mutableMapOf()
                labelList[labelType] = newList
                viewModel.interestLabelList.value = labelList
            }
        }

        override fun onFailure(code: Int, msg: String?, tag: Int, extra: Any?) {
            val labelList = viewModel.interestLabelList.value ?: mutableMapOf()
            // Storing null, rather than removing the key, lets observers tell a failed load apart
            // from a type that was never requested.
            labelList[labelType] = null
            viewModel.interestLabelList.value = labelList
        }
    }

    //标签列表回调
    class LabelListAboutListener(private val viewModel: CompleteInfoViewModel, private val labelType: Int) : OnHttpsListener<BaseRes<List<LabelInfo>>>() {

        /**
         * Same layout rule as the interest list: a null front slot appears only when the user has
         * no own label.
         */
        override fun onResult(code: Int, data: BaseRes<List<LabelInfo>>?, tag: Int, extra: Any?) {
            (data as BaseRes<List<LabelInfo>?>).response_data?.let { dataList ->
                val newList = mutableListOf<LabelInfo?>()
                // empty slot in front when the user has no own label yet
                val selfLabel = dataList.firstOrNull { it.uid > 0 }
                if (selfLabel == null) {
                    newList.add(null)
                }
                newList.addAll(dataList)

                val labelList = viewModel.aboutLabelList.value ?: mutableMapOf()
                labelList[labelType] = newList
                viewModel.aboutLabelList.value = labelList
            }
        }

        override fun onFailure(code: Int, msg: String?, tag: Int, extra: Any?) {
            // A failed load is marked with null under that type.
            val labelList = viewModel.aboutLabelList.value ?: mutableMapOf()
            labelList[labelType] = null
            viewModel.aboutLabelList.value = labelList
        }
    }

    class UpdateLabelInterestListener(
        private val viewModel: CompleteInfoViewModel
    ) : OnHttpsListener<BaseRes<BaseOkRes>>() {

        /**
         * Success requires is_ok == 1, which then books the pending interest points.
         */
        override fun onResult(code: Int, data: BaseRes<BaseOkRes>?, tag: Int, extra: Any?) {
            viewModel.dataChanged = true
            (data as? BaseRes<*>?)?.response_data?.let {
                (it as? BaseOkRes?)?.let {
                    if (it.is_ok == 1) {
                        viewModel.updateResult.value = true
                        viewModel.dataChanged = true
                        viewModel.itemScores["interest"]?.let {
                            val score = viewModel.finishPre.value ?: 0
                            viewModel.finishPre.value = score + it
                        }
                    }
                }
            }
        }

        override fun onFailure(code: Int, msg: String?, tag: Int, extra: Any?) {

        }
    }

    class UpdateLabelAboutListener(
        private val viewModel: CompleteInfoViewModel
    ) : OnHttpsListener<BaseRes<BaseOkRes>>() {

        /**
         * Books the about_me points for either about type, because the label type is not passed to
         * this listener.
         */
        override fun onResult(code: Int, data: BaseRes<BaseOkRes>?, tag: Int, extra: Any?) {
            viewModel.dataChanged = true
            (data as? BaseRes<*>?)?.response_data?.let {
                (it as? BaseOkRes?)?.let {
                    if (it.is_ok == 1) {
                        viewModel.updateResult.value = true
                        viewModel.dataChanged = true
                        viewModel.itemScores["about_me"]?.let {
                            val score = viewModel.finishPre.value ?: 0
                            viewModel.finishPre.value = score + it
                        }
                    }
                }
            }
        }

        override fun onFailure(code: Int, msg: String?, tag: Int, extra: Any?) {

        }
    }

    class UpdateUserCountryListener(private val viewModel: CompleteInfoViewModel) : OnHttpsListener<BaseRes<BaseOkRes>>() {

        /**
         * Success is decided by resOk(); only then are the area points added and updateResult set.
         */
        override fun onResult(code: Int, data: BaseRes<BaseOkRes>?, tag: Int, extra: Any?) {
            (data as? BaseRes<*>?)?.response_data?.let {
                (it as? BaseOkRes?)?.let {
                    if (it.resOk()) {
                        viewModel.itemScores["area"]?.let {
                            val score = viewModel.finishPre.value ?: 0
                            viewModel.finishPre.value = score + it
                        }

                        viewModel.updateResult.value = true
                        viewModel.dataChanged = true
                    }
                }
            }
        }

        override fun onFailure(code: Int, msg: String?, tag: Int, extra: Any?) {

        }
    }

    class CountryAreaSelectListener(private val viewModel: CompleteInfoViewModel) : OnHttpsListener<BaseRes<CountryAreaRes>>() {

        /**
         * An empty or wrong-typed body posts null. A valid body has null lists replaced by empty
         * ones, and its area list is cached under its country_id only when that id is positive.
         */
        override fun onResult(code: Int, data: BaseRes<CountryAreaRes>?, tag: Int, extra: Any?) {
            val resData = ((data as? BaseRes<*>?)?.response_data as? CountryAreaRes?)
            if (resData == null) {
                viewModel.countryAreaResult.value = null
            }
            (data as? BaseRes<*>?)?.response_data?.let {
                (it as? CountryAreaRes?)?.let {
                    val areaMap = viewModel.areaListMap.value ?: mutableMapOf()
                    it.country_list = it.country_list ?: mutableListOf()
                    it.area_list = it.area_list ?: mutableListOf()

                    val t = it.country_id
                    if (t > 0) {
                        areaMap[t] = it.area_list!!
                    }
                    // The cache is updated before countryAreaResult, so observers of the result
                    // can already read the areas for the returned country.
                    viewModel.areaListMap.value = areaMap

                    viewModel.countryAreaResult.value = it
                }
            }
        }

        override fun onFailure(code: Int, msg: String?, tag: Int, extra: Any?) {
            viewModel.countryAreaResult.value = null
        }
    }

    class AreaSelectListener(private val viewModel: CompleteInfoViewModel, private val countryId: Int) : OnHttpsListener<BaseRes<CountryAreaRes>>() {

        /**
         * Caches the areas under the requested country id, using an empty list when the body has
         * none, so repeated lookups find an entry. Failures leave the cache unchanged.
         */
        override fun onResult(code: Int, data: BaseRes<CountryAreaRes>?, tag: Int, extra: Any?) {
            val areaMap = viewModel.areaListMap.value ?: mutableMapOf()
            areaMap[countryId] = ((data as? BaseRes<*>?)?.response_data as? CountryAreaRes?)?.area_list ?: mutableListOf()
            viewModel.areaListMap.value = areaMap
        }

        override fun onFailure(code: Int, msg: String?, tag: Int, extra: Any?) {

        }
    }

    class UpdateCardListener(private val viewModel: CompleteInfoViewModel) : OnHttpsListener<BaseRes<Any>>() {

        /**
         * The response body is not checked: any delivered result adds the intro points and reports
         * success.
         */
        override fun onResult(code: Int, data: BaseRes<Any>?, tag: Int, extra: Any?) {
            viewModel.itemScores["intro"]?.let {
                val score = viewModel.finishPre.value ?: 0
                viewModel.finishPre.value = score + it
            }

            viewModel.updateResult.value = true
            viewModel.dataChanged = true
        }

        override fun onFailure(code: Int, msg: String?, tag: Int, extra: Any?) {

        }
    }
}
