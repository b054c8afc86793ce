/*
 * Receives the current user's info and loads the card-loading SVGA asset, supplying the user's
 * avatar URL as the image for the key "user1".
 */
package com.quavovo.hsing.fragment

import com.quavovo.hsing.model.NewUserInfo
import com.quavovo.hsing.utils.NewUserInfoUtil

class AvatarInfoCallback : NewUserInfoUtil.IPersonalInfoCallback {
    /**
     * Must be assigned before onPersonalInfo runs, or access throws.
     */
    lateinit var fragment: MakePairFragment2
    override fun onPersonalInfo(personalInfo: NewUserInfo) {
        fragment.svgaLoading.setFromUrl(
            "svga/card/loading_cards.svga", "user1", personalInfo.avatar
        )
    }
}
