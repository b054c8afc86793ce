/*
 * Singleton that sends song-bottle, room-music and post-publishing requests and passes each reply
 * to every registered OnSoundBottleCallback. Each request gives this object to HttpsUtils as
 * listener with a numeric id: 100 list, 101 delete, 103 song upload, 104 room music, 105 publish.
 * onResult switches on that id to parse the reply and pick the callback method, and it also
 * handles 102 through onSongOperated. Uploads of anything but the already encoded temp file run on
 * a new thread. That thread reads 16-bit little-endian samples, boosts quiet audio and feeds each
 * chunk through AudioJNI convertToStereo, applyReverb and encodeLame into
 * Constants.recordMp3TmpPath, then sends that file.
 */
package com.quavovo.hsing.utils;

import JNI.pack.AudioJNI;

import android.text.TextUtils;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.model.SoundBottleItem;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.sq.dynamic.entity.TopicInfo;
import com.sq.record.entity.RecordMusicInfo;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SoundBottleUtil implements HttpsUtils.OnHttpsRequestListener<String> {

  private static volatile SoundBottleUtil instance;
  /**
   * onResult iterates this list directly for ids 100 to 104, so a listener must not add or remove
   * listeners inside those callbacks; the 105 branch iterates a copy.
   */
  public List<OnSoundBottleCallback> callbacks = new ArrayList<>();

  /**
   * There is no duplicate check: adding a listener twice makes it fire twice, and removeCallback
   * then removes only one entry.
   */
  public void addCallback(OnSoundBottleCallback callback) {
    callbacks.add(callback);
  }

  public void removeCallback(OnSoundBottleCallback callback) {
    callbacks.remove(callback);
  }

  private SoundBottleUtil() {
  }

  /**
   * volatile plus the locked second null check give one instance that other threads see fully
   * built.
   */
  public static SoundBottleUtil getInstance() {
    if (instance == null) {
      synchronized (SoundBottleUtil.class) {
        if (instance == null) {
          instance = new SoundBottleUtil();
        }
      }
    }
    return instance;
  }


  public void fetchUserSongs(int start) {
    HashMap<String, Object> params = new HashMap<>();
    String method = "bottle.getUserSongs";
    params.put("action", method);
    params.put("token", HSingApplication.getInstance().getToken());
    params.put("start", start);

    // Id 100 routes the reply to onSongsLoaded, with a null tag.
    HttpsUtils.sendRequest(Constants.indexPhpUrl, method, HttpsUtils.HttpMethod.GET, params, this, 100, null);
  }


  public void deleteSong(int id) {
    HashMap<String, Object> params = new HashMap<>();
    String method = "bottle.deleteSong";
    params.put("action", method);
    params.put("token", HSingApplication.getInstance().getToken());
    params.put("id", id);

    // The song id is boxed as the tag, so onSongDeleted receives it as arg1 and can tell which
    // delete finished.
    HttpsUtils.sendRequest(Constants.indexPhpUrl, method, HttpsUtils.HttpMethod.POST, params, this, 101, Integer.valueOf(id));

  }


  public void uploadSongChorus(final File file, final int musicId, final long usid, final int touid, final int type, final int duration) {
    // file must be non-null because getPath is read first. A path equal to Constants.encTmpPath is
    // uploaded as-is on the calling thread; any other file is encoded first on a new thread.
    if (file.getPath().equals(Constants.encTmpPath)) {
      HashMap<String, Object> params = new HashMap<>();
      String method = "bottle.uploadSongChorus";
      params.put("token", HSingApplication.getInstance().getToken());
      params.put("musicId", musicId);
      params.put("type", type);

      // touid -1 selects a plain upload: action becomes bottle.uploadSong and duration is sent
      // instead of usid and touid. E.g. touid 7 sends bottle.uploadSongChorus with usid and touid.
      if (touid != -1) {
        params.put("usid", usid);
        params.put("touid", touid);
      } else {
        method = "bottle.uploadSong";
        params.put("duration", duration);
      }

      // action is set after the branch so it matches the final method.
      params.put("action", method);

      if (null != file) {
        try {
          // A missing file just leaves out the song part; the request is still sent and answered
          // through id 103.
          if (file.exists()) {
            params.put("song", file);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      HttpsUtils.sendRequest(Constants.indexPhpUrl, method, HttpsUtils.HttpMethod.POST, params, this, 103, null);

    } else { //  文件需要转换后再上传的情况
      new Thread() {
        @Override
        public void run() {
          super.run();

          // The encoder and reverb are opened before the read loop and always closed after it,
          // because any read or write exception is caught before stopReverb and closeLame run.
          AudioJNI.openLameEncoder(44100, 2, 64);
          AudioJNI.setupReverb(14, 44100, 2);

          FileOutputStream fout = null;

          try {
            // Output overwrites the temp MP3 path that the upload below reads back, the same path
            // the other two encoding uploads use.
            fout = new FileOutputStream(Constants.recordMp3TmpPath);
            FileChannel channel = new RandomAccessFile(file, "r").getChannel();
            // Little-endian order makes getShort read each 2-byte sample low byte first.
            ByteBuffer bb = ByteBuffer.allocate(4096);
            bb.order(ByteOrder.LITTLE_ENDIAN);
            byte[] bbs = new byte[4096];
            // bbs2 is twice the size of bbs to hold convertToStereo's output, and mp3bbs matches
            // bbs2 as the encoder's output room.
            byte[] bbs2 = new byte[bbs.length * 2];
            byte[] mp3bbs = new byte[bbs2.length];

            float scale = 1f;
            // The gain raises the loudest sample to 25000: maxVolume 5000 gives scale 5.0 and
            // 12500 gives 2.0. A value of 0, or 25000 and above, leaves scale at 1 and the bytes
            // are copied unchanged.
            int maxVolume = RecorderManager.getInstance().getMaxVolume();// 一段PCM的最大音量值
            //  最大音量需要小于25000
            if (maxVolume > 0 && maxVolume < 25000) {
              scale = 25000 / (float) maxVolume;//  得出音量放大倍数
            }

            // read fills bb from its position with up to 4096 bytes. position then gives the byte
            // count len, and rewind moves back to 0 to walk those bytes.
            while (channel.read(bb) > 0) {
              int len = bb.position();
              bb.rewind();

              if (scale > 1f) { //  放大音量
                while (bb.position() < len) {
                  // getShort advances position by 2, so position - 2 is the sample's first byte,
                  // and the scaled value is written back low byte then high byte. E.g. at scale
                  // 5.0 a sample of 4000 becomes 20000, stored as 0x20, 0x4E.
                  short a = (short) (bb.getShort() * scale);
                  bbs[bb.position() - 2] = (byte) (a & 0xff);
                  bbs[bb.position() - 2 + 1] = (byte) ((a >> 8) & 0xff);
                }
                // clear resets position and limit so the next read starts at the buffer's start.
                bb.clear();
              } else {
                bb.get(bbs);
                bb.clear();
              }

              AudioJNI.convertToStereo(bbs, bbs2);
              AudioJNI.applyReverb(bbs2, bbs2.length);

              // encodeLame returns how many MP3 bytes it produced, and only that many are written.
              int ret = AudioJNI.encodeLame(bbs2, mp3bbs);
              fout.write(mp3bbs, 0, ret);
            }
          } catch (Exception e) {
            e.printStackTrace();
          }

          // The stream is closed on every path before the teardown and upload, so the upload reads
          // the flushed file.
          if (null != fout) {
            try {
              fout.close();
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
          AudioJNI.stopReverb();
          AudioJNI.closeLame();

          // Same parameters and touid -1 switch as the direct branch, but song now points at the
          // encoded temp file; the request is sent from this worker thread with id 103.
          HashMap<String, Object> params = new HashMap<>();
          String method = "bottle.uploadSongChorus";
          params.put("token", HSingApplication.getInstance().getToken());
          params.put("musicId", musicId);
          params.put("type", type);

          if (touid != -1) {
            params.put("usid", usid);
            params.put("touid", touid);
          } else {
            method = "bottle.uploadSong";
            params.put("duration", duration);
          }
          params.put("action", method);

          try {
            File song = new File(Constants.recordMp3TmpPath);
            if (song.exists()) {
              params.put("song", song);
            }
          } catch (Exception e) {
            e.printStackTrace();
          }

          HttpsUtils.sendRequest(Constants.indexPhpUrl, method, HttpsUtils.HttpMethod.POST, params, SoundBottleUtil.this, 103, null);
        }
      }.start();
    }
  }


  /**
   * Encodes to MP3 like uploadSongChorus, then uploads with musicId 0 and type 3 together with
   * the song name and lyric; the reply goes to onSongUploaded through id 103.
   */
  public void uploadSongWithLyric(final File file, final int duration, final String name, final String lyric) {
    new Thread() {
      @Override
      public void run() {
        super.run();

        // Same encode pipeline as uploadSongChorus, including the volume boost.
        AudioJNI.openLameEncoder(44100, 2, 64);
        AudioJNI.setupReverb(14, 44100, 2);

        FileOutputStream fout = null;

        try {
          fout = new FileOutputStream(Constants.recordMp3TmpPath);
          FileChannel channel = new RandomAccessFile(file, "r").getChannel();

          ByteBuffer bb = ByteBuffer.allocate(4096);
          bb.order(ByteOrder.LITTLE_ENDIAN);
          byte[] bbs = new byte[4096];
          byte[] bbs2 = new byte[bbs.length * 2];
          byte[] mp3bbs = new byte[bbs2.length];
          float scale = 1f;
          int maxVolume = RecorderManager.getInstance().getMaxVolume();
          if (maxVolume > 0 && maxVolume < 25000) {
            scale = 25000 / (float) maxVolume;
          }

          while (channel.read(bb) > 0) {
            int len = bb.position();
            bb.rewind();

            if (scale > 1f) {
              while (bb.position() < len) {
                short a = (short) (bb.getShort() * scale);
                bbs[bb.position() - 2] = (byte) (a & 0xff);
                bbs[bb.position() - 2 + 1] = (byte) ((a >> 8) & 0xff);
              }
              bb.clear();
            } else {
              bb.get(bbs);
              bb.clear();
            }

            AudioJNI.convertToStereo(bbs, bbs2);
            AudioJNI.applyReverb(bbs2, bbs2.length);
            int ret = AudioJNI.encodeLame(bbs2, mp3bbs);
            fout.write(mp3bbs, 0, ret);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }

        if (null != fout) {
          try {
            fout.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }

        AudioJNI.stopReverb();
        AudioJNI.closeLame();


        HashMap<String, Object> params = new HashMap<>();
        String method = "bottle.uploadSong";
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("musicId", 0);
        params.put("type", 3);
        params.put("action", method);
        params.put("duration", duration);
        // name and lyric are sent even when null or empty, unlike uploadRoomMusic, which drops
        // empty values.
        params.put("name", name);
        params.put("lyric", lyric);


        try {
          File song = new File(Constants.recordMp3TmpPath);
          if (song.exists()) {
            params.put("song", song);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }


        HttpsUtils.sendRequest(Constants.indexPhpUrl, method, HttpsUtils.HttpMethod.POST, params, SoundBottleUtil.this, 103, null);
      }
    }.start();
  }


  /**
   * Encodes like uploadSongChorus, then posts room.uploadRoomMusic. The reply comes back as id
   * 104, and only a success flag reaches onRoomMusicUploaded.
   */
  public void uploadRoomMusic(final File file, final int id, final String name, final String artist, final String lyric, final int duration) {
    new Thread() {
      @Override
      public void run() {
        super.run();

        AudioJNI.openLameEncoder(44100, 2, 64);
        AudioJNI.setupReverb(14, 44100, 2);

        FileOutputStream fout = null;

        try {
          fout = new FileOutputStream(Constants.recordMp3TmpPath);
          FileChannel channel = new RandomAccessFile(file, "r").getChannel();

          ByteBuffer bb = ByteBuffer.allocate(4096);
          bb.order(ByteOrder.LITTLE_ENDIAN);
          byte[] bbs = new byte[4096];
          byte[] bbs2 = new byte[bbs.length * 2];
          byte[] mp3bbs = new byte[bbs2.length];
          float scale = 1f;
          int maxVolume = RecorderManager.getInstance().getMaxVolume();
          if (maxVolume > 0 && maxVolume < 25000) {
            scale = 25000 / (float) maxVolume;
          }

          while (channel.read(bb) > 0) {
            int len = bb.position();
            bb.rewind();

            if (scale > 1f) {
              while (bb.position() < len) {
                short a = (short) (bb.getShort() * scale);
                bbs[bb.position() - 2] = (byte) (a & 0xff);
                bbs[bb.position() - 2 + 1] = (byte) ((a >> 8) & 0xff);
              }
              bb.clear();
            } else {
              bb.get(bbs);
              bb.clear();
            }

            AudioJNI.convertToStereo(bbs, bbs2);
            AudioJNI.applyReverb(bbs2, bbs2.length);
            int ret = AudioJNI.encodeLame(bbs2, mp3bbs);
            fout.write(mp3bbs, 0, ret);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }

        if (null != fout) {
          try {
            fout.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }

        AudioJNI.stopReverb();
        AudioJNI.closeLame();


        HashMap<String, Object> params = new HashMap<>();
        String method = "room.uploadRoomMusic";
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("action", method);
        // Optional fields are sent only when set: id 0 and an empty name, artist or lyric are left
        // out, while duration is always sent. E.g. id 0 with name "x" sends name but no id.
        if (id != 0) {
          params.put("id", id);
        }
        if (!TextUtils.isEmpty(name)) {
          params.put("name", name);
        }
        if (!TextUtils.isEmpty(artist)) {
          params.put("artist", artist);
        }
        if (!TextUtils.isEmpty(lyric)) {
          params.put("lyric", lyric);
        }
        params.put("duration", duration);


        try {
          File song = new File(Constants.recordMp3TmpPath);
          if (song.exists()) {
            params.put("song", song);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }


        HttpsUtils.sendRequest(Constants.indexPhpUrl, method, HttpsUtils.HttpMethod.POST, params, SoundBottleUtil.this, 104, null);
      }
    }.start();
  }


  /**
   * Publishes a post: its text, topic, photos and the chosen recording (topic, photos and recording
   * may be missing); the reply goes to onBottlePublished through id 105.
   */
  public void publishDynamic(RecordMusicInfo sound, List<PhotoInfo> photos, String text, TopicInfo topic) {
    HashMap<String, Object> params = new HashMap<>();
    String method = "moment.publish";
    params.put("action", method);
    params.put("token", HSingApplication.getInstance().getToken());
    params.put("txt", text);
    if (topic != null) {
      params.put("topic_id", topic.tpid);
    }
    if (sound != null) {
      params.put("musicId", sound.songId);
      params.put("model", sound.model);
      params.put("duration", sound.duration);
      // Recording fields are sent whenever sound is present, but the song file only if its path
      // exists.
      if (sound.recordPath != null && new File(sound.recordPath).exists()) {
        params.put("song", new File(sound.recordPath));
      }
    }
    if (photos != null) {
      for (int i = 0; i < photos.size(); i++) {
        String path = photos.get(i).path;
        if (path != null && new File(path).exists()) {
          // Photo parts are keyed by list index, so a missing photo leaves a gap: with three
          // photos and the second missing, pic0 and pic2 are sent.
          params.put("pic" + i, new File(path));
        }
      }
    }
    // tag is null, so onBottlePublished receives null for requests sent here.
    HttpsUtils.sendRequest(Constants.indexPhpUrl, method, HttpsUtils.HttpMethod.POST, params, this, 105, null);
  }

  /**
   * Each case starts from success false and errorCode 0 and keeps them when the status isn't 200
   * or parsing throws, since exceptions are swallowed. Every listener is still notified, so
   * callbacks run on failure as well. errorCode is filled from JSONUtil.getStatusCode only when
   * the reply carries an error message.
   */
  @Override
  public void onResult(int statusCode, String response, int id, Object tag) {
    switch (id) {
      case 100: { //  查询
        boolean success = false;
        int errorCode = 0;
        List<SoundBottleItem> items = new ArrayList<>();
        if (statusCode == 200) {
          try {
            JSONObject object = new JSONObject(response);
            final String errorMsg = JSONUtil.getErrorMessage(object);
            if (TextUtils.isEmpty(errorMsg)) {
              JSONArray array = object.getJSONArray("response_data");
              for (int i = 0; i < array.length(); i++) {
                // If an element fails to parse, the catch leaves success false but items keeps the
                // entries parsed before it; e.g. a bad third element passes two items with success
                // false.
                SoundBottleItem item = SoundBottleItem.pparseFromJson(array.getJSONObject(i));
                items.add(item);
              }
              success = true;
            } else {
              errorCode = JSONUtil.getStatusCode(object);
            }
          } catch (Exception e) {
          }
        }
        if (null != callbacks && callbacks.size() > 0) {
          for (OnSoundBottleCallback callback : callbacks) {
            callback.onSongsLoaded(success, errorCode, items);
          }
        }
        break;
      }
      case 101: { //  删除
        boolean success = false;
        int errorCode = 0;
        if (statusCode == 200) {
          try {
            JSONObject object = new JSONObject(response);
            final String errorMsg = JSONUtil.getErrorMessage(object);
            if (TextUtils.isEmpty(errorMsg)) {
              success = true;
            } else {
              errorCode = JSONUtil.getStatusCode(object);
            }
          } catch (Exception e) {
          }
        }
        if (null != callbacks && callbacks.size() > 0) {
          for (OnSoundBottleCallback callback : callbacks) {
            callback.onSongDeleted(success, errorCode, tag);
          }
        }
        break;
      }
      case 102: {
        boolean success = false;
        int errorCode = 0;
        if (statusCode == 200) {
          try {
            JSONObject object = new JSONObject(response);
            final String errorMsg = JSONUtil.getErrorMessage(object);
            if (TextUtils.isEmpty(errorMsg)) {
              success = true;
            } else {
              errorCode = JSONUtil.getStatusCode(object);
            }
          } catch (Exception e) {
          }
        }
        if (null != callbacks && callbacks.size() > 0) {
          for (OnSoundBottleCallback callback : callbacks) {
            callback.onSongOperated(success, errorCode, tag);
          }
        }
        break;
      }
      case 103: { //   上传
        boolean success = false;
        int errorCode = 0;
        String url = "";
        int songId = 0;
        if (statusCode == 200) {
          try {
            JSONObject object = new JSONObject(response);
            final String errorMsg = JSONUtil.getErrorMessage(object);
            if (TextUtils.isEmpty(errorMsg)) {
              // url is read before id, so a reply lacking id reports failure with url already set.
              url = JSONUtil.getObjectData(object).getString("url");
              songId = JSONUtil.getObjectData(object).getInt("id");
              success = true;
            } else {
              errorCode = JSONUtil.getStatusCode(object);
            }
          } catch (Exception e) {
          }
        }
        if (null != callbacks && callbacks.size() > 0) {
          for (OnSoundBottleCallback callback : callbacks) {
            callback.onSongUploaded(success, errorCode, url, songId);
          }
        }
        break;
      }
      case 104: { //   上传房间音乐
        // No error code is tracked here, so listeners learn only success or failure.
        boolean success = false;
        if (statusCode == 200) {
          try {
            JSONObject object = new JSONObject(response);
            final String errorMsg = JSONUtil.getErrorMessage(object);
            if (TextUtils.isEmpty(errorMsg)) {
              success = true;
            }
          } catch (Exception e) {
          }
        }
        if (null != callbacks && callbacks.size() > 0) {
          for (OnSoundBottleCallback callback : callbacks) {
            callback.onRoomMusicUploaded(success);
          }
        }
        break;
      }
      case 105: { //   发布动态
        boolean success = false;
        int errorCode = 0;
        DynamicItem item = null;
        int postId = 0;
        if (statusCode == 200) {
          try {
            JSONObject object = new JSONObject(response);
            final String errorMsg = JSONUtil.getErrorMessage(object);
            if (TextUtils.isEmpty(errorMsg)) {
              JSONObject data = JSONUtil.getObjectData(object);
              // id defaults to 0 and info is optional, so success can come with a null item.
              postId = data.optInt("id");
              JSONObject info = data.optJSONObject("info");
              if (info != null) {
                item = JsonParser.fromJson(info.toString(), DynamicItem.class);
              }
              success = true;
            } else {
              errorCode = JSONUtil.getStatusCode(object);
            }
          } catch (Exception e) {
          }
        }
        if (null != callbacks && callbacks.size() > 0) {
          // Iterates a copy, so a listener may remove itself inside onBottlePublished without
          // breaking the loop.
          for (OnSoundBottleCallback callback : new ArrayList<>(callbacks)) {
            callback.onBottlePublished(success, errorCode, item, postId, tag);
          }
        }
        break;
      }
    }
  }


  /**
   * Every method except onBottlePublished is abstract. onBottlePublished has an empty default, so
   * listeners that don't publish posts can ignore it.
   */
  public interface OnSoundBottleCallback {

    void onSongsLoaded(boolean success, int errCode, List<SoundBottleItem> items);

    void onSongDeleted(boolean success, int errCode, Object arg1);

    void onSongOperated(boolean success, int errCode, Object arg1);

    void onSongUploaded(boolean success, int errCode, String url, int id);

    void onRoomMusicUploaded(boolean success);

    /**
     * A post went out (or failed): item is the published post, id its id.
     */
    default void onBottlePublished(boolean success, int errCode, DynamicItem item, int id, Object tag) {
    }
  }

}
