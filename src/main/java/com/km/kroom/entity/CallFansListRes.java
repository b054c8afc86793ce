/*
 * Response wrapper holding a list of NewUserInfo entries.
 */
package com.km.kroom.entity;

import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.Keep;

import java.util.List;

public class CallFansListRes {
    @Keep
    public List<NewUserInfo> list;
}
