/*
 * Holds a title, its tab id and a background resource id; the two-argument constructor leaves
 * mBgRid at 0.
 */
package com.quavovo.hsing.model;

public class TitleLayoutModel {

    public int mTitleTabId;//一级标题对应的唯一标识Id
    public String mTitleText;//标题字符串
    public int mBgRid;

    public TitleLayoutModel(String titleText, int titleTabId){
        mTitleTabId=titleTabId;
        mTitleText=titleText;
    }

    public TitleLayoutModel(String titleText, int titleTabId, int bgRid){
        mTitleTabId=titleTabId;
        mTitleText=titleText;
        mBgRid=bgRid;
    }
}
