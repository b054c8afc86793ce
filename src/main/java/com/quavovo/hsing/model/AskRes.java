package com.quavovo.hsing.model;

import com.quavovo.hsing.utils.net.BaseOkRes;

/**
 * Reply to a couple request (ask, agree, refuse, cancel): is_ok plus the id of the request.
 */
public class AskRes extends BaseOkRes {
    public int ask_id;
}
