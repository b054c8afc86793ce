/*
 * One page of video chat users with next_normal_index for requesting the next page; the fields are
 * public and also exposed through accessors.
 */
package com.sq.pair.entity;

import java.io.Serializable;
import java.util.List;

public class VideoChatUserList implements Serializable {
    public List<VideoChatUser> list;
    public int next_normal_index;

    /**
     * Returns the stored reference itself, so changes made through the returned list show up in
     * this object.
     */
    public List<VideoChatUser> getList() {
        return list;
    }

    public int getNext_normal_index() {
        return next_normal_index;
    }

    public void setList(List<VideoChatUser> list) {
        this.list = list;
    }

    public void setNext_normal_index(int next_normal_index) {
        this.next_normal_index = next_normal_index;
    }

}
