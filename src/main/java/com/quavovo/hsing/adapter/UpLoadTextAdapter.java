/*
 * Builds a two-form upload pager: a lyrics form (singer, song name and two lyric lines) and a text
 * form (two text fields), choosing which form each page shows from a list of type codes. Each
 * page's view holder is built once when the page is instantiated; it looks up the inputs, writes
 * the live EditTexts into the adapter's shared fields, sets titles, hints and tips, and attaches
 * watchers that refresh a length counter and pass every change on to one caller-supplied
 * TextWatcher. The caller reads the inputs through the getters and checks completeness with
 * isLyricsComplete and isTextComplete, which read those shared fields.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;

import java.util.List;

public class UpLoadTextAdapter extends PagerAdapter {
	
	/**
	 * Page type codes: an empty list means both forms, and the code 1 in the first slot selects
	 * the lyrics form.
	 */
	private List<Integer> itemTypes;
	private Context context;
	
	/**
	 * Stay null until the lyrics page is instantiated, and then point at that page's inputs; the
	 * holder constructors write them, and a re-instantiated page replaces them with its new views.
	 */
	EditText singerNameEdit;
	EditText songNameEdit;
	EditText songLyrics1Edit;
	EditText songLyrics2Edit;
	/**
	 * Set only once the text page has been instantiated; null until then.
	 */
	EditText songText1Edit;
	EditText songText2Edit;
	
	/**
	 * May be null; every forwarding call checks it first. It receives onTextChanged from all six
	 * inputs alike, so a single callback cannot tell which field changed.
	 */
	TextWatcher textWatcher;
	
	public EditText getSingerNameEdit() {
		return singerNameEdit;
	}
	public EditText getSongNameEdit() {
		return songNameEdit;
	}
	public EditText getSongLyrics1Edit() {
		return songLyrics1Edit;
	}
	public EditText getSongLyrics2Edit() {
		return songLyrics2Edit;
	}
	public EditText getSongText1Edit() {
		return songText1Edit;
	}
	public EditText getSongText2Edit() {
		return songText2Edit;
	}
	
	public UpLoadTextAdapter(Context context, TextWatcher textWatcher, List<Integer> itemsType) {
		this.context = context;
		this.textWatcher = textWatcher;
		this.itemTypes = itemsType;
	}
	
	@NonNull
	@Override
	public Object instantiateItem(@NonNull ViewGroup container, int position) {
		// With zero or two type codes both forms are shown, lyrics on page 0 and text on the other
		// page; getCount reports two pages in both cases.
		if (itemTypes.size() == 0 || itemTypes.size() == 2) {
			if (position == 0) {
				View myItemView = LayoutInflater.from(context).inflate(R.layout.item_upload_lyrics, container, false);
				container.addView(myItemView);
				LyricsViewHolder holder = new LyricsViewHolder(myItemView);
	            return holder.itemView;
			} else {
				View myItemView = LayoutInflater.from(context).inflate(R.layout.item_upload_text, container, false);
				container.addView(myItemView);
				TextViewHolder holder = new TextViewHolder(myItemView);
	            return holder.itemView;
			}
		} else {
			// For any other list size each page shows the form picked by the first code alone; for
			// example, [2] gives one page with the text form.
			if (itemTypes.get(0) == 1) {
				View myItemView = LayoutInflater.from(context).inflate(R.layout.item_upload_lyrics, container, false);
				container.addView(myItemView);
				LyricsViewHolder holder = new LyricsViewHolder(myItemView);
	            return holder.itemView;
			} else {
				View myItemView = LayoutInflater.from(context).inflate(R.layout.item_upload_text, container, false);
				container.addView(myItemView);
				TextViewHolder holder = new TextViewHolder(myItemView);
	            // The holder is not kept anywhere; it lives on only through the listeners it
	            // attached, and the page key handed to the pager is the inflated view itself.
	            return holder.itemView;
			}
		}
	}
	
	@Override
	public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
		// The cast holds because instantiateItem always returns the inflated view as the page key.
		container.removeView((View) object);
	}
	
	@Override
	public int getCount() {
		// Size 0 maps to 2 to match the two-form case in instantiateItem; otherwise one page per
		// code.
		return itemTypes.size() == 0 ? 2 : itemTypes.size();
	}
	
	@Override
	public boolean isViewFromObject(@NonNull View arg0, @NonNull Object arg1) {
		// Identity comparison works because the key object and the page view are the same
		// instance.
		return arg0 == arg1;
	}
	
	/**
	 * Borrows RecyclerView.ViewHolder only to hold the page view; it is never used by a
	 * RecyclerView.
	 */
	class LyricsViewHolder extends RecyclerView.ViewHolder {

		TextView singerNameTitle;
		TextView songNameTitle;
		TextView lyrics1Title;
		TextView lyrics2Title;
		TextView singerNameCount;
		TextView songNameCount;
		TextView lyrics1Count;
		TextView lyrics2Count;
		TextView lyrics1Tip;
		TextView lyrics2Tip;
		RelativeLayout singerNameLayout;
		RelativeLayout songNameLayout;
		RelativeLayout lyrics1Layout;
		RelativeLayout lyrics2Layout;
		
		LyricsViewHolder(View itemView) {
			super(itemView);
			singerNameTitle = (TextView) itemView.findViewById(R.id.tv_singer_name);
			// Assigns the adapter's outer field, not a holder field, which is how the getters and
			// completeness checks reach this page's input.
			singerNameEdit = (EditText) itemView.findViewById(R.id.edt_singer_name);
			singerNameCount = (TextView) itemView.findViewById(R.id.tv_singer_name_count);
			singerNameLayout = (RelativeLayout) itemView.findViewById(R.id.rl_singer_name);
			
			songNameTitle = (TextView) itemView.findViewById(R.id.tv_song_name);
			songNameEdit = (EditText) itemView.findViewById(R.id.edt_song_name);
			songNameCount = (TextView) itemView.findViewById(R.id.tv_song_name_count);
			songNameLayout = (RelativeLayout) itemView.findViewById(R.id.rl_song_name);
			
			lyrics1Title = (TextView) itemView.findViewById(R.id.tv_song_lyrics1);
			songLyrics1Edit = (EditText) itemView.findViewById(R.id.edt_song_lyrics1);
			lyrics1Count = (TextView) itemView.findViewById(R.id.tv_song_lyrics1_count);
			lyrics1Layout = (RelativeLayout) itemView.findViewById(R.id.rl_song_lyrics1);
			
			lyrics2Title = (TextView) itemView.findViewById(R.id.tv_song_lyrics2);
			songLyrics2Edit = (EditText) itemView.findViewById(R.id.edt_song_lyrics2);
			lyrics2Count = (TextView) itemView.findViewById(R.id.tv_song_lyrics2_count);
			lyrics2Layout = (RelativeLayout) itemView.findViewById(R.id.rl_song_lyrics2);
			
			lyrics1Tip = (TextView) itemView.findViewById(R.id.tv_song_lyrics1_tip);
			lyrics2Tip = (TextView) itemView.findViewById(R.id.tv_song_lyrics2_tip);
			
			songNameTitle.setText(HSingApplication.getStringRes(R.string.feedback_music_song_name));
			singerNameTitle.setText(HSingApplication.getStringRes(R.string.feedback_music_songer_name));
			lyrics1Title.setText(HSingApplication.getStringRes(R.string.upload_lyrics1));
			lyrics2Title.setText(HSingApplication.getStringRes(R.string.upload_lyrics2));
			// Counter captions start at zero; the watchers below rewrite them as "length/15" or
			// "length/100". This class only displays the count and sets no length limit itself.
			singerNameCount.setText("0/15");
			songNameCount.setText("0/15");
			lyrics1Count.setText("0/100");
			lyrics2Count.setText("0/100");
			
			singerNameEdit.setHint(HSingApplication.getStringRes(R.string.upload_singer_hint));
			songNameEdit.setHint(HSingApplication.getStringRes(R.string.upload_song_hint));
			songLyrics1Edit.setHint(HSingApplication.getStringRes(R.string.upload_lyrics1_hint));
			songLyrics2Edit.setHint(HSingApplication.getStringRes(R.string.upload_lyrics2_hint));
			
			lyrics1Tip.setText(HSingApplication.getStringRes(R.string.upload_lyrics_tips1));
			lyrics2Tip.setText(HSingApplication.getStringRes(R.string.upload_lyrics_tips2));
			
			singerNameEdit.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Uses the full current text length, so pasting 20 characters shows "20/15".
					singerNameCount.setText(s.length() + "/15");
					// Only onTextChanged is forwarded; beforeTextChanged and afterTextChanged are
					// empty, so the outer watcher never sees those callbacks.
					if (textWatcher != null) {
						textWatcher.onTextChanged(s, start, before, count);
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
			songNameEdit.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					songNameCount.setText(s.length() + "/15");
					if (textWatcher != null) {
						textWatcher.onTextChanged(s, start, before, count);
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
			songLyrics1Edit.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					lyrics1Count.setText(s.length() + "/100");
					if (textWatcher != null) {
						textWatcher.onTextChanged(s, start, before, count);
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
			songLyrics2Edit.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					lyrics2Count.setText(s.length() + "/100");
					if (textWatcher != null) {
						textWatcher.onTextChanged(s, start, before, count);
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
            
        }
	}
	
	/**
	 * Text form holder; like the lyrics holder it publishes its inputs through the adapter's
	 * shared fields.
	 */
	class TextViewHolder extends RecyclerView.ViewHolder {

		TextView text1Title;
		TextView text2Title;
		TextView text1Count;
		TextView text2Count;
		TextView text1Tip;
		TextView text2Tip;
		RelativeLayout text1Layout;
		RelativeLayout text2Layout;
		
		TextViewHolder(View itemView) {
			super(itemView);
			
			text1Title = (TextView) itemView.findViewById(R.id.tv_song_text1);
			// Fills the outer field read by getSongText1Edit and isTextComplete.
			songText1Edit = (EditText) itemView.findViewById(R.id.edt_song_text1);
			text1Count = (TextView) itemView.findViewById(R.id.tv_song_text1_count);
			text1Layout = (RelativeLayout) itemView.findViewById(R.id.rl_song_text1);
			
			text2Title = (TextView) itemView.findViewById(R.id.tv_song_text2);
			songText2Edit = (EditText) itemView.findViewById(R.id.edt_song_text2);
			text2Count = (TextView) itemView.findViewById(R.id.tv_song_text2_count);
			text2Layout = (RelativeLayout) itemView.findViewById(R.id.rl_song_text2);
			
			text1Tip = (TextView) itemView.findViewById(R.id.tv_song_text1_tip);
			text2Tip = (TextView) itemView.findViewById(R.id.tv_song_text2_tip);
			
			text1Title.setText(HSingApplication.getStringRes(R.string.upload_text1));
			text2Title.setText(HSingApplication.getStringRes(R.string.upload_text2));
			// Both text fields share the 100 caption, updated by the watchers below.
			text1Count.setText("0/100");
			text2Count.setText("0/100");
			
			songText1Edit.setHint(HSingApplication.getStringRes(R.string.upload_text_hint1));
			songText2Edit.setHint(HSingApplication.getStringRes(R.string.upload_text_hint2));
			
			text1Tip.setText(HSingApplication.getStringRes(R.string.upload_text_tips1));
			text2Tip.setText(HSingApplication.getStringRes(R.string.upload_text_tips2));
			
			songText1Edit.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					text1Count.setText(s.length() + "/100");
					if (textWatcher != null) {
						textWatcher.onTextChanged(s, start, before, count);
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
			songText2Edit.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					text2Count.setText(s.length() + "/100");
					if (textWatcher != null) {
						textWatcher.onTextChanged(s, start, before, count);
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
            
        }
	}
	
	/**
	 * Returns true only when the lyrics page exists and all four inputs hold non-blank text; each
	 * null check comes before the read, so it returns false rather than failing when the page has
	 * not been created.
	 */
	public boolean isLyricsComplete() {
		// Trimming makes whitespace-only input count as empty, so a singer name of "   " yields
		// false.
		if (singerNameEdit != null &&
				!TextUtils.isEmpty(singerNameEdit.getText().toString().trim()) &&
				songNameEdit != null &&
				!TextUtils.isEmpty(songNameEdit.getText().toString().trim()) &&
				songLyrics1Edit != null &&
				!TextUtils.isEmpty(songLyrics1Edit.getText().toString().trim()) &&
				songLyrics2Edit != null &&
				!TextUtils.isEmpty(songLyrics2Edit.getText().toString().trim())) {
			return true;
		}
		return false;
	}
	
	/**
	 * Same rule for the two text inputs: false until the text page exists and both hold non-blank
	 * text.
	 */
	public boolean isTextComplete() {
		if (songText1Edit != null &&
				!TextUtils.isEmpty(songText1Edit.getText().toString().trim()) &&
				songText2Edit != null &&
				!TextUtils.isEmpty(songText2Edit.getText().toString().trim())) {
			return true;
		}
		return false;
	}
}
