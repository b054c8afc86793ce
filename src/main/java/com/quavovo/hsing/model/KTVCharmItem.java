package com.quavovo.hsing.model;

import java.io.Serializable;

public class KTVCharmItem implements Serializable {
   public String charmName;//魅力等级名称
   public String type;//类型
   public String firstImgUrl;//第一名勋章
   public String secondImgUrl;//第二名勋章
   public String thirdImgUrl;//第三名勋章
   /**
    * Sub-type of the charm value.
    */
   public int sub_type;//魅力值　子类型
}
