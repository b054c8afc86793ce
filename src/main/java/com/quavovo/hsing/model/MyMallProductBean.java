/*
 * Parcelable list of product entries, each holding display strings, resource URLs, counters and an
 * expiry value. ProductsBean writes its sixteen fields in declaration order and reads them back
 * the same way. The outer bean carries the list through writeList and readList with ProductsBean's
 * class loader. The one derived value is the expiry getter, which returns the stored value scaled
 * by 1000, while the setter and the parcel both use the raw stored value.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MyMallProductBean   implements Parcelable{

    /**
     * Null on an instance built with the no-argument constructor until set; after unparceling it
     * is always a list, possibly empty.
     */
    private List<ProductsBean> products;

    public List<ProductsBean> getProducts() {
        return products;
    }

    public void setProducts(List<ProductsBean> products) {
        this.products = products;
    }

    public static class ProductsBean  implements Parcelable{

        private String name;
        private String url_front;
        private String uid;
        private String gid;
        private String utime;
        /**
         * Holds the raw value as set or unparceled; only getExpire_time applies the factor of
         * 1000.
         */
        private long expire_time;
        private int used;
        private int status;
        private int price;
        private String url_resource;
        /**
         * leftday and lefthour are stored as given; this class never computes them from
         * expire_time.
         */
        private int leftday;
        private int lefthour;
        private int count;
        private int is_flash;
        private int sweet_value;
        private int charm;

        public int getCharm() {
            return charm;
        }

        public int getSweet_value() {
            return sweet_value;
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

        public void setCharm(int charm) {
            this.charm = charm;
        }

        public String getName() {
            return name;
        }

        public String getUrl_front() {
            return url_front;
        }

        public String getUid() {
            return uid;
        }

        public String getGid() {
            return gid;
        }

        public String getUtime() {
            return utime;
        }

        /**
         * Multiplies in long arithmetic, so a stored 1700 gives 1700000. Copying the value through
         * this getter into setExpire_time multiplies the stored value by 1000 again on each pass.
         */
        public long getExpire_time() {
            return expire_time * 1000;
        }

        public int getUsed() {
            return used;
        }

        public int getStatus() {
            return status;
        }

        public int getPrice() {
            return price;
        }

        public String getUrl_resource() {
            return url_resource;
        }

        public int getLeftday() {
            return leftday;
        }

        public int getLefthour() {
            return lefthour;
        }

        public int getCount() {
            return count;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUrl_front(String url_front) {
            this.url_front = url_front;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setGid(String gid) {
            this.gid = gid;
        }

        public void setUtime(String utime) {
            this.utime = utime;
        }

        public void setExpire_time(long expire_time) {
            this.expire_time = expire_time;
        }

        public void setUsed(int used) {
            this.used = used;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public void setUrl_resource(String url_resource) {
            this.url_resource = url_resource;
        }

        public void setLeftday(int leftday) {
            this.leftday = leftday;
        }

        public void setLefthour(int lefthour) {
            this.lefthour = lefthour;
        }

        public void setCount(int count) {
            this.count = count;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.url_front);
            dest.writeString(this.uid);
            dest.writeString(this.gid);
            dest.writeString(this.utime);
            dest.writeLong(this.expire_time);
            dest.writeInt(this.used);
            dest.writeInt(this.status);
            dest.writeInt(this.price);
            dest.writeString(this.url_resource);
            dest.writeInt(this.leftday);
            dest.writeInt(this.lefthour);
            dest.writeInt(this.count);
            dest.writeInt(this.is_flash);
            dest.writeInt(this.sweet_value);
            dest.writeInt(this.charm);
        }

        public ProductsBean() {
        }

        /**
         * Must read the same sixteen values in the same order; is_flash, sweet_value and charm
         * come last, so a field appended after charm on both sides leaves the earlier positions
         * unchanged.
         */
        public ProductsBean(Parcel in) {
            this.name = in.readString();
            this.url_front = in.readString();
            this.uid = in.readString();
            this.gid = in.readString();
            this.utime = in.readString();
            this.expire_time = in.readLong();
            this.used = in.readInt();
            this.status = in.readInt();
            this.price = in.readInt();
            this.url_resource = in.readString();
            this.leftday = in.readInt();
            this.lefthour = in.readInt();
            this.count = in.readInt();
            this.is_flash = in.readInt();
            this.sweet_value = in.readInt();
            this.charm = in.readInt();
        }

        public static final Creator<ProductsBean> CREATOR = new Creator<ProductsBean>() {
            @Override
            public ProductsBean createFromParcel(Parcel source) {
                return new ProductsBean(source);
            }

            @Override
            public ProductsBean[] newArray(int size) {
                return new ProductsBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.products);
    }

    public MyMallProductBean() {
    }

    /**
     * Creates a fresh list first because readList only adds into the list it is given.
     */
    public MyMallProductBean(Parcel in) {
        this.products = new ArrayList<ProductsBean>();
        in.readList(this.products, ProductsBean.class.getClassLoader());
    }

    /**
     * Android calls this to rebuild the bean; it delegates to the Parcel constructor above.
     */
    public static final Parcelable.Creator<MyMallProductBean> CREATOR = new Parcelable.Creator<MyMallProductBean>() {
        @Override
        public MyMallProductBean createFromParcel(Parcel source) {
            return new MyMallProductBean(source);
        }

        @Override
        public MyMallProductBean[] newArray(int size) {
            return new MyMallProductBean[size];
        }
    };
}
