/*
 * Records a short take, plays it back, and encodes it to mp3 before handing it to the publish
 * screen. Clicks on the record ring, re-record, complete and play ring all go through onClick,
 * which drives RecordControl. RecordControl reports back through the ControlListener callbacks,
 * and each callback posts its UI change to a view. The two tabs switch between the segment and
 * whole-passage lyric layouts, and they are locked while a take runs; with recordAll they are
 * hidden. Completing runs the raw-to-mp3 pass on ThreadPool, then returns to the UI thread to
 * launch publishing with a clone of musicInfo.
 */
package com.sq.record.ui.activity;

import JNI.pack.AudioJNI;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.km.kroom.KRoomCore;
import com.km.live.R;
import com.sq.dynamic.ui.activity.PublishActivity;
import com.sq.record.RecordControl;
import com.sq.record.entity.RecordMusicInfo;
import com.sq.record.ui.SweepCricleView;
import com.sq.view.CenterAlignImageSpan;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.ButtonUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.RecorderManager;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

public class RecordActivity extends BasicActivity implements RecordControl.ControlListener,
		View.OnClickListener {

	public TextView lyricsView;
	public TextView recordDescView;
	public SegmentTabLayout tabLayout;
	public SweepCricleView recordProgressView;
	public SweepCricleView playProgressView;
	public ImageView progressStatusView;
	public ImageView reRecordButton;
	public ImageView completeButton;
	
	public RecordMusicInfo musicInfo;
	public RecordControl recordControl = new RecordControl();
	/**
	 * Static, so a value set here is shared by every instance; onCreate opens on this tab unless
	 * recordAll forces tab 1.
	 */
	public static int startTab = 0;
	// 最长录制时长
	public int maxRecordDuration = 60 * 1000;
	// 分句时长
	public int gapDuration = 4 * 1000;
	

	// 是否是直接录整首歌
	public boolean recordAll = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 通知 KRoomCore 页面已创建
		Message.obtain(KRoomCore.getInstance().handler, 2, this).sendToTarget();
		super.onCreate(savedInstanceState);
		getWindow().getAttributes().flags |= 0x00000080;// 即 WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON，保持屏幕常亮
		setContentView(R.layout.record_activity_record);
		lyricsView = (TextView) findViewById(R.id.tvLyrics1);
		recordDescView = (TextView) findViewById(R.id.tvRecordDesc);
		tabLayout = (SegmentTabLayout) findViewById(R.id.tabLayout);
		recordProgressView = (SweepCricleView) findViewById(R.id.recordProgress);
		playProgressView = (SweepCricleView) findViewById(R.id.playProgress);
		progressStatusView = (ImageView) findViewById(R.id.ivProgressStatus);
		FrameLayout progressLayout = (FrameLayout) findViewById(R.id.flProgress);
		reRecordButton = (ImageView) findViewById(R.id.ivReRecord);
		completeButton = (ImageView) findViewById(R.id.ivComplete);
		
		recordProgressView.setOnClickListener(this);
		reRecordButton.setOnClickListener(this);
		completeButton.setOnClickListener(this);
		playProgressView.setOnClickListener(this);
		ToolBarUtil.setTitleAndBack(getToolbar(), this, "", getResources().getDrawable(R.drawable.black_icon_more_70), navigationClickListener, 0);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0));
		ToolBarUtil.setWhiteStyle(getToolbar());
		
		// 设置分段，整段
		String[] titles = {HSingApplication.getStringRes(R.string.sing_segment),
				HSingApplication.getStringRes(R.string.sing_passage)};
		tabLayout.setTabData(titles);
		tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
			
			@Override
			public void onTabReselect(int position) {

			}

			@Override
			public void onTabSelect(int position) {
				// Tab 1 uses the whole-passage layout. The chorus guide is posted only while
				// is_first_chorus_public is still true, and dismissing that guide clears the flag.
				if (position == 1) {
					recordDescView.setText(HSingApplication.getStringRes(R.string.sing_passage_desc));
					updateLyrics(musicInfo, false);


					View view = tabLayout.d(1);
					// 首次进入时显示公开引导
					if (view != null && LoginedSPUtil.getInstance2().getBoolean2("is_first_chorus_public", true)) {
						view.post(new ChorusPublicGuideRunnable(RecordActivity.this, view));
					}
				} else {
					recordDescView.setText(HSingApplication.getStringRes(R.string.sing_segment_desc));
					updateLyrics(musicInfo, true);
				}
			}
		});
		
		recordProgressView.setMax(maxRecordDuration);
		recordProgressView.setProgress(0);
		progressStatusView.setImageResource(R.drawable.record_default);
		recordDescView.setText(HSingApplication.getStringRes(R.string.sing_segment_desc));
		
		recordControl.listener = this;
		
		musicInfo = getIntent().getParcelableExtra("music_info");
		// Without a music_info extra the screen finishes at once, and the listeners set above are
		// already attached.
		if (musicInfo == null) {
			finish();
			return;
		}
		recordAll = getIntent().getBooleanExtra("record_all", false);
		
		
		// 设置分段时间点
		recordProgressView.setGapTimes(new int[]{4000});
		playProgressView.setGapTimes(null);
		// The segment layout is used only when the whole song is not being recorded and the
		// starting tab is 0.
		updateLyrics(musicInfo, (!recordAll) && startTab == 0);

		tabLayout.setCurrentTab(recordAll ? 1 : startTab);
		// With recordAll the tabs are disabled and hidden, so the whole-passage tab can't be left.
		if (recordAll) {
			setTabsEnabled(false);
			tabLayout.setVisibility(View.GONE);
		}


		View view = tabLayout.d(0);

		// 首次进入时显示公开引导
		if (view != null && LoginedSPUtil.getInstance2().getBoolean2("is_first_sing_public", true)) {
			view.postDelayed(new SingPublicGuideRunnable(this, view), 100);
		}
	}

	@Override
	public void onDestroy() {
		// 通知 KRoomCore 页面已销毁
		Message.obtain(KRoomCore.getInstance().handler, 3, this).sendToTarget();
		super.onDestroy();
		recordControl.reset();
	}
	
	/**
	 * onStop and onDestroy both reset recordControl, so the reset happens as soon as the screen
	 * stops, not only when it is destroyed.
	 */
	@Override
	public void onStop() {
		super.onStop();
		recordControl.reset();
	}
	
	@Override
	public boolean isSwipeBackEnabled() {
		return false;
	}
	
	@Override
	public void onRecordStarted() {
		// View.post runs the change on the main thread, whichever thread delivers the callback;
		// the callbacks below use the same pattern.
		progressStatusView.post(new Runnable() {
			
			@Override
			public void run() {
				progressStatusView.setImageResource(R.drawable.record_stop);
			}
		});
	}

	@Override
	public void onRecordCancelled() {
		ReportUtil.recordClick(397);
		progressStatusView.post(new Runnable() {
			
			@Override
			public void run() {
				// This restores the idle icon and empty ring, unlocks the tabs unless recordAll is
				// set, and resets recordControl, all on the main thread.
				progressStatusView.setImageResource(R.drawable.record_default);
				if (!recordAll) {
					setTabsEnabled(true);
				}
				recordProgressView.setProgress(0);
				recordControl.reset();
			}
		});
	}
	
	@Override
	public void onRecordFinished() {
		ReportUtil.recordClick(396);
		progressStatusView.post(new Runnable() {
			
			@Override
			public void run() {
				// Switches to review mode, then callOnClick runs the playProgress case of onClick.
				// When nothing is playing, that case starts playback with the ring's max set to
				// the recorded elapsed time.
				progressStatusView.setImageResource(R.drawable.record_paly);
				
				playProgressView.setProgress(0);
				playProgressView.setVisibility(View.VISIBLE);
				reRecordButton.setVisibility(View.VISIBLE);
				completeButton.setVisibility(View.VISIBLE);
				recordProgressView.setVisibility(View.GONE);
				
				playProgressView.callOnClick();
			}
		});
	}
	
	@Override
	public void onProgress(final long pos, long duration) {
		playProgressView.post(new Runnable() {
			
			@Override
			public void run() {
				// pos is narrowed to int for the ring, and the duration argument is not used.
				playProgressView.setProgress((int) pos);
			}
		});
	}
	
	@Override
	public void onCompletion2() {
		progressStatusView.post(new Runnable() {
			
			@Override
			public void run() {
				progressStatusView.setImageResource(R.drawable.record_paly);
				
				// The ring is set to its max so it shows full even if the last progress tick fell
				// short.
				playProgressView.setProgress(playProgressView.getMaxProgress());
			}
		});
	}
	
	@Override
	public void onRecordProgress(final int progress) {
		recordProgressView.post(new Runnable() {
			
			@Override
			public void run() {
				recordProgressView.setProgress(progress);
			}
		});
	}
	
	public void onRecordStateChanged(int newState, String msg) {
		// The pause icon is shown whenever the control's state is not 1, whatever newState and msg
		// say; in state 1 nothing changes.
		if (recordControl.getState() != 1) {
			progressStatusView.post(new Runnable() {
				
				@Override
				public void run() {
					progressStatusView.setImageResource(R.drawable.record_pause);
				}
			});
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request 1001 the result code is passed to this activity's caller and the screen
		// closes; data is not forwarded.
		if (requestCode == 1001) {
			setResult(resultCode);
			finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ReportUtil.recordClick(401);
	}

	public void updateLyrics(RecordMusicInfo music, boolean isSegment) {
		// A null music returns before the title is set. In segment mode each line gets a leading
		// image span and a space, and the second line is dimmed; otherwise both lines are plain
		// white.
		if (music == null) {
			return;
		}
		String songName;
		songName = music.name;
		ToolBarUtil.setTitle(getToolbar(), this, songName);
		NewUserInfo selfinfo = NewUserInfoUtil.getInstance().getCurrentUserInfo();
		SpannableStringBuilder text = new SpannableStringBuilder();
		
		if (isSegment) {
			CenterAlignImageSpan li = new CenterAlignImageSpan(
					HSingApplication.getInstance(), R.drawable.record_def_imge);
			text.append(Utils.withSpan(li, " ")).append(" ");
			// The default icon stays unless the current user has a non-empty avatar. In that case
			// the span already appended is given the avatar URL and a 0.5 dp border.
			if (!TextUtils.isEmpty(selfinfo.avatar)) {
				li.imageUrl = selfinfo.avatar;
				li.borderWidth = ViewUtil.dp2px(0.5f);
				li.borderColor = -1;
			}
		}
		text.append(Utils.withSpan(new ForegroundColorSpan(
				ContextCompat.getColor(HSingApplication.getInstance(),
					R.color.pure_white)), Utils.nonNull(music.lyricFirst)))
			.append("\n");
		if (isSegment) {
			text.append(Utils.withSpan(
					new CenterAlignImageSpan(HSingApplication.getInstance(),
							R.drawable.record_no_sing), " ")).append(" ");
		}
		text.append(Utils.withSpan(isSegment ? new ForegroundColorSpan(
				ContextCompat.getColor(HSingApplication.getInstance(),
					R.color.pure_white_30))
				: new ForegroundColorSpan(ContextCompat.getColor(
					HSingApplication.getInstance(),
					R.color.pure_white)),
				Utils.nonNull(music.lyricSecond)));
		lyricsView.setText(text);
		int padding = ViewUtil.dp2px(20.0f);
		Utils.layoutText(lyricsView, text, padding,
				padding, padding / 2);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.recordProgress:
				// A second click within 100 ms is dropped, so a double tap can't
				// start and then stop at once.
				if (ButtonUtils.isFastDoubleClick(v.getId(), 100)) {
					return;
				}
				int state = recordControl.getState();
				// Only states 0 and 1 act. State 0 starts a fresh take capped at maxRecordDuration
				// with gapDuration splits and locks the tabs, state 1 stops it, and any other
				// state ignores the click.
				if (state == 0) {
					recordProgressView.setProgress(0);
					recordProgressView.setMax(maxRecordDuration);
					recordControl.start(maxRecordDuration, gapDuration, Constants.RECORD_RAW_PATH);
					if (!recordAll) {
						setTabsEnabled(false);
					}
					progressStatusView.setImageResource(R.drawable.record_stop);
				} else if (state == 1) {
					recordControl.stop();
				}
				break;
			case R.id.ivReRecord:
				ReportUtil.recordClick(399);
				// Returns to the idle record ring: it hides the review buttons and play ring,
				// resets the control, unlocks the tabs unless recordAll is set, and stops
				// playback.
				reRecordButton.setVisibility(View.GONE);
				completeButton.setVisibility(View.GONE);
				recordProgressView.setVisibility(View.VISIBLE);
				recordControl.reset();
				playProgressView.setVisibility(View.GONE);
				recordProgressView.setProgress(0);
				recordProgressView.setMax(maxRecordDuration);
				progressStatusView.setImageResource(R.drawable.record_default);
				if (!recordAll) {
					setTabsEnabled(true);
				}
				stopPlay();
				break;
			case R.id.ivComplete:
				ReportUtil.recordClick(400);
				showLoading();
				// The loading dialog is made non-cancelable, so the back key can't dismiss it
				// while encoding runs.
				loadingDialog.setCancelable(false);
				ThreadPool.getInstance().execute(new Runnable() {

					@Override
					public void run() {
						stopPlay();
						// The name is the dynamic path plus the uid plus a fixed suffix, so each
						// take by the same user overwrites the previous file.
						final String finalPath = FileUtil.dynamicPath()
								+ HSingApplication.getInstance().getUid()
								+ "recordmp3.tmp";
						String path = Constants.recordPcmTmpPath;
						AudioJNI.openLameEncoder(44100, 2, 64);
						long id = AudioJNI.setupReverb(4, 44100, 2);
						// Each pass reads up to 4096 bytes of the raw file. tmpBuffer and
						// mp3Buffer are twice that size, and convertToStereo writes from chunk
						// into tmpBuffer.
						int inputLen = 4096;
						int outputlen = 4096 * 2;
						RandomAccessFile raf = null;
						FileOutputStream fos = null;
						long duration = 0;
						boolean encoded = false;
						try {
							fos = new FileOutputStream(finalPath);
							raf = new RandomAccessFile(path, "r");
							FileChannel fc = raf.getChannel();
							ByteBuffer readBuff = ByteBuffer.allocate(inputLen);
							readBuff.order(ByteOrder.LITTLE_ENDIAN);
							byte[] chunk = new byte[inputLen];
							byte[] mp3Buffer = new byte[outputlen];
							byte[] tmpBuffer = new byte[outputlen];

							// When the recorder's max volume is between 1 and 24999, every sample
							// is scaled by 25000/max. For example, a max of 10000 gives 2.5, and a
							// sample of 4000 becomes 10000. Otherwise the ratio stays 1 and the
							// bytes are copied as read.
							int nSpace = RecorderManager.getInstance().getMaxVolume();
							float fRatio = 1.0f;
							if (nSpace > 0 && nSpace < 25000) {
								fRatio = 25000.0f / nSpace;
							}
							// Integer division by 88200 truncates, so a 1,000,000-byte file gives
							// 11. If an earlier step throws, duration stays 0.
							duration = fc.size() / 88200L;
							while (fc.read(readBuff) > 0) {
								// After the read, position equals the bytes read. rewind sets
								// position to 0 without changing the limit, so the scaling loop
								// walks exactly those size bytes.
								int size = readBuff.position();
								readBuff.rewind();
								// 修复因录音音量低放大操作
								if (fRatio > 1.0f) {
									while (readBuff.position() < size) {
										short v = (short) (readBuff.getShort() * fRatio);

										// getShort has already advanced position by 2, so
										// position-2 is this sample's first byte. The low byte is
										// written first, keeping chunk little-endian like the
										// input.
										chunk[readBuff.position() - 2] = (byte) (v & 0xff);
										chunk[readBuff.position() - 2 + 1] = (byte) ((v >> 8) & 0xff);
									}
									// clear resets position and limit so the next fc.read fills
									// the buffer from the start.
									readBuff.clear();
								} else {
									readBuff.get(chunk);
									readBuff.clear();
								}
								// Each chunk goes through convertToStereo into tmpBuffer, then
								// applyReverb over outputlen bytes, then encodeLame. Only the
								// returned encodedSize bytes of mp3Buffer are written.
								AudioJNI.convertToStereo(chunk, tmpBuffer);
								AudioJNI.applyReverb(tmpBuffer, outputlen);
								int encodedSize = AudioJNI.encodeLame(tmpBuffer, mp3Buffer);
								fos.write(mp3Buffer, 0, encodedSize);
							}
							// encoded becomes true only when the whole file was read and written
							// without an exception.
							encoded = true;
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (fos != null) {
								try {
									fos.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							// The reverb and encoder are released in finally, so they are freed even
							// when reading or writing fails.
							AudioJNI.stopReverb();
							AudioJNI.closeLame();
						}
						// 编码失败时不检查文件是否存在
						final Pair<Boolean, Long> resultPair = new Pair<Boolean, Long>(
								encoded && new File(finalPath).exists(), duration);
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								hideLoading();
								// On failure only the dialog is hidden and the screen stays. On
								// success, a clone of musicInfo carries model 0 for tab 0 (1
								// otherwise), the mp3 path and the duration to the publish screen,
								// and this activity finishes. An exception here is swallowed and
								// leaves the screen open.
								if (resultPair.first) {
									try {
										RecordMusicInfo recordMusicInfo = musicInfo.clone();
										recordMusicInfo.model = tabLayout.getCurrentTab() == 0 ? 0 : 1;
										recordMusicInfo.recordPath = finalPath;
										recordMusicInfo.duration = resultPair.second.intValue();
										PublishActivity.Companion.launchWithSound(RecordActivity.this, recordMusicInfo);
										finish();
									} catch (Exception e) {
										// 忽略
									}
								}
							}

						});
					}
				});
				break;
			case R.id.playProgress:
				// Tapping the play ring toggles playback: it stops and shows the play icon, or
				// restarts from the raw path.
				if (isPlaying()) {
					stopPlay();
					progressStatusView.setImageResource(R.drawable.record_paly);
				} else {
					// The play ring's maximum is the recorded elapsed time, so play progress fills
					// the ring exactly at the end of the take (its mp3, written beside the PCM).
					playProgressView.setMax(recordControl.elapsedTime);
					startPlay(Constants.RECORD_RAW_PATH);
				}
				break;
			default:
				break;
		}
		
	}

	/**
	 * 设置tab是否可用
	 */
	public void setTabsEnabled(boolean enabled) {
		// For each tab, the label and every ancestor up to, but not including, tabLayout take the
		// new state, so the whole tab cell changes and not only its text.
		for (int index = 0; index < tabLayout.getTabCount(); index++) {
			final TextView child = tabLayout.d(index);
			child.setEnabled(enabled);
			ViewParent parent = child.getParent();
			while (parent != null && (parent instanceof View) && parent != tabLayout) {
				((View)parent).setEnabled(enabled);
				parent = parent.getParent();
			}
		}
	}

}
