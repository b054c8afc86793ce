package com.quavovo.hsing.model;

/**
 * 聊天界面显示的时候消息体必须带ID
 */
public class IMMessage {
    public long _id;
    public String msg_id;           //消息 id
    public int read;                //是否已读
    public int speak_id;
    public int harass;              //是否是骚扰消息 0 正常消息 1是骚扰消息
    /**
     * harass and isSound hold 0 or 1 flags; harass uses 0 for a normal message and 1 for a
     * harassment message.
     */
    public int isSound;             //是否是音频文件
    public int info;                //求爱等请求的状态
    public int mute;                //-1 发送被拒绝
    public String mute_tip_text;    //发送被拒绝时显示的提示

    public IMMessage(){

    }
}
