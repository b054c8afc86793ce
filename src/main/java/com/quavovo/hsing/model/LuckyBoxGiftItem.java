/*
 * Serializable lucky box bean holding a list of gifts plus the box cost and type. Gift ids and
 * values are stored as strings and turned into ints only when read, while gift counts, cost and
 * type stay as boxed Integers.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.List;

public class LuckyBoxGiftItem implements Serializable {

    private List<GiftListBean> gift_list;
    /**
     * Boxed Integer, so a value that was never set stays null, and unboxing it into an int throws
     * NullPointerException; the same holds for lucky_box_type and gift_num.
     */
    private Integer lucky_box_cost;
    private Integer lucky_box_type;

    public List<GiftListBean> getGift_list() {
        return gift_list;
    }

    public Integer getLucky_box_cost() {
        return lucky_box_cost;
    }

    public Integer getLucky_box_type() {
        return lucky_box_type;
    }

    public void setGift_list(List<GiftListBean> gift_list) {
        this.gift_list = gift_list;
    }

    public void setLucky_box_cost(Integer lucky_box_cost) {
        this.lucky_box_cost = lucky_box_cost;
    }

    public void setLucky_box_type(Integer lucky_box_type) {
        this.lucky_box_type = lucky_box_type;
    }

    public static class GiftListBean {
        private String gift_id;
        private String gift_img;
        private String gift_name;
        private Integer gift_num;
        private String gift_value;

        /**
         * Integer.parseInt runs on each call, so a null or non-numeric gift_id throws
         * NumberFormatException; getGift_value parses gift_value the same way.
         */
        public int getGift_id() {
            return Integer.parseInt(gift_id);
        }

        public String getGift_img() {
            return gift_img;
        }

        public String getGift_name() {
            return gift_name;
        }

        public Integer getGift_num() {
            return gift_num;
        }

        public int getGift_value() {
            return Integer.parseInt(gift_value);
        }

        public void setGift_id(String gift_id) {
            this.gift_id = gift_id;
        }

        public void setGift_img(String gift_img) {
            this.gift_img = gift_img;
        }

        public void setGift_name(String gift_name) {
            this.gift_name = gift_name;
        }

        public void setGift_num(Integer gift_num) {
            this.gift_num = gift_num;
        }

        public void setGift_value(String gift_value) {
            this.gift_value = gift_value;
        }
    }
}
