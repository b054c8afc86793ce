/*
 * Plain data holder for a response: a result code, a list of DynamicItem entries and two integer
 * indices, each exposed through a getter and setter with no logic.
 */
package com.quavovo.hsing.model;

import com.quavovo.hsing.utils.Keep;

import java.util.List;

public class Moment {
    /**
     * The field names use snake case, so any reflection-based mapper that binds by field name
     * relies on them staying exactly as written.
     */
    @Keep
    private int next_normal_index;
    @Keep
    private int next_priority_index;
    @Keep
    private int rescode;
    @Keep
    private List<DynamicItem> users;

    public int getNext_normal_index() {
        return next_normal_index;
    }

    public int getNext_priority_index() {
        return next_priority_index;
    }

    public int getRescode() {
        return rescode;
    }

    public List<DynamicItem> getUsers() {
        return users;
    }

    public void setNext_normal_index(int next_normal_index) {
        this.next_normal_index = next_normal_index;
    }

    public void setNext_priority_index(int next_priority_index) {
        this.next_priority_index = next_priority_index;
    }

    public void setRescode(int rescode) {
        this.rescode = rescode;
    }

    public void setUsers(List<DynamicItem> users) {
        this.users = users;
    }
}
