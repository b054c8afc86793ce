/*
 * One page of candidate users with two separate cursors, one for priority entries and one for
 * normal entries; each ListBean adds video fields to AccostUser.
 */
package com.sq.pair.entity;

import java.io.Serializable;
import java.util.List;

public class AccostUserV2 implements Serializable {
    public int next_priority_index;
    public int next_normal_index;
    public List<ListBean> list;

    public static class ListBean extends AccostUser {
        public int is_video_user;

        //视频通话扣的金币数
        public int chat_coin;

        public List<String> back_photo;
        public String video_url;

        public int getPrice() {
            return chat_coin;
        }

        /**
         * Only the value 1 counts; 0 or any other value returns false.
         */
        public boolean isAnchor() {
            return is_video_user == 1;
        }
    }
}
