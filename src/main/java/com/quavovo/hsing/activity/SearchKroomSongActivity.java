/*
 * Searches for songs to add to the current room and keeps a short local search history. The user
 * types in the toolbar search bar or taps a history tag; search() either starts a new result list
 * or continues paging, sends the request through SearchSongUtil, and updates the history file.
 * onResult parses the reply into musics, which the adapter shows, and toggles the no-result text
 * and load-more footer; onLoadMore asks for the next page starting at the current result count.
 * Tapping an add button marks the song as added and hands its details to KRoomJNI.updateMusicList.
 * The history is one text file under FileUtil's base dir whose entries are joined by the
 * split_symbol string resource.
 */
package com.quavovo.hsing.activity;

import JNI.pack.KRoomJNI;

import android.os.Bundle;
import androidx.appcompat.widget.ActionMenuView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.SearchKroomSongAdapter;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.KMusic;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.InputMethodUtils;
import com.quavovo.hsing.utils.SearchSongUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.BaseDialog;
import com.quavovo.hsing.views.FlowViewGroup;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.RCToast;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as the adapter's add-button listener, its load-more listener and the HTTPS result listener
 * for the search request.
 */
public class SearchKroomSongActivity extends BasicActivity implements
		View.OnClickListener, OnLoadMoreListener, HttpsUtils.OnHttpsRequestListener<String> {


	private EditText searchInput;// 输入框
	private TextView hotSearchTitle, historyTitle;
	private FlowViewGroup hotSearchGroup,historySearchGroup;
	private BaseDialog dialog;
	/**
	 * History entries as split from the file; trimmed to the last five when the file holds more.
	 */
	private String[] historyItems;
	private TextView noRelatedView;
	private RecyclerView searchList;
	private SearchKroomSongAdapter adapter;
	/**
	 * Created on the first search and reused for later ones.
	 */
	LoadingDialog loadingDialog = null;
	/**
	 * Result list shared with the adapter; a new search clears it and each page is appended to it.
	 */
	private ArrayList<KMusic> musics = null;
	private ActionMenuView actionMenu;
	private RelativeLayout historyLayout;
	private TextView clearHistoryView;
	/**
	 * Start offset of the requested page: 0 for a new search, otherwise the number of results
	 * already loaded.
	 */
	private int pageOffset = 0;
	/**
	 * Read from the intent (0 if absent) and passed through with every search request.
	 */
	private int searchType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		actionMenu = (ActionMenuView) findViewById(R.id.action);
		// These calls bind the views that hideHotSearch and hideHistory touch below, so they must
		// run first.
		onRecordStop();
		onInputStateChanged();
		initHistory();
		initResultList();

		hideHotSearch();
		hideHistory();

		findViewById(R.id.tv_upload_text).setVisibility(View.GONE);

		searchType = getIntent().getIntExtra("extra_search_kroom_song_type", 0);
		ArrayList<KMusic> addedKMusicList = (ArrayList<KMusic>)getIntent().getSerializableExtra("extra_search_kroom_song");
		// initResultList has to run before this line because it creates the adapter.
		adapter.setAddedSongs(addedKMusicList);
	}

    private void onRecordStop() {
		searchInput = ToolBarUtil.createSearchBar(getToolbar(), this, navigationClickListener);
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// Returns false even after searching, so the editor's default handling of the
					// action still runs.
					search(true, searchInput.getText().toString().trim());
				}

				return false;
			}
		});

		searchInput.setHint(HSingApplication.getStringRes(R.string.input_search));
		searchInput.setInputType(InputType.TYPE_CLASS_TEXT);
		InputMethodUtils.showSoftInput(searchInput);
		noRelatedView = (TextView) findViewById(R.id.tv_no_related_content);
		noRelatedView.setText(HSingApplication
				.getStringRes(R.string.no_related_content));

	}

	private void onInputStateChanged() {
		hotSearchTitle = (TextView) findViewById(R.id.hot_search_tv);
		hotSearchTitle.setText(HSingApplication
				.getStringRes(R.string.hot_search));
		hotSearchTitle.setText(HSingApplication
				.getStringRes(R.string.hot_search));
		hotSearchGroup = (FlowViewGroup) findViewById(R.id.hot_search_viewgroup);

	}

	private void initHistory() {
		historyLayout = (RelativeLayout) findViewById(R.id.rl_history);
		clearHistoryView = (TextView) findViewById(R.id.tv_clear_history);
		clearHistoryView.setText(HSingApplication.getStringRes(R.string.clear_search_history));
		clearHistoryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the history views and empties the file by overwriting it with nothing.
				historyTitle.setVisibility(View.GONE);
				clearHistoryView.setVisibility(View.GONE);
				historySearchGroup.setVisibility(View.GONE);
				String filePath = FileUtil.getBaseDir()
						+ "/local_search_history";
				FileUtil.writeText(new File(filePath), "", false);
			}
		});
		historyTitle = (TextView) findViewById(R.id.search_history_tv);
		historyTitle.setText(HSingApplication
				.getStringRes(R.string.search_history));
		historySearchGroup = (FlowViewGroup) findViewById(R.id.history_search_viewgroup);

		String filePath = FileUtil.getBaseDir() + "/local_search_history";
		File file = new File(filePath);
		String history = FileUtil
				.readFile(file, false);
		// An empty file yields a single empty entry, which the check further down treats as no
		// history.
		historyItems = history.split(HSingApplication
				.getStringRes(R.string.split_symbol));

		// Keeps only the last five entries; e.g. seven entries a..g give j = 2..6, so "c d e f g"
		// joined by the separator is written back and split again.
		if (historyItems.length > 5) {
			String newRecords = "";
			for (int j = historyItems.length - 5; j < historyItems.length; j++) {
				if (j == historyItems.length - 5) {
					newRecords = historyItems[j];
				} else {
					newRecords = newRecords
							+ HSingApplication
							.getStringRes(R.string.split_symbol)
							+ historyItems[j];
				}
			}
			FileUtil
					.writeText(file, newRecords, false);

			historyItems = newRecords
					.split(HSingApplication
							.getStringRes(R.string.split_symbol));
		}

		// Checking the first element covers the empty-file case, where split still returns one
		// empty string.
		if (historyItems.length > 0 && !historyItems[0].isEmpty()) {
			historyTitle.setVisibility(View.VISIBLE);
			clearHistoryView.setVisibility(View.VISIBLE);
			historySearchGroup.setVisibility(View.VISIBLE);
			historyLayout.setVisibility(View.VISIBLE);
			addHistoryTags(historySearchGroup, historyItems);
		} else {
			hideHistory();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_search_song, actionMenu.getMenu());

		((TextView) actionMenu.getMenu().findItem(R.id.menu_search_cancel).getActionView())
				.setText(HSingApplication
						.getStringRes(R.string.cancel));

		actionMenu.getMenu().findItem(R.id.menu_search_cancel).getActionView()
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SearchKroomSongActivity.this.finish();
					}
				});
		return super.onCreateOptionsMenu(menu);

	}

	/**
	 * 添加历史
	 */
	private void addHistoryTags(FlowViewGroup viewGroup, String[] historys) {
		viewGroup.removeAllViews();
		for (int i = 0; i < historys.length; i++) {
			final TextView historySearchTV = (TextView) LayoutInflater.from(this)
					.inflate(R.layout.hot_search_list_item, viewGroup, false);
			historySearchTV.setText(historys[i]);
			historySearchTV
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Searches with the tag's text first, then copies it into the input so
							// later load-more calls use the same query.
							search(true, historySearchTV.getText().toString());
							searchInput.setText(historySearchTV.getText()
									.toString());
						}
					});
			viewGroup.addView(historySearchTV);
		}
	}

	private void initResultList() {
		searchList = (RecyclerView) findViewById(R.id.search_rv);
		musics = new ArrayList<>();
		adapter = new SearchKroomSongAdapter(this, musics);
		adapter.setAddClickListener(this);
		// Set once here; scrolling to the end of the list calls onLoadMore.
		adapter.setOnLoadMoreListener((OnLoadMoreListener) this);
		searchList.setAdapter(adapter);
		searchList.setLayoutManager(new LinearLayoutManager(this));
		// No item animator, so whole-list refreshes after each page do not animate.
		searchList.setItemAnimator(null);
		searchList.setHasFixedSize(true);
	}

	private void search(boolean isNetResult, String searchStr) {

		if (isFinishing()) {
			return;
		}

		// Returns before touching pageOffset or the list, so an offline attempt leaves the current
		// results as they are.
		boolean isNetworkOk = NetUtil.isNetworkAvailable();
		if (!isNetworkOk) {
			RCToast.show(HSingApplication.getInstance(),
					R.string.net_is_invalid_tip);
			return;
		}
		if (isNetResult) {
			pageOffset = 0;
			musics.clear();
		} else {
			// Continues after what is already loaded; e.g. with 20 results shown the next request
			// starts at offset 20.
			pageOffset = musics.size();
		}

		// An empty argument falls back to the current text of the input box.
		if (searchStr.isEmpty()) {
			searchStr = searchInput.getText().toString().trim();
		}

		// Shows a prompt and sends nothing when there is still no query.
		if (searchStr == null || searchStr.equals("")) {
			RCToast.show(SearchKroomSongActivity.this,
					null, null, R.string.input_singer_tips);
			return;
		}
		hideKeyboard(searchInput);

		if(loadingDialog == null){
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.show();
		// The request is asynchronous; results arrive in onResult with the loading dialog still
		// showing.
		SearchSongUtil.searchRoomMusic(pageOffset,searchStr,searchType, this);

		// History is updated as soon as the request is sent, whatever the search returns, and
		// load-more calls update it too.
		String filePath = FileUtil.getBaseDir() + "/local_search_history";// 存放路径
		File file = new File(filePath);

		String history = FileUtil
				.readFile(file, false);
		String[] historyArray = history.split(HSingApplication
				.getStringRes(R.string.split_symbol));
		boolean hasSame = false;
		int samePos = -1;
		if (!historyArray[0].isEmpty()) {

			// Finds the first stored entry equal to the query.
			for (int i = 0; i < historyArray.length; i++) {
				if (historyArray[i].equals(searchStr)) {
					hasSame = true;
					samePos = i;
					break;
				}
			}

			if (hasSame == true) {

				// Moves the match to the end, keeping the length; e.g. [a, b, c, d] with query b
				// gives samePos 1 and [a, c, d, b].
				String[] newHistorys = new String[historyArray.length];
				for (int i = 0; i < newHistorys.length; i++) {
					if (i < samePos) {
						newHistorys[i] = historyArray[i];
					} else if (i >= samePos) {
						if (i == newHistorys.length - 1) {
							newHistorys[i] = searchStr;
						} else {
							newHistorys[i] = historyArray[i + 1];
						}
					}
				}
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < newHistorys.length; i++) {
					sb.append(newHistorys[i]);
					if (i != newHistorys.length - 1) {
						sb.append(HSingApplication
								.getStringRes(R.string.split_symbol));
					}
				}
				FileUtil
						.writeText(file, sb.toString(), false);
			} else {
				// A new query is appended in append mode, preceded by the separator.
				FileUtil
						.writeText(
								file,
								HSingApplication
										.getStringRes(R.string.split_symbol)
										+ searchStr, true);
			}

		} else {
			// The history was empty, so the query is written without a leading separator.
			FileUtil
					.writeText(file, searchStr, true);
		}

	}

	protected void hideKeyboard(EditText editText) {
		if (editText == null)
			return;
		InputMethodManager imm = (InputMethodManager) getApplicationContext()
				.getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	private void hideHotSearch() {
		hotSearchTitle.setVisibility(View.GONE);
		hotSearchGroup.setVisibility(View.GONE);
	}

	private void hideHistory() {
		historyTitle.setVisibility(View.GONE);
		clearHistoryView.setVisibility(View.GONE);
		historySearchGroup.setVisibility(View.GONE);
		historyLayout.setVisibility(View.GONE);
	}

	@Override
	protected boolean isLightStatusBarEnabled() {
		return false;
	}


	@Override
	protected void onDestroy() {
		// Closes any open dialogs and releases the adapter before the activity is destroyed.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}

		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		if (adapter != null)
			adapter.release();
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		// Every way of closing this screen uses a fade transition.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public void onResult(int serialNo, String data, int resultCode, Object attachData) {
		if (loadingDialog!=null){
			loadingDialog.dismiss();
		}
		// Results are read only when resultCode is 2; any other code just closes the loading
		// dialog.
		if (resultCode == 2) {
			if (data != null) {
				ArrayList<KMusic> kMusics = SearchSongUtil.parseKMusics(data);
				// Appends, so later pages add to the results of earlier ones.
				musics.addAll(kMusics);
				hideHotSearch();
				hideHistory();
				adapter.notifyDataSetChanged();
				if (musics.size() == 0) {
					noRelatedView.setVisibility(View.VISIBLE);
				} else {
					noRelatedView.setVisibility(View.GONE);
				}

				// An empty page hides the load-more footer; any non-empty page shows it again.
				if (kMusics.size() == 0) {
					adapter.setLoadMoreVisible(false);
				}else{
					adapter.setLoadMoreVisible(true);
				}
			}
		}
	}

	@Override
	public void onLoadMore() {
		search(false, searchInput.getText().toString().trim());

	}

	/**
	 * 加歌
	 */
	@Override
	public void onClick(View v) {
		// The adapter stores the row position as the add button's tag.
		int position = (int)v.getTag();
		KMusic music = musics.get(position);

		// Marks the song as added and refreshes so its row shows the new state right away.
		music.setAdd(true);
		adapter.notifyDataSetChanged();

		// Passes the song's id, singer, url, name and lyric, then 0 and the current room type as a
		// string from KRoomJNI.fetchRoomInfo().
		KRoomJNI.updateMusicList(music.getId(), music.getSinger(), music.getUrl(), music.getName(), music.getLyric(), 0, ""+KRoomJNI.fetchRoomInfo().getType());
	}

}
