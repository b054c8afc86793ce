/*
 * Wraps the list of room modes in conf. Each ConfBean carries a name, a url and an int flag.
 */
package com.quavovo.hsing.model;

import java.util.List;

/**
 * The room modes a room can switch to; isSelected 1 marks the current one.
 */
public class RoomModeItem {
    private List<ConfBean> conf;

    public List<ConfBean> getConf() {
        return conf;
    }

    public static class ConfBean {
        private String name;
        private String url;
        private int isSelected;

        /**
         * The only way to set a ConfBean's fields in code, since there are no setters. Pass
         * isSelected 1 for the current mode.
         */
        public ConfBean(String name, String url, int isSelected) {
            this.name = name;
            this.url = url;
            this.isSelected = isSelected;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public int getIsSelected() {
            return isSelected;
        }
    }
}
