/*
 * Lets the user pick a short video from the device, previews a frame of it as a cover, and uploads
 * it through UcloudUploadManager. The uploaded key is then registered with the server. onCreate
 * fills the labels and asks "Action/VideoChat.getVideoVerifyDetail" for the current state; a
 * status of 1 with a video URL locks the screen in an under-review state. Tapping the add area or
 * the cover opens the system video picker, and onActivityResult accepts only clips of 5 to 16
 * seconds before storing the URI and showing a thumbnail. Submit starts the upload, and
 * onUploadSuccess posts the returned key to "Action/VideoChat.uploadVideo", locking the screen
 * again when the server accepts it.
 */
package com.quavovo.hsing.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.donkingliang.imageselector.utils.VersionUtils;
import com.km.live.R;
import com.sq.image.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.VideoVerifyDetail;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.utils.ucloud.MultiUploadResponse;
import com.quavovo.hsing.utils.ucloud.UcloudUploadManager;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.RoundImageView1;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpLoadVideoActivity extends BasicActivity implements View.OnClickListener,
        UcloudUploadManager.UcloudUploadListener{

    /**
     * Request code tying the picker started in onClick to the result handled in onActivityResult.
     */
    private static final int REQ_VIDEO= 66;
    public TextView videoCoverText;
    public RelativeLayout addVideoLayout;
    public TextView uploadCoverText;
    public RelativeLayout coverLayout;
    public RoundImageView1 coverImage;
    public TextView reUploadText;
    public TextView descText;
    public TextView tip1Text;
    public TextView tip2Text;
    public TextView tip3Text;
    public TextView tip4Text;
    public TextView submitText;
    /**
     * Set only after a picked clip passes the duration check; submit uploads whatever this holds.
     */
    public Uri videoUri;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_video);
        ToolBarUtil.setTitleResWithListener(getToolbar(), this, R.string.upload_video_cover,navigationClickListener);
        videoCoverText = findViewById(R.id.tv_video_cover_text);
        addVideoLayout = findViewById(R.id.rl_video_add);
        addVideoLayout.setOnClickListener(this);
        uploadCoverText = findViewById(R.id.tv_upload_video_cover);
        uploadCoverText.setText(HSingApplication.getStringRes(R.string.upload_video));
        coverLayout = findViewById(R.id.rL_video_cover);
        coverLayout.setOnClickListener(this);
        coverImage = findViewById(R.id.iv_video_cover);
        reUploadText = findViewById(R.id.tv_re_upload);
        reUploadText.setText(HSingApplication.getStringRes(R.string.re_upload));
        descText = findViewById(R.id.tv_upload_video_des);
        descText.setText(HSingApplication.getStringRes(R.string.notice));
        tip1Text = findViewById(R.id.tv_upload_video_tip1);
        tip1Text.setText(HSingApplication.getStringRes(R.string.upload_video_tip1));
        tip2Text = findViewById(R.id.tv_upload_video_tip2);
        tip2Text.setText(HSingApplication.getStringRes(R.string.upload_video_tip2));
        tip3Text = findViewById(R.id.tv_upload_video_tip3);
        tip3Text.setText(HSingApplication.getStringRes(R.string.upload_video_tip3));
        tip4Text = findViewById(R.id.tv_upload_video_tip4);
        tip4Text.setText(HSingApplication.getStringRes(R.string.upload_video_tip4));
        submitText = findViewById(R.id.tv_submit);
        submitText.setText(HSingApplication.getStringRes(R.string.submit));
        submitText.setOnClickListener(this);

        reqegirstions();
    }

    private void reqegirstions() {
        HashMap<String, Object> params = ApiUtils.newRequestParams("Action/VideoChat.getVideoVerifyDetail");
        HttpsUtils.request(params, new OnHttpsListener<BaseRes<VideoVerifyDetail>>() {
            public void handleResult(BaseRes baseRes) {
                if (baseRes.isSuccess()){
                    VideoVerifyDetail videoVerifyDetail = (VideoVerifyDetail) baseRes.response_data;
                    // Type 2 selects the wording for replacing an existing video; any other type
                    // uses the first-upload wording.
                    if (videoVerifyDetail.getType() == 2){
                        videoCoverText.setText(HSingApplication.getStringRes(R.string.change_video_cover_text));
                    }else {
                        videoCoverText.setText(HSingApplication.getStringRes(R.string.video_cover_text));
                    }
                    // A status of 1 with a non-empty video URL puts the screen in its under-review
                    // state. The add area is hidden, the cover is loaded from the URL but cannot
                    // be tapped, and submit is disabled. Any other state leaves the layout from
                    // onCreate.
                    if (videoVerifyDetail.getStatus() == 1 && !TextUtils.isEmpty(videoVerifyDetail.getVideo_url())){
                        addVideoLayout.setVisibility(View.GONE);
                        coverLayout.setVisibility(View.VISIBLE);
                        coverLayout.setEnabled(false);
                        ImageLoader.Holder.INSTANCE.loader.displayImage(videoVerifyDetail.getVideo_url(),coverImage);
                        reUploadText.setVisibility(View.GONE);
                        submitText.setEnabled(false);
                        submitText.setText(HSingApplication.getStringRes(R.string.under_review));
                    }
                }
            }

            @Override
            public void onResult(int requestType, BaseRes<VideoVerifyDetail> response, int flag, Object exts) {
                handleResult((BaseRes) response);
            }

            // A failed lookup changes nothing; the screen keeps the texts and layout set in
            // onCreate.
            @Override
            public void onFailure(int requestType, String errno, int flag, Object exts) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes, a cancelled pick or an intent of null are ignored.
        if (requestCode == REQ_VIDEO && resultCode == Activity.RESULT_OK && data != null){
            Uri originalUri = data.getData(); 
            // Asks the content provider for the file path, used later for the thumbnail, and for
            // the duration in milliseconds.
            String[] proj = {MediaStore.Video.Media.DATA,MediaStore.Video.Media.DURATION};
            //获取视频路径  
            Cursor cursor = getContentResolver().query(originalUri, proj, null, null, null);
            cursor.moveToFirst();
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
            long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
            // The duration is tried from three sources in turn: provider column, metadata
            // retriever, then media player. Each fallback runs only when the previous value falls
            // outside 5000–16000 ms; for example, a provider value of 0 leads to the retriever.
            if (duration < 5000 || duration > 16000){
                try {
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    mmr.setDataSource(this, originalUri);
                    String time = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // A failed read sets duration to 0, which keeps it out of range so the player
                    // check runs next.
                    duration = Utils.parseLongSafe(time);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    duration = 0;
                }

            }
            if (duration < 5000 || duration > 16000){
                int time = 0;
                MediaPlayer mediaPlayer = new MediaPlayer();
                try {
                    mediaPlayer.setDataSource(HSingApplication.getInstance(), originalUri);
                    mediaPlayer.prepare();
                    time = mediaPlayer.getDuration();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The player is stopped and released whether or not prepare succeeded. On failure
                // time stays 0, and the clip is then rejected below.
                mediaPlayer.stop();
                mediaPlayer.release();
                duration = time;
            }

            // Example: a 4.2 s clip (4200 ms) or a 17 s clip (17000 ms) is rejected with a toast,
            // and videoUri keeps its previous value.
            if (duration < 5000 || duration > 16000){
                RCToast.show(this, R.string.video_select_tips);
                return;
            }
            videoUri = originalUri;
            Bitmap bitmap = null; 
            // Which thumbnail path runs depends on VersionUtils.a(); this branch reads a frame
            // from the file path and downscales it.
            if (VersionUtils.a()) { 
                MediaMetadataRetriever media = new MediaMetadataRetriever(); 
                try {  
                    media.setDataSource(path);  
                    // A negative time lets the retriever return a representative frame of its own
                    // choosing.
                    bitmap = media.getFrameAtTime(-1); 
                } catch(RuntimeException ex) { 
                    bitmap = null; 
                } finally { 
                    try {  
                        // Release errors are swallowed so they cannot discard the bitmap already
                        // obtained.
                        media.release();  
                    } catch (RuntimeException | java.io.IOException ex) {  
                    }
                }
                //高版本的可以压缩，低版本使用的是原图  
                if (bitmap != null) { 
                    int width = bitmap.getWidth(); 
                    int height = bitmap.getHeight();
                    // Scales so the longer side becomes 512 px while keeping the aspect ratio. For
                    // example, 1920x1080 gives a scale of 0.2667 and a size of 512x288. A frame
                    // with both sides at most 512 is kept as it is.
                    int max = Math.max(width, height); 
                    if (max > 512) { 
                        float scale = 512f / max; 
                        int w = Math.round(scale * width); 
                        int h = Math.round(scale * height); 
                        bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true); 
                    } 
                } 
            } else { 
                MediaMetadataRetriever media = new MediaMetadataRetriever(); 
                media.setDataSource(path); 
                SeekBar sb = new SeekBar(this); 
                String duratio = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION); 
                // The metadata duration is in milliseconds, so multiplying by 1000 gives
                // microseconds, the unit getFrameAtTime uses.
                int duration2 = Integer.parseInt(duratio) * 1000; 
                sb.setMax(duration2);
                //视频第一帧
                bitmap = media.getFrameAtTime(sb.getProgress(),MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                try { media.release(); } catch (java.io.IOException ex) { }
            }  
            // The cursor is closed once the path and duration read from it are no longer needed.
            cursor.close();
            // Without a frame, the add area stays visible even though videoUri has already been
            // set.
            if (bitmap != null){
                addVideoLayout.setVisibility(View.GONE);
                coverLayout.setVisibility(View.VISIBLE);
                coverImage.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Both the empty add area and the shown cover open the picker, so a new pick replaces
            // the current clip.
            case R.id.rL_video_cover:
            case R.id.rl_video_add:
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
                startActivityForResult(intent, REQ_VIDEO);
                break;
            case R.id.tv_submit:
                // The dialog stays up until an upload callback or the server reply dismisses it.
                RcProgressDialog.show(this);
                // Wrapping the listener in a WeakReference means the upload manager's reference
                // alone does not keep this activity from being garbage collected.
                UcloudUploadManager.upload(videoUri,new WeakReference<UcloudUploadManager.UcloudUploadListener>(this));
                break;
        }
    }

    @Override
    public void onUploadSuccess(MultiUploadResponse multiUploadResponse) {
        // A null response is treated like a failed upload, and only the dialog is closed.
        if (multiUploadResponse != null){
            String key = multiUploadResponse.getKey();
            HashMap<String, Object> params = ApiUtils.newRequestParams("Action/VideoChat.uploadVideo");
            // The key returned by the upload is sent to the server as video_url.
            params.put("video_url",key);
            HttpsUtils.request(params, new OnHttpsListener<String>() {
                public void handleResponse(int requestType, String response) {
                    RcProgressDialog.dismiss();
                    // Only a 200 status is inspected. An empty error message from JSONUtil means
                    // the server accepted the video, and the screen locks as under review;
                    // otherwise the message is shown in a toast.
                    if (requestType == 200){
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String msg = JSONUtil.getErrorMessage(jsonObject);
                            if (TextUtils.isEmpty(msg)){
                                coverLayout.setEnabled(false);
                                reUploadText.setVisibility(View.GONE);
                                submitText.setEnabled(false);
                                submitText.setText(HSingApplication.getStringRes(R.string.under_review));
                            }else {
                                RCToast.show(UpLoadVideoActivity.this, null, null, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onResult(int requestType, String response, int flag, Object exts) {
                    handleResponse(requestType, (String) response);
                }

                @Override
                public void onFailure(int requestType, String errno, int flag, Object exts) {

                }
            });
        }else {
            RcProgressDialog.dismiss();
        }
    }

    @Override
    public void onUploadFailed() {
        RcProgressDialog.dismiss();
    }


}
