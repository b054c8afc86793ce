/*
 * Serializable bean for one accost gift with an id, name, count, image, jewel value and resource
 * URL, filled through setters and returned unchanged by the getters.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class AccostGift implements Serializable {
    /**
     * The numeric fields are boxed Integers, so a field never set reads as null rather than 0;
     * unboxing one into an int needs a null check first.
     */
    private Integer gid;
    private String name;
    private Integer num;
    private String image;
    private Integer jewel;
    /**
     * The snake_case name is carried as written into getResource_url and setResource_url.
     */
    private String resource_url;

    public Integer getGid() {
        return gid;
    }

    public String getImage() {
        return image;
    }

    public Integer getJewel() {
        return jewel;
    }

    public String getName() {
        return name;
    }

    public Integer getNum() {
        return num;
    }

    public String getResource_url() {
        return resource_url;
    }

    public void setGid(Integer gid) {
        this.gid = gid;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setJewel(Integer jewel) {
        this.jewel = jewel;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public void setResource_url(String resource_url) {
        this.resource_url = resource_url;
    }
}
