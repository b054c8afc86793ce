/*
 * Turns chat text containing tags of the form [smile=N] into text where each tag is drawn as the
 * emoji_N drawable, or is rewritten as a bracketed name from a fixed id-to-name table.
 * buildEmojiText scans the text left to right and copies plain runs into a SpannableStringBuilder.
 * It hands each parsed id either to createEmojiSpan, which looks up the drawable by name and wraps
 * the tag in an image span, or to getEmojiTag, which reads emojiNames. The name table is filled
 * once in the static block and only read afterwards.
 */
package com.quavovo.hsing.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.quavovo.hsing.views.BottomAlignImageSpan;

import java.util.LinkedHashMap;

public class EmojiUtil {

	/**
	 * Pairs an id with its tag text; id 5 gives the tag [smile=5], the same form buildEmojiText
	 * parses.
	 */
	public static class Emoji{
		public int id;
		public String tag;
		public Emoji(int id){
			this.id = id;
			tag = "[smile="+this.id+"]";
		}
	}
	/**
	 * Maps ids 0 through 140 to the display names used by getEmojiTag; LinkedHashMap keeps
	 * insertion order, so iterating yields the ids in ascending order.
	 */
	private static LinkedHashMap<Integer,String> emojiNames = new LinkedHashMap<Integer, String>();
	static {
		emojiNames.put(0, "大笑");
		emojiNames.put(1, "可愛");
		emojiNames.put(2, "色");
		emojiNames.put(3, "噓");
		emojiNames.put(4, "親");
		emojiNames.put(5, "呆");
		emojiNames.put(6, "口水");
		emojiNames.put(7, "呲牙");
		emojiNames.put(8, "鬼臉");
		emojiNames.put(9, "害羞");
		emojiNames.put(10, "偷笑");
		emojiNames.put(11, "調皮");
		emojiNames.put(12, "可憐");
		emojiNames.put(13, "敲打");
		emojiNames.put(14, "驚訝");
		emojiNames.put(15, "流感");
		emojiNames.put(16, "委屈");
		emojiNames.put(17, "流淚");
		emojiNames.put(18, "嚎哭");
		emojiNames.put(19, "驚恐");
		emojiNames.put(20, "怒");
		emojiNames.put(21, "酷");
		emojiNames.put(22, "閉嘴");
		emojiNames.put(23, "鄙視");
		emojiNames.put(24, "阿彌佗佛");
		emojiNames.put(25, "奸笑");
		emojiNames.put(26, "睡著");
		emojiNames.put(27, "口罩");
		emojiNames.put(28, "努力");
		emojiNames.put(29, "摳鼻孔");
		emojiNames.put(30, "疑問");
		emojiNames.put(31, "怒罵");
		emojiNames.put(32, "暈");
		emojiNames.put(33, "嘔吐");
		emojiNames.put(34, "汗");
		emojiNames.put(35, "拜一拜");
		emojiNames.put(36, "驚喜");
		emojiNames.put(37, "眨眼");
		emojiNames.put(38, "晚安");
		emojiNames.put(39, "燒香");
		emojiNames.put(40, "流汗");
		emojiNames.put(41, "賣萌");
		emojiNames.put(42, "心碎");
		emojiNames.put(43, "愛心");
		emojiNames.put(44, "鍾情");
		emojiNames.put(45, "唇");
		emojiNames.put(46, "相愛");
		emojiNames.put(47, "握手");
		emojiNames.put(48, "愛人");
		emojiNames.put(49, "鑽石");
		emojiNames.put(50, "戒指");
		emojiNames.put(51, "男孩");
		emojiNames.put(52, "女孩");
		emojiNames.put(53, "多雲");
		emojiNames.put(54, "閃電");
		emojiNames.put(55, "雨");
		emojiNames.put(56, "雪");
		emojiNames.put(57, "太陽");
		emojiNames.put(58, "有時晴");
		emojiNames.put(59, "帽子");
		emojiNames.put(60, "籃球");
		emojiNames.put(61, "足球");
		emojiNames.put(62, "壘球");
		emojiNames.put(63, "網球");
		emojiNames.put(64, "檯球");
		emojiNames.put(65, "咖啡");
		emojiNames.put(66, "啤酒");
		emojiNames.put(67, "乾杯");
		emojiNames.put(68, "檸檬汁");
		emojiNames.put(69, "餐具");
		emojiNames.put(70, "漢堡");
		emojiNames.put(71, "雞腿");
		emojiNames.put(72, "麵條");
		emojiNames.put(73, "冰淇淋");
		emojiNames.put(74, "冰沙");
		emojiNames.put(75, "生日蛋糕");
		emojiNames.put(76, "蛋糕");
		emojiNames.put(77, "糖果");
		emojiNames.put(78, "葡萄");
		emojiNames.put(79, "西瓜");
		emojiNames.put(80, "光盤");
		emojiNames.put(81, "手機");
		emojiNames.put(82, "電話");
		emojiNames.put(83, "電視");
		emojiNames.put(84, "聲音開啟");
		emojiNames.put(85, "聲音關閉");
		emojiNames.put(86, "鈴鐺");
		emojiNames.put(87, "鎖");
		emojiNames.put(88, "放大鏡");
		emojiNames.put(89, "燈泡");
		emojiNames.put(90, "錘子");
		emojiNames.put(91, "煙");
		emojiNames.put(92, "炸彈");
		emojiNames.put(93, "槍");
		emojiNames.put(94, "刀");
		emojiNames.put(95, "藥");
		emojiNames.put(96, "打針");
		emojiNames.put(97, "錢袋");
		emojiNames.put(98, "鈔票");
		emojiNames.put(99, "銀行卡");
		emojiNames.put(100, "手柄");
		emojiNames.put(101, "麻將");
		emojiNames.put(102, "調色板");
		emojiNames.put(103, "電影");
		emojiNames.put(104, "麥克風");
		emojiNames.put(105, "耳機");
		emojiNames.put(106, "音樂");
		emojiNames.put(107, "吉他");
		emojiNames.put(108, "火箭");
		emojiNames.put(109, "飛機");
		emojiNames.put(110, "火車");
		emojiNames.put(111, "公交");
		emojiNames.put(112, "轎車");
		emojiNames.put(113, "出租車");
		emojiNames.put(114, "警車");
		emojiNames.put(115, "自行車");
		emojiNames.put(116, "強");
		emojiNames.put(117, "弱");
		emojiNames.put(118, "OK");
		emojiNames.put(119, "拳頭");
		emojiNames.put(120, "勝利");
		emojiNames.put(121, "鼓掌");
		emojiNames.put(122, "發怒");
		emojiNames.put(123, "骷髏");
		emojiNames.put(124, "糞便");
		emojiNames.put(125, "火");
		emojiNames.put(126, "皇冠");
		emojiNames.put(127, "五角星");
		emojiNames.put(128, "外星人");
		emojiNames.put(129, "父母");
		emojiNames.put(130, "跳舞");
		emojiNames.put(131, "溜");
		emojiNames.put(132, "禮物");
		emojiNames.put(133, "狗");
		emojiNames.put(134, "貓");
		emojiNames.put(135, "豬");
		emojiNames.put(136, "兔子");
		emojiNames.put(137, "小雞");
		emojiNames.put(138, "公雞");
		emojiNames.put(139, "鬼");
		emojiNames.put(140, "聖誕老人");
	}
	
	/**
	 * Image form of buildEmojiText: tags become drawables sized size dp, never bracketed names.
	 */
	public static CharSequence replaceEmojiText(Context context,CharSequence txt, int size) {
		return buildEmojiText(context,txt,size,false);
	}
	
	// Replaces [smile=N] tags with emoji image spans, or with [name] text when buildTag is set
	public static CharSequence buildEmojiText(Context context,CharSequence txt, int size, boolean buildTag) {
		// Null becomes an empty string, and text without any tag is returned as the same object,
		// so no builder is allocated in the common case.
		if(txt==null)
			return "";
		else if(((String) txt).contains("[smile=") == false) {
				return txt;
		}
		int start=0;
		SpannableStringBuilder emojiTextBud = new SpannableStringBuilder();
		while(start <= (txt.length()-1)) {
			// Worked example: for "ab[smile=3]c", sp is 2 and "ab" is copied. ep is 10, start
			// moves to 11 and id 3 is parsed. The next pass finds no tag and copies "c".
			int sp = ((String) txt).indexOf("[smile=", start);
			if (sp== -1) {
				emojiTextBud.append(txt.subSequence(start, txt.length()));
				return emojiTextBud;
			}
			emojiTextBud.append(txt.subSequence(start, sp));
			int ep = ((String) txt).indexOf("]", sp);
			// An opening tag with no later closing bracket is copied verbatim along with the rest
			// of the text, and the scan ends.
			if (ep== -1){
				emojiTextBud.append(txt.subSequence(sp, txt.length()));
				return emojiTextBud;
			}
			// start is advanced before parsing, so the continue in the catch still moves past a
			// bad tag instead of looping on it.
			start = ep+1;
			CharSequence txtEmoji = txt.subSequence(sp, ep+1);
			int emojiId = 0;
			try{
				// The id is the text between "[smile=" and the trailing bracket; anything that is
				// not a valid int, such as "[smile=ab]" or "[smile=]", stays as literal text.
				emojiId = Integer.valueOf((String) txtEmoji.subSequence("[smile=".length(), txtEmoji.length()-1));
			}catch(NumberFormatException e){
				emojiTextBud.append(txtEmoji);
				continue;
			}
			if(buildTag == true){
				emojiTextBud.append(getEmojiTag(emojiId));
			}else{
				SpannableString emojiSpannable = createEmojiSpan(context,(String)txtEmoji,emojiId,size);
				emojiTextBud.append(emojiSpannable);
			}
		}
		// Reached when the last tag ends exactly at the end of the text, so nothing remains to
		// copy.
		return emojiTextBud;
	}
	
	/**
	 * Keeps the tag itself as the span's text, so the underlying characters stay [smile=N] while
	 * the image covers them. If no drawable named emoji_<id> exists, getIdentifier yields 0 and
	 * getDrawable throws Resources.NotFoundException. The plain tag is then returned with no span.
	 */
	public static SpannableString createEmojiSpan(Context context,String tagString,int emojiId,int size){
		SpannableString emojiSpannable = new SpannableString(tagString);
		try {
			int imageId = context.getResources().getIdentifier("emoji_" + emojiId, "drawable", context.getPackageName());
			Drawable drawable = context.getResources().getDrawable(imageId);
			// Bounds form a square, with both sides set to size dp converted to pixels.
			drawable.setBounds(0, 0, ViewUtil.dp2px(context, (float) size), ViewUtil.dp2px(context, (float) size));
			// The second constructor flag is true only when size is 15.
			BottomAlignImageSpan buttomImageSpan = new BottomAlignImageSpan(drawable,(size == 15));
			emojiSpannable.setSpan(buttomImageSpan, 0, tagString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		return emojiSpannable;
	}

	/**
	 * Wraps the table name in brackets, e.g. 118 gives [OK]; an id outside 0 to 140 gets a null
	 * lookup, which string concatenation turns into [null].
	 */
	public static String getEmojiTag(int emojiId){
		return "[" + emojiNames.get(emojiId) +"]";
	}
}
