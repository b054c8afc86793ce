/*
 * Parcelable list of mall products, so the list can be written to and restored from an Android
 * Parcel. The outer bean writes its list with Parcel.writeList and rebuilds it into a fresh
 * ArrayList using the ProductsBean class loader. Each ProductsBean writes and reads its own fields
 * through its own CREATOR. Some product fields are kept as strings and parsed on read, and a few
 * status fields are set only through setters and are never parceled.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.quavovo.hsing.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MallProductBean implements Parcelable {


    private List<ProductsBean> products;

    public MallProductBean() {
    }

    public List<ProductsBean> getProducts() {
        return products;
    }

    public void setProducts(List<ProductsBean> products) {
        this.products = products;
    }

    /**
     * The Android framework calls this to rebuild the bean from a parcel through the Parcel
     * constructor.
     */
    public static final Creator<MallProductBean> CREATOR = new Creator<MallProductBean>() {
        @Override
        public MallProductBean createFromParcel(Parcel in) {
            return new MallProductBean(in);
        }

        @Override
        public MallProductBean[] newArray(int size) {
            return new MallProductBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel writes each element itself; ProductsBean entries are Parcelable, so their
        // writeToParcel decides what is written for each product.
        dest.writeList(products);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Starts from a new empty ArrayList so readList has a target to fill. The ProductsBean class
     * loader lets the parcel find the element class when it recreates the entries.
     */
    public MallProductBean(Parcel in) {
        products = new ArrayList<>();
        in.readList(products, ProductsBean.class.getClassLoader());
    }

    /**
     * One product entry. writeToParcel and the Parcel constructor must write and read the fifteen
     * parceled fields in the same order, because a parcel carries no field names.
     */
    public static class ProductsBean implements Parcelable {
        private String act_url;
        private String id;
        private String type;
        private String name;
        private String cost_type;
        private String active_days;
        private String price;
        private String url_front;
        private String url_resource;
        private int ownFlag;
        private String intro;
        private String head_tips;
        private int is_flash;
        private int sweet_value;
        private int charm;

        /**
         * used, leftday, lefthour and info are not written to or read from the parcel, so a copy
         * rebuilt from a parcel has them at 0 or null.
         */
        private int used;
        private int leftday;
        private int lefthour;
        private String info;

        // 是否续购
        public boolean isRenewal() {
            return ownFlag == 1;
        }

        /**
         * The accessor names differ from the field: getRoomUsed and setRoomUsed read and write
         * used.
         */
        public int getRoomUsed() {
            return used;
        }

        public void setRoomUsed(int used) {
            this.used = used;
        }

        // 剩余多少天
        public int getLeftday() {
            return leftday;
        }

        // 剩余多少小时
        public int getLefthour() {
            return lefthour;
        }

        public void setLeftday(int leftday) {
            this.leftday = leftday;
        }

        public void setLefthour(int lefthour) {
            this.lefthour = lefthour;
        }

        public ProductsBean() {
        }

        public int getSweet_value() {
            return sweet_value;
        }

        public int getCharm() {
            return charm;
        }

        public void setCharm(int charm) {
            this.charm = charm;
        }

        public void setSweet_value(int sweet_value) {
            this.sweet_value = sweet_value;
        }

        public int getIs_flash() {
            return is_flash;
        }

        public void setIs_flash(int is_flash) {
            this.is_flash = is_flash;
        }

        public String getAct_url() {
            return act_url;
        }

        public void setAct_url(String act_url) {
            this.act_url = act_url;
        }

        /**
         * A null or empty id short-circuits to 0 without parsing; any other string is handed to
         * Utils.parseIntSafe.
         */
        public int getId() {
            return TextUtils.isEmpty(id) ? 0 : Utils.parseIntSafe(id);
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Unlike getId, this has no empty check: Integer.parseInt throws NumberFormatException
         * when cost_type is null, empty or non-numeric.
         */
        public int getCost_type() {
            return Integer.parseInt(cost_type);
        }

        public void setCost_type(String cost_type) {
            this.cost_type = cost_type;
        }

        public String getActive_days() {
            return active_days;
        }

        public void setActive_days(String active_days) {
            this.active_days = active_days;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getUrl_front() {
            return url_front;
        }

        public void setUrl_front(String url_front) {
            this.url_front = url_front;
        }

        public String getUrl_resource() {
            return url_resource;
        }

        public void setUrl_resource(String url_resource) {
            this.url_resource = url_resource;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getHead_tips() {
            return head_tips;
        }

        public void setHead_tips(String head_tips) {
            this.head_tips = head_tips;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public static final Creator<ProductsBean> CREATOR = new Creator<ProductsBean>() {
            @Override
            public ProductsBean createFromParcel(Parcel in) {
                return new ProductsBean(in);
            }

            @Override
            public ProductsBean[] newArray(int size) {
                return new ProductsBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // These writes must stay in exactly the order the Parcel constructor reads them;
            // adding or moving a field on only one side shifts every later value.
            dest.writeString(this.act_url);
            dest.writeString(this.id);
            dest.writeString(this.type);
            dest.writeString(this.name);
            dest.writeString(this.cost_type);
            dest.writeString(this.active_days);
            dest.writeString(this.price);
            dest.writeString(this.url_front);
            dest.writeString(this.url_resource);
            dest.writeInt(this.ownFlag);
            dest.writeString(this.intro);
            dest.writeString(this.head_tips);
            dest.writeInt(this.is_flash);
            dest.writeInt(this.sweet_value);
            dest.writeInt(this.charm);
        }

        /**
         * Reads in the order writeToParcel wrote. Fields not read here keep their defaults of 0 or
         * null.
         */
        public ProductsBean(Parcel in) {
            this.act_url = in.readString();
            this.id = in.readString();
            this.type = in.readString();
            this.name = in.readString();
            this.cost_type = in.readString();
            this.active_days = in.readString();
            this.price = in.readString();
            this.url_front = in.readString();
            this.url_resource = in.readString();
            this.ownFlag = in.readInt();
            this.intro = in.readString();
            this.head_tips = in.readString();
            this.is_flash = in.readInt();
            this.sweet_value = in.readInt();
            this.charm = in.readInt();
        }
    }
}
