/*
 * Carries one gift: its id, name, count, price, resource links and the receiving room user in to.
 */
package com.quavovo.hsing.model;

public class KTVGiftInfo {
      public int id;// : 1,    //礼物id
      public String name;// : "奔跑的小鱼",    //礼物名字
      public int num;// : 2,    //礼物数量
      public int price;// : 3,     //礼物价格
      public String url;
	  public int resource_idx;
	  public String resource_url;
      public KRoomUserInfo to; //接收者
}
