/*
 * Builds the list of share targets offered to the user. create returns a KaraShareTypeFactory
 * whatever Constants.appName holds, and buildShareItems lets that subclass fill a new list.
 * useType 2 selects addSpecialItems; any other value selects addCommonItems.
 */
package com.quavovo.hsing.utils;

import android.content.Context;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.ShareItem;

import java.util.ArrayList;

/**
 * 分享类型工厂
 */
public abstract class ShareTypeFactory {

    /**
     * Set to the application on each buildShareItems call, so subclasses can rely on it only
     * inside the add methods; it is null before the first call.
     */
    protected Context context;

    /**
     * create() 实例化相对应的工厂
     */
    public static ShareTypeFactory create() {
        switch (Constants.appName) {
            default:return new KaraShareTypeFactory();
        }
    }

    /**
     * 创建通用的 分享集合
     */
    public final ArrayList<ShareItem> buildShareItems(int useType) {
        context = HSingApplication.getInstance();
        ArrayList<ShareItem> list = new ArrayList<>();
        switch (useType) {
            case 2:
                addSpecialItems(list);
                break;
            default:
                addCommonItems(list);
                break;
        }

        return list;
    }


    /**
     * 添加普通分享
     * @param list
     */
    protected abstract void addCommonItems(ArrayList<ShareItem> list);

    /**
     * 添加 useType 为 2 时的分享
     * @param list
     */
    protected abstract void addSpecialItems(ArrayList<ShareItem> list);

}
