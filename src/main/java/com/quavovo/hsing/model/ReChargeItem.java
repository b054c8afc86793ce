package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.List;

/**
 * A first-recharge tier: the coins bought and the gifts that come with them.
 */
public class ReChargeItem implements Serializable {
    private int coins;
    private List<GiftsBean> gifts;

    public int getCoins() {
        return coins;
    }

    public List<GiftsBean> getGifts() {
        return gifts;
    }

    public static class GiftsBean implements Serializable {
        /** "AccostCard", "ChatCard" or a gift */
        private String type;
        private String name;
        private String image;
        private int cnt;

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public int getCnt() {
            return cnt;
        }
    }
}
