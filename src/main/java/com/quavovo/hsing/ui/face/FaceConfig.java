/*
 * Serializable data tree for face configuration with no logic of its own. A FaceConfig holds one
 * ConfigBean, which holds two lists, room and matchSing, of FaceBean. Each FaceBean pairs one
 * FaceGroupBean with a list of FaceItemBean entries. Every field is reached through a plain getter
 * and setter. Nothing is validated or defaulted beyond Java's own defaults: null for objects and
 * lists, 0 for ints, false for booleans.
 */
package com.quavovo.hsing.ui.face;

import java.io.Serializable;
import java.util.List;

/**
 * 动态表情配置
 *
 * @see FaceGroup
 * @see Face
 */
public class FaceConfig implements Serializable {

    /**
     * Null until setConfig is called; callers must check before walking the tree.
     */
    private ConfigBean config;

    public ConfigBean getConfig() {
        return config;
    }

    public void setConfig(ConfigBean config) {
        this.config = config;
    }

    /**
     * Every nested class also implements Serializable, because serializing a FaceConfig writes
     * each object it reaches. No serialVersionUID is declared, so Java computes one from the class
     * shape.
     */
    public static class ConfigBean implements Serializable {
        /**
         * room and matchSing are independent lists of the same FaceBean shape; either stays null
         * if never set.
         */
        private List<FaceBean> room;
        private List<FaceBean> matchSing;

        public List<FaceBean> getRoom() {
            return room;
        }

        public void setRoom(List<FaceBean> room) {
            this.room = room;
        }

        public List<FaceBean> getMatchSing() {
            return matchSing;
        }

        public void setMatchSing(List<FaceBean> matchSing) {
            this.matchSing = matchSing;
        }

        /**
         * One group of faces: a group descriptor plus the items shown in it.
         */
        public static class FaceBean implements Serializable {

            private FaceGroupBean faceGroup;
            /**
             * The getter returns this list itself, not a copy, so changes made through it change
             * the bean.
             */
            private List<FaceItemBean> faceItem;

            public FaceGroupBean getFaceGroup() {
                return faceGroup;
            }

            public void setFaceGroup(FaceGroupBean faceGroup) {
                this.faceGroup = faceGroup;
            }

            public List<FaceItemBean> getFaceItem() {
                return faceItem;
            }

            public void setFaceItem(List<FaceItemBean> faceItem) {
                this.faceItem = faceItem;
            }

            /**
             * Layout settings for one group; width, height and the page row and column counts are
             * plain ints with no range checks, and they read 0 when unset.
             */
            public static class FaceGroupBean implements Serializable {

                private String groupId;
                private int width;
                private int height;
                /**
                 * With pageRowCount 2 and pageColumnCount 4, a page has room for 8 items. That
                 * product is 0 when either count is left unset.
                 */
                private int pageRowCount;
                private int pageColumnCount;

                public String getGroupId() {
                    return groupId;
                }

                public void setGroupId(String groupId) {
                    this.groupId = groupId;
                }

                public int getWidth() {
                    return width;
                }

                public void setWidth(int width) {
                    this.width = width;
                }

                public int getHeight() {
                    return height;
                }

                public void setHeight(int height) {
                    this.height = height;
                }

                public int getPageRowCount() {
                    return pageRowCount;
                }

                public void setPageRowCount(int pageRowCount) {
                    this.pageRowCount = pageRowCount;
                }

                public int getPageColumnCount() {
                    return pageColumnCount;
                }

                public void setPageColumnCount(int pageColumnCount) {
                    this.pageColumnCount = pageColumnCount;
                }
            }

            /**
             * One face entry; faceId is an int while groupId above is a String.
             */
            public static class FaceItemBean implements Serializable {

                private int faceId;
                private String name;
                /**
                 * images is a single String, whereas actionUrls below is a list.
                 */
                private String images;
                private int positionRandom;
                private int level;
                private String filter;
                /**
                 * False unless set; a boolean field gets the getter name isDelayEnabled rather
                 * than getDelayEnabled.
                 */
                private boolean delayEnabled;
                private String iconUrl;
                /**
                 * Like faceItem, this list is returned and stored by reference, with no copying.
                 */
                private List<String> actionUrls;

                public int getFaceId() {
                    return faceId;
                }

                public void setFaceId(int faceId) {
                    this.faceId = faceId;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getImages() {
                    return images;
                }

                public void setImages(String images) {
                    this.images = images;
                }

                public int getPositionRandom() {
                    return positionRandom;
                }

                public void setPositionRandom(int positionRandom) {
                    this.positionRandom = positionRandom;
                }

                public int getLevel() {
                    return level;
                }

                public void setLevel(int level) {
                    this.level = level;
                }

                public String getFilter() {
                    return filter;
                }

                public void setFilter(String filter) {
                    this.filter = filter;
                }

                public boolean isDelayEnabled() {
                    return delayEnabled;
                }

                public void setDelayEnabled(boolean delayEnabled) {
                    this.delayEnabled = delayEnabled;
                }

                public String getIconUrl() {
                    return iconUrl;
                }

                public void setIconUrl(String iconUrl) {
                    this.iconUrl = iconUrl;
                }

                public List<String> getActionUrls() {
                    return actionUrls;
                }

                public void setActionUrls(List<String> actionUrls) {
                    this.actionUrls = actionUrls;
                }
            }
        }
    }
}
