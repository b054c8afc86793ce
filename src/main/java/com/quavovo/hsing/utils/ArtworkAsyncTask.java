/*
 * Renders a shareable artwork image and saves it to the device gallery off the main thread.
 * saveArtworkToFile snapshots the drawing and starts the task, and doInBackground runs
 * generateAndSave. generateAndSave loads an avatar, draws a text card with the avatar, caption and
 * tip, and draws a QR card over the drawing. It then places the QR card inside the text card with
 * composeCard and writes the result as a PNG through MediaStore. saveToGallery passes a string
 * built from the inserted URI to callBack on the worker thread, and onPostExecute then shows a
 * toast chosen by the result and quiet.
 */
package com.quavovo.hsing.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.donkingliang.imageselector.utils.UriUtils;
import com.km.live.R;
import com.sq.config.EnvConfig;
import com.sq.image.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.task.ThreadPool;
import com.km.kroom.ui.view.draw.DrawView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;

public class ArtworkAsyncTask extends AsyncTask<Void, Void, Boolean> {
    @Override
    public void onPostExecute(Boolean result) {
        // A failure always shows a toast, but a success shows one only when quiet is false; with
        // quiet true and result true, both tests fail and nothing is shown.
        if (!quiet || !result) {
            if (result) {
                RCToast.show(HSingApplication.getInstance(), R.string.save_artwork_success);
            } else {
                RCToast.show(HSingApplication.getInstance(), R.string.save_artwork_fail);
            }
        }
    }

    @Override
    public Boolean doInBackground(Void... params) {
        Boolean result = generateAndSave();
        return result;
    }

    /**
     * Receives the string that saveToGallery derives from the inserted gallery URI; it is called
     * on the background thread, before onPostExecute runs.
     */
    public interface ArtworkCallBack {
        void onSaved(String imagePath);
    }

    /**
     * These paints are static and shared by every createTextCard call, so each call resets the
     * color, style, size and anti-aliasing it needs before drawing.
     */
    public static Paint bgPaint = new Paint();
    public static TextPaint textPaint = new TextPaint();
    public String text;
    /**
     * Background bitmap for the QR card; a null value makes createQrCard throw on getWidth, which
     * generateAndSave reports as false.
     */
    public Bitmap cardBitmap;
    public String artworkUrl;
    public ArtworkCallBack callBack;
    /**
     * When true, the success toast is skipped; failures still show a toast.
     */
    public boolean quiet = false;


    public ArtworkAsyncTask(String text, String artworkUrl, Bitmap bitmap, ArtworkCallBack callBack) {
        this.artworkUrl = artworkUrl;
        this.text = text;
        this.cardBitmap = bitmap;
        this.callBack = callBack;
    }

    public ArtworkAsyncTask(String text, String artworkUrl, Bitmap bitmap, boolean quiet, ArtworkCallBack callBack) {
        this.artworkUrl = artworkUrl;
        this.text = text;
        this.cardBitmap = bitmap;
        this.quiet = quiet;
        this.callBack = callBack;
    }

    /**
     * Saves the drawing on drawView, as a card with text and the avatar of avatarUrl, to the
     * gallery in the background; callBack hears the saved file's path.
     */
    public static void saveArtworkToFile(String text, String avatarUrl, DrawView drawView, ArtworkCallBack callBack) {
        saveArtworkToFile(text, avatarUrl, drawView, false, callBack);
    }

    /**
     * As above; quiet leaves out the success toast.
     */
    public static void saveArtworkToFile(String text, String avatarUrl, DrawView drawView, boolean quiet, ArtworkCallBack callBack) {
        // The drawing is copied as an immutable ARGB_8888 bitmap, so the task works on a snapshot
        // while the view keeps drawing. Without a drawing, null is passed and the save ends in the
        // failure toast.
        Bitmap drawing = drawView.draw != null && drawView.draw.bitmap != null
                ? drawView.draw.bitmap.copy(Bitmap.Config.ARGB_8888, false) : null;
        // Runs on ThreadPool's short pool instead of AsyncTask's default serial executor.
        new ArtworkAsyncTask(text, avatarUrl, drawing, quiet, callBack).executeOnExecutor(ThreadPool.getInstance().getShortPool());
    }

    /**
     * Builds the 392 by 316 dp outer card: an orange rounded rectangle with share_draw_works_bg
     * stretched over it, an avatar circle at the top left, the caller's text, and the artwork_tip
     * string below that text.
     */
    public static Bitmap createTextCard(String text, Bitmap bitmap) {
        Bitmap out = Bitmap.createBitmap(ViewUtil.dp2px(392), ViewUtil.dp2px(316), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(out);
        bgPaint.setColor(HSingApplication.getInstance().getResources().getColor(R.color.orange));
        bgPaint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(new RectF(0, 0, out.getWidth(), out.getHeight()), ViewUtil.dp2px(7), ViewUtil.dp2px(7), bgPaint);
        Bitmap padBg = BitmapFactory.decodeResource(HSingApplication.getInstance().getResources(), R.drawable.share_draw_works_bg);
        canvas.drawBitmap(padBg, new Rect(0, 0, padBg.getWidth(), padBg.getHeight()), new Rect(0, 0, ViewUtil.dp2px(392), ViewUtil.dp2px(316)), null);

        int cx = ViewUtil.dp2px(40);
        int cy = ViewUtil.dp2px(28);
        int radius = ViewUtil.dp2px(19);

        Paint avatarPaint = new Paint();
        // The identity matrix leaves the avatar unscaled, so the circle shows whatever part of the
        // bitmap lies under it, mirrored past its edges.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
        Matrix matrix = new Matrix();
        shader.setLocalMatrix(matrix);
        avatarPaint.setShader(shader);

        // A centre of (40, 28) and a radius of 19 dp give a circle spanning x 21–59 and y 9–47 dp,
        // clear of the text column that starts at x 65.
        canvas.drawCircle(cx, cy, radius, avatarPaint);

        textPaint.setColor(0xffffffff);
        textPaint.setTextSize(ViewUtil.dp2px(19));
        textPaint.setAntiAlias(true);

        StringBuffer strbuf = new StringBuffer(text);
        // Wraps the text to 287 dp, so lines end by x 352 of the 392 dp card; the 0.9 multiplier
        // tightens line spacing below the font's default.
        StaticLayout layout = new StaticLayout(strbuf, textPaint, ViewUtil.dp2px(287), Layout.Alignment.ALIGN_NORMAL, 0.9f, 0.0f, false);
        canvas.translate(ViewUtil.dp2px(65), ViewUtil.dp2px(6));
        layout.draw(canvas);

        textPaint.setTextSize(ViewUtil.dp2px(12));
        String leng = HSingApplication.getStringRes(R.string.artwork_tip);
        strbuf = new StringBuffer(leng);
        layout = new StaticLayout(strbuf, textPaint, ViewUtil.dp2px(287), Layout.Alignment.ALIGN_NORMAL, 0.9f, 0.0f, false);
        // Translations add up: this moves the origin to (65, 32) dp, placing the tip 26 dp below
        // the top of the main text.
        canvas.translate(0, ViewUtil.dp2px(26));
        layout.draw(canvas);

        return out;
    }

    /**
     * Builds the 345 by 209 dp inner card: a white rounded rectangle, the given bitmap stretched
     * over the whole card, a small QR image near the bottom, and the artwork_qr caption to its
     * right.
     */
    public static Bitmap createQrCard(Bitmap bitmap) {
        Bitmap out = Bitmap.createBitmap(ViewUtil.dp2px(345), ViewUtil.dp2px(209), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(out);
        Paint mPaint = new Paint();
        mPaint.setColor(0xffffffff);
        canvas.drawRoundRect(new RectF(0, 0, ViewUtil.dp2px(345), ViewUtil.dp2px(209)), ViewUtil.dp2px(7), ViewUtil.dp2px(7), mPaint);
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, ViewUtil.dp2px(345), ViewUtil.dp2px(209)), null);

        Bitmap qrCode = null;
        // Prefers a QR file in the QR folder named from the current area code, and falls back to
        // the bundled yinmi_qr drawable when that file doesn't exist.
        File artQr = new File(FileUtil.qrCodePath()+ EnvConfig.currentInfo.areaCode + "qr_code_url.png");
        if (artQr!=null && artQr.exists()){
            qrCode = BitmapFactory.decodeFile(artQr.getAbsolutePath());
        }else {
            qrCode = BitmapFactory.decodeResource(HSingApplication.getInstance().getResources(),R.drawable.yinmi_qr);
        }

        // The QR image fills a 34 by 37 dp box from (180, 167) to (214, 204), just above the
        // card's 209 dp bottom edge.
        int left = ViewUtil.dp2px(180);
        int top = ViewUtil.dp2px(167);
        int right = ViewUtil.dp2px(214);
        int bottom = ViewUtil.dp2px(204);
        canvas.drawBitmap(qrCode, new Rect(0, 0, qrCode.getWidth(), qrCode.getHeight()), new Rect(left, top, right, bottom), null);
        String text = HSingApplication.getStringRes(R.string.artwork_qr);

        TextPaint textPaint = new TextPaint();
        textPaint.setColor(HSingApplication.getInstance().getResources().getColor(R.color.orange));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(ViewUtil.dp2px(12));

        StaticLayout layout = new StaticLayout(text, textPaint, ViewUtil.dp2px(130), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        // The caption starts at (217, 170) dp, 3 dp to the right of the QR box, and wraps at 130
        // dp.
        canvas.translate(ViewUtil.dp2px(217), ViewUtil.dp2px(170));

        layout.draw(canvas);
        return out;
    }

    /**
     * Draws bg unscaled, then scales card into the box from (21, 70) to (369, 286) dp, which is
     * 348 by 216 dp. A 345 by 209 dp QR card therefore grows by 3 and 7 dp. The output keeps bg's
     * size and config.
     */
    public static Bitmap composeCard(Bitmap bg, Bitmap card) {
        Bitmap out = Bitmap.createBitmap(bg.getWidth(), bg.getHeight(), bg.getConfig());
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(bg, new Matrix(), null);
        canvas.drawBitmap(card, new Rect(0, 0, card.getWidth(), card.getHeight()), new Rect(ViewUtil.dp2px(21), ViewUtil.dp2px(70), ViewUtil.dp2px(369), ViewUtil.dp2px(286)), null);
        return out;
    }

    /**
     * Any exception while loading the avatar, drawing or saving gives false; otherwise the result
     * is whatever saveToGallery returns.
     */
    public Boolean generateAndSave() {
        Boolean ret = true;
        try {
            Bitmap avatar;
            // A null or empty URL uses the bundled default avatar; otherwise the image loader's
            // cached bitmap for that URL is used.
            if (TextUtils.isEmpty(artworkUrl)) {
                avatar = BitmapFactory.decodeResource(HSingApplication.getInstance().getResources(), R.drawable.default_artwork_avatar);
            } else {
                avatar = ImageLoader.Holder.INSTANCE.getCachedBitmap(artworkUrl);
            }
            Bitmap textCard = createTextCard(text, avatar);
            Bitmap qrCard = createQrCard(cardBitmap);
            Bitmap composed = composeCard(textCard, qrCard);
            ret = saveToGallery(composed);
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /**
     * Writes the bitmap as a new gallery image and returns true on every path. A null insert URI
     * or a write error is only printed, so a false result comes only from exceptions not caught
     * here.
     */
    public Boolean saveToGallery(Bitmap bitmap) {
        Context context = HSingApplication.getInstance();
        Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
        // Bridges ImageUtil's callback to this task's own callBack, and skips delivery when no
        // callBack was given.
        final ImageUtil.ImageCallBack callBack = new ImageUtil.ImageCallBack() {
            @Override
            public void onImageSaved(final String imagePath) {
                if (ArtworkAsyncTask.this.callBack != null) {
                    ArtworkAsyncTask.this.callBack.onSaved(imagePath);
                }
            }
        };

// 文件后缀名
        String ext = "";
// 文件格式
        String mimeType = "";
        // format is fixed to PNG above, so ext becomes .png and mimeType becomes image/png; the
        // WEBP and JPEG branches matter only if that assignment changes.
        if (format == Bitmap.CompressFormat.PNG) {
            ext = ".png";
            mimeType = "image/png";
        } else if (format == Bitmap.CompressFormat.WEBP) {
            ext = ".webp";
            mimeType = "image/webp";
        } else {
            ext = ".jpg";
            mimeType = "image/jpeg";
        }

// 图片文件名
        String fileName = System.currentTimeMillis() + ext;

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);

        Uri insertUri;
        ContentResolver contentResolver = context.getContentResolver();

        // From Android 10 (Q) on, the image is placed in DCIM through a relative path; earlier
        // versions need the absolute file path in the DATA column.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
            insertUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            values.put(MediaStore.Images.Media.DATA, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                    + File.separator + fileName);
            insertUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        if (insertUri != null) {
            try {
                // 将位图保存到本地
                OutputStream os = contentResolver.openOutputStream(insertUri);
                // Quality 100 is ignored for PNG, which is lossless.
                bitmap.compress(format, 100, os);
                if (os != null) {
                    os.close();
                }

                // The callback fires only after the write succeeds, on this background thread,
                // before onPostExecute shows its toast.
                callBack.onImageSaved(UriUtils.b(HSingApplication.getInstance(), insertUri));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return true;
    }

}
