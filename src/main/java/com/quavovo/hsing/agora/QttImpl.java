/*
 * Runs a live audio channel session with a sung accompaniment. joinChannel configures the engine
 * and registers two frame observers. PlayerObserver mixes accompaniment from accompBuffer into
 * what the device plays and forwards the same bytes to micBuffer. RecorderObserver then mixes
 * micBuffer into outgoing microphone frames, optionally silenced or voice-changed. The event
 * handler batches audio stats into a JSON report sent at most once a minute. It also turns listed
 * errors and warnings into rejoins scheduled on a main-looper Handler; a successful join cancels
 * these and resets retry state, and stopped makes observers and callbacks return early.
 */
package com.quavovo.hsing.agora;

import JNI.pack.AudioJNI;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ElvoTra.AudioProcess.DataBuffer;
import com.km.live.R;
import com.dorlerex.sdk.channel.ChannelEngine;
import com.dorlerex.sdk.channel.DataObserver;
import com.quavovo.hsing.HSingApplication;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import org.dorvalio.wrap.QttRtcEngine;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QttImpl {
	public static final String appKey = HSingApplication.getStringRes(R.string.qtt_appkey);
	public static QttImpl instance;
	public QttRtcEngine rtcEngine;
	public String channelName;
	public String token;
	public boolean accompMuted;
	public AgoraImpl.AgoraImplEvent event;
	public File sdkFile;
	public boolean stopped;
	/**
	 * Rejoin attempts since the last successful join. retryConnect stops scheduling rejoins once
	 * this reaches 3.
	 */
	public int retryCount = 0;
	public Object retryLock = new Object();
	public boolean firstJoin = true;
	/**
	 * True from the first connection-lost notice until a join or rejoin succeeds, so
	 * onConnectionLost(false) goes out once per outage.
	 */
	public boolean reconnecting = false;
	/**
	 * Native voice-changer handle. 0 means none, and RecorderObserver reads it under recordLock.
	 */
	public static long recordHandle = 0;
	public boolean engineRunning;
	public boolean hostMode = false;
	public int clientRole = com.quavovo.hsing.utils.Constants.CLIENT_ROLE_AUDIENCE;
	/**
	 * Set by the first playback frame that finds accompaniment, so the silent lead-in is queued
	 * into micBuffer only once.
	 */
	public boolean accompPrimed = false;
	public DataBuffer accompBuffer = new DataBuffer(36000);
	public DataBuffer micBuffer = new DataBuffer(100000);
	public float accompVolume = .3f;
	public boolean localSilenced;

	public long maxPlayTime;
	/**
	 * Bytes of accompaniment played so far. It is capped at maxPlayTime when reported.
	 */
	public long playTime;
	public AgoraPlayCallback playCallback;
	public Object playLock = new Object();
	public Object recordLock = new Object();
	public boolean audioReady;
	public boolean sdkInited;

	public static QttImpl getInstance() {
		if (instance == null) {
			synchronized (QttImpl.class) {
				if (instance == null) {
					instance = new QttImpl();
				}
			}
		}

		return instance;
	}

	/**
	 * Sleeps in 10 ms steps until accompBuffer.remaining() exceeds len or stopped is set. An
	 * interrupt is only logged and the wait goes on. Returns false only when stopped.
	 */
	public final boolean waitForData(int len) {
		while (accompBuffer.remaining() <= len && !stopped) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return !stopped;
	}

	/**
	 * Same wait as waitForData, but on micBuffer. PlayerObserver calls it before each push, so a
	 * push happens only after remaining() exceeds its length; a stop releases the wait and skips
	 * the push.
	 */
	public static boolean waitForBuffer(QttImpl qttImpl, int len) {
		while (qttImpl.micBuffer.remaining() <= len && !qttImpl.stopped) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return !qttImpl.stopped;
	}

	/**
	 * Channel, token and host mode are saved first so handler retries can rejoin with the same
	 * arguments. Without an rtcEngine, only these fields change.
	 */
	public void joinChannel(String chan, String tk, boolean host) {
		SoundDecoder.getInstance();
		joined = false;
		stopped = false;
		hostMode = host;
		token = tk;
		channelName = chan;
		if (rtcEngine != null) {
			rtcEngine.setChannelProfile(com.quavovo.hsing.utils.Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);

			// Sets audio recording format
			rtcEngine.setRecordingAudioFrameParameters(44100, 2, 2, 1024);
			// Sets audio playback format
			rtcEngine.setPlaybackAudioFrameParameters(44100, 2, 2, 1024);

			rtcEngine.setClientRole(clientRole);

			rtcEngine.muteLocalAudioStream(true);

			// Registers the record and playback data observers on the underlying channel engine
			ChannelEngine recordEngine;
			// The channel engine is read under QttRtcEngine.lock and the observers are registered
			// outside it. Each join registers fresh observer instances using the same 44100 and 2
			// values as the frame parameters above.
			synchronized (QttRtcEngine.lock) {
				recordEngine = rtcEngine.channelEngine;
			}
			recordEngine.setRecordDataObserver(new RecorderObserver(), 44100, 2, 4096);
			ChannelEngine playbackEngine;
			synchronized (QttRtcEngine.lock) {
				playbackEngine = rtcEngine.channelEngine;
			}
			playbackEngine.setPlaybackDataObserver(new PlayerObserver(), 44100, 2, 4096);

			rtcEngine.setAudioProfile(3, 4);
			rtcEngine.joinChannel(chan, tk, null,  HSingApplication.getInstance().getUid());
			// Volume indication every 200 ms
			rtcEngine.enableAudioVolumeIndication(200, 3, false);
		}
	}

	/**
	 * Processes each outgoing microphone frame in place, in this order: silence, voice change,
	 * then mix in micBuffer. Returns true when the frame was rewritten, and false when it was left
	 * as captured or the session is stopped.
	 */
	public class RecorderObserver implements DataObserver {

		@Override
		public boolean onData(ByteBuffer data, int size) {
			if (stopped) {
				return false;
			}
			boolean noBg = true;
			// Silencing zeroes the frame but still lets the voice change and the micBuffer mix
			// run, so accompaniment is still sent while the mic is muted.
			if (localSilenced) {
				data.clear();
				data.put(new byte[size]);
				noBg = false;
			}
			synchronized (recordLock) {
				// A localUid of -1 means no local uid is known yet, and the voice changer is
				// skipped.
				if (recordHandle != 0 && localUid != -1) {
					byte[] bytes = new byte[size];
					data.rewind();
					data.get(bytes);
					data.clear();
					AudioJNI.changeSound(bytes, bytes.length, bytes, recordHandle);
					data.put(bytes);
					noBg = false;
				}
			}
			int avSize = micBuffer.available();
			if (avSize > 0) {
				byte[] bytes = new byte[size];
				data.rewind();
				data.get(bytes);
				data.clear();

				// Mixes at most one frame's worth of micBuffer, passing half the byte count. For
				// example, with a 4096-byte frame but only 1000 bytes queued, the first 1000 bytes
				// (500 count) are mixed and the rest of the frame stays as captured.
				if (avSize >= size) {
					byte[] tmpTransfer = new byte[size];
					if (micBuffer.pop(tmpTransfer)) {
						AudioJNI.mixAudioTracks(bytes, 1f, tmpTransfer, 1f, bytes, 1f, size / 2);
					}
				}
				else {
					byte[] tmpTransfer = new byte[avSize];
					if (micBuffer.pop(tmpTransfer)) {
						AudioJNI.mixAudioTracks(bytes, 1f, tmpTransfer, 1f, bytes, 1f, avSize / 2);
					}
				}

				data.put(bytes);
				return true;
			}

			return !noBg;
		}
	}

	/**
	 * Processes each playback frame. It mixes popped accompaniment into the frame unless
	 * accompMuted, hands the same bytes to micBuffer for RecorderObserver, then reports position
	 * or end to playCallback.
	 */
	public class PlayerObserver implements DataObserver {

		@Override
		public boolean onData(ByteBuffer data, int size) {
			if (stopped) {
				return false;
			}
			byte[] dataOut = new byte[size];
			data.rewind();
			data.get(dataOut);
			data.clear();
			int avSize = accompBuffer.available();
			if (avSize > 0) {
				// On the first frame with accompaniment, 56448 zero bytes are queued in micBuffer
				// ahead of the real accompaniment. The recorded copy therefore trails the played
				// one by that many bytes.
				if (!accompPrimed) {
					accompPrimed = true;
					if (waitForBuffer(QttImpl.this, 56448)) {
						micBuffer.push(new byte[56448]);
					}
				}

				// playTime grows by the bytes popped. The popped bytes are pushed to micBuffer
				// even when accompMuted skips the local mix.
				if (avSize >= size) {
					playTime += size;
					byte[] tmpTransfer = new byte[size];
					if (accompBuffer.pop(tmpTransfer)) {
						if (!accompMuted) {
							AudioJNI.mixAudioTracks(dataOut, 1f, tmpTransfer, 1f, dataOut, 1f, size / 2);
						}
					}
					if (waitForBuffer(QttImpl.this, size)) {
						micBuffer.push(tmpTransfer);
					}
				}
				else {
					playTime += avSize;
					byte[] tmpTransfer = new byte[avSize];
					if (accompBuffer.pop(tmpTransfer)) {
						if (!accompMuted) {
							AudioJNI.mixAudioTracks(dataOut, 1f, tmpTransfer, 1f, dataOut, 1f, avSize / 2);
						}
					}
					if (waitForBuffer(QttImpl.this, avSize)) {
						micBuffer.push(tmpTransfer);
					}
				}
			}

			// Checked outside the lock to avoid locking when no callback is set, and again inside
			// because it may be cleared meanwhile.
			if (playCallback != null) {
				synchronized (playLock) {
					if (playCallback != null) {
						if (accompBuffer.available() > 0) {
							if (playTime > maxPlayTime) {
								playTime = maxPlayTime;
							}
							// 176.4 is 44100 × 2 × 2 / 1000, the bytes per millisecond at the
							// frame format set in joinChannel. For example, 176400 played bytes
							// report position 1000.
							playCallback.onPlayPosition((int) (playTime / 176.4));
						}
						else {
							// Once accompBuffer is drained, the position is pinned at maxPlayTime,
							// and onPlayEnd fires on every later frame while the callback stays
							// set.
							playTime = maxPlayTime;
							playCallback.onPlayEnd((int) playTime);
						}
					}
				}
			}



			data.put(dataOut);
			return true;
		}
	}

	public int localUid = -1;
	public boolean joined = false;
	public Object statsLock = new Object();

	/**
	 * Engine callbacks. Stats are buffered in uidStats under statsLock: remote uids map to a
	 * JSONArray of samples, and key -1 maps to one JSONObject of local arrays. statsJson keeps its
	 * rid, uid and version header across flushes.
	 */
	public final IRtcEngineEventHandler eventHandler = new IRtcEngineEventHandler() {
		public JSONObject statsJson;
		// Starts when the handler is created, so the first report can go out only a minute after
		// that.
		public long lastFlushTime = System.currentTimeMillis();
		public HashMap<Integer, Object> uidStats = new HashMap<>();
		// A rejoin counts as success, as in onJoinChannelSuccess: pending retry or final-loss
		// messages are dropped and retry state is reset. onJoinSuccess is told this was a rejoin.
		@Override
		public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
			super.onRejoinChannelSuccess(channel, uid, elapsed);
			if (stopped) {
				return;
			}

			if (event != null) {
				event.onJoinSuccess(true, false);
			}

			handler.removeCallbacksAndMessages(null);
			retryCount = 0;
			reconnecting = false;
			joined = true;
		}

		@Override
		public void onRemoteAudioStats(RemoteAudioStats stats) {
			super.onRemoteAudioStats(stats);
			synchronized (statsLock) {
				// The header is built once, on the first stats callback of either kind. rid is
				// recorded only if event was set at that moment.
				if (statsJson == null) {
					statsJson = new JSONObject();
					try {
						if (event != null) {
							statsJson.put("rid", event.getRoomId());
						}
						statsJson.put("uid", HSingApplication.getInstance().getUid());
						statsJson.put("version", RtcEngine.getSdkVersion());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				JSONArray arr;
				if (!uidStats.containsKey(stats.uid)) {
					arr = new JSONArray();
					uidStats.put(stats.uid, arr);
				}
				else {
					arr = (JSONArray) uidStats.get(stats.uid);
				}

				JSONObject obj = new JSONObject();
				try {
					obj.put("jitter", stats.jitterBufferDelay);
					obj.put("curbps", stats.receivedBitrate);
					obj.put("distance", stats.networkTransportDelay);
					obj.put("lossRate", stats.audioLossRate);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				arr.put(obj);

				// Checked here and again in flushStats. A flush happens only on a stats callback,
				// so with no callbacks nothing is sent.
				if (System.currentTimeMillis() - lastFlushTime >= 60_000) {
					flushStats();
				}
			}

		}

		@Override
		public void onLocalAudioStats(LocalAudioStats stats) {
			super.onLocalAudioStats(stats);
			synchronized (statsLock) {
				if (statsJson == null) {
					statsJson = new JSONObject();
					try {
						if (event != null) {
							statsJson.put("rid", event.getRoomId());
						}
						statsJson.put("uid", HSingApplication.getInstance().getUid());
						statsJson.put("version", RtcEngine.getSdkVersion());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				JSONArray rtt = new JSONArray();
				JSONArray lossRate = new JSONArray();
				JSONObject obj;
				// Local stats live under key -1. Each call appends sentBitrate to its "rtt" array
				// and sentSampleRate to its "lossrate" array.
				if (!uidStats.containsKey(-1)) {
					obj = new JSONObject();
					uidStats.put(-1, obj);
				}
				else {
					obj = (JSONObject) uidStats.get(-1);
				}
				try {
					if (obj.has("rtt")) {
						rtt = obj.getJSONArray("rtt");
					}
					if (obj.has("lossrate")) {
						lossRate = obj.getJSONArray("lossrate");
					}

					rtt.put(stats.sentBitrate);
					lossRate.put(stats.sentSampleRate);
					obj.put("rtt", rtt);
					obj.put("lossrate", lossRate);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (System.currentTimeMillis() - lastFlushTime >= 60_000) {
					flushStats();
				}
			}
		}

		// After 60 s, moves key -1 into "self" and each remote uid into "receive" as "uid<id>",
		// e.g. 1234 becomes "uid1234". The listener gets a copy parsed from the JSON text, so
		// clearing the samples and removing both keys afterwards leaves its copy intact while the
		// header is kept.
		public final synchronized void flushStats() {
			if (System.currentTimeMillis() - lastFlushTime >= 60_000) {
				JSONObject recObj = new JSONObject();
				for (Map.Entry<Integer, Object> entry : uidStats.entrySet()) {
					try {
						if (entry.getKey() == -1) {
							statsJson.put("self", entry.getValue());
						}
						else {
							recObj.put("uid" + entry.getKey(), entry.getValue());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				try {
					statsJson.put("receive", recObj);
					if (event != null) {
						event.onStatsReport(new JSONObject(statsJson.toString()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				uidStats.clear();
				lastFlushTime = System.currentTimeMillis();
				statsJson.remove("receive");
				statsJson.remove("self");
			}
		}

		@Override
		public void onAudioVolumeIndication(final AudioVolumeInfo[] speakers, int totalVolume) {
			super.onAudioVolumeIndication(speakers, totalVolume);
			if (stopped) {
				return;
			}

			// While silenced and the sound decoder is not playing, a lone local entry (uid 0) is
			// reported with volume 0, matching the zeroed frames.
			if (localSilenced && !SoundDecoder.getInstance().isPlaying()) {
				if (speakers.length == 1 && speakers[0].uid == 0) {
					speakers[0].volume = 0;
				}
			}
			if (event != null) {
				event.onAudioVolumeIndication(speakers);
			}
		}
		@Override
		public void onError(int err) {
			super.onError(err);
			if (stopped) {
				return;
			}

			// For the listed codes, only the first failure of an outage sends
			// onConnectionLost(false). Each one still calls retryConnect, which ignores it while a
			// retry is pending. Codes other than these and 109 are ignored.
			switch (err) {
				// errors that trigger a rejoin attempt
				case 4:
				case 17:
				case 102:
				case 110:
				case 1018:
					synchronized (retryLock) {
						if (event != null && retryCount == 0 && !reconnecting) {
							reconnecting = true;
							// 重连
							event.onConnectionLost(false);
						}
						retryConnect();
					}
					break;

				case 109: {
					if (event != null) {
						event.onChannelError();
					}
					break;
				}
			}
		}

		@Override
		public void onWarning(int i) {
			super.onWarning(i);
			if (stopped) {
				return;
			}
			// Same retry handling as onError, applied to these warning codes. Other warnings are
			// ignored.
			switch (i) {
				// warnings that trigger a rejoin attempt
				case 103:
				case 104:
				case 105:
				case 106:
				case 107: {
					synchronized (retryLock) {
						// 重连
						if (event != null && retryCount == 0 && !reconnecting) {
							reconnecting = true;
							event.onConnectionLost(false);
						}
						retryConnect();
					}
				}
				break;
			}
		}
		@Override
		public void onConnectionInterrupted() {
			super.onConnectionInterrupted();
			if (stopped) {
				return;
			}

			if (event != null && !reconnecting) {
				reconnecting = true;
				// 重连中
				event.onConnectionLost(false);
			}
			// Drops any pending retry and arms a 30 s timer. Unless a join or rejoin succeeds
			// first, message 0 then reports onConnectionLost(true).
			handler.removeCallbacksAndMessages(null);
			handler.sendEmptyMessageDelayed(0, 30 * 1000);
		}

		// firstJoin is cleared only when event is set to receive it, so the first notified join
		// passes true.
		@Override
		public void onJoinChannelSuccess(String s, int i, int i1) {
			super.onJoinChannelSuccess(s, i, i1);
			if (stopped) {
				return;
			}

			if (event != null) {
				event.onJoinSuccess(false, firstJoin);
				firstJoin = false;
			}

			handler.removeCallbacksAndMessages(null);
			retryCount = 0;
			reconnecting = false;
			joined = true;
		}
	};

	/**
	 * Main-looper handler. Message 0 reports a final connection loss. Message 1 counts a retry and
	 * calls joinChannel with the saved channel, token and host mode.
	 */
	public Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					if (event != null) {
						event.onConnectionLost(true);
					}
					break;

				case 1:
					retryCount++;
					joinChannel(channelName, token, hostMode);
					break;
			}
		}
	};

	/**
	 * Schedules a rejoin 10 s out unless one is already pending; after 3 counted retries it sends
	 * message 0 at once instead. Both branches clear other pending messages, including the 30 s
	 * timer. Example: retryCount 0, 1 and 2 each allow a rejoin, and a failure at 3 ends retrying
	 * until a successful join resets the count.
	 */
	private void retryConnect() {
		if (handler.hasMessages(1)) {
			return;
		}

		if (retryCount < 3) {
			handler.removeCallbacksAndMessages(null);
			int time = 10 * 1000;
			handler.sendEmptyMessageDelayed(1, time);
		}
		else {
			handler.removeCallbacksAndMessages(null);
			handler.sendEmptyMessage(0);
		}
	}
}
