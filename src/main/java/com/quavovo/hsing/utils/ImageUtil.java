/*
 * Image helpers built on BitmapFactory and Canvas. They cover sampled decoding, which picks
 * inSampleSize from the image bounds and retries with more sampling after OutOfMemoryError, and
 * JPEG recompression down to a byte limit. They also draw text bitmaps and watermarks, and hold
 * shared Universal Image Loader display options and tag patterns. decodeSampledStream reads the
 * bounds from one stream and decodes from a second one through decodeResource.
 */
package com.quavovo.hsing.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {
    /**
     * Matches "[image=X][/image]"; group 2 is X, at least one character long, matched as short as
     * possible.
     */
    public static String imageWithSizePattern = "(\\[image=)(.{1,}?)(]\\[/image])";
    /**
     * Matches "[image]X[/image]", with X in group 2.
     */
    public static String imagePattern = "(\\[image])(.{1,}?)(\\[/image])";
    /**
     * No placeholder images, memory and disk caching, exact scaling and EXIF rotation honoured.
     * RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha.
     */
    public static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading((Drawable)null)
            .showImageForEmptyUri((Drawable)null)
            .showImageOnFail((Drawable)null)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * Picks the smaller of the rounded height and width ratios, at least 1, then doubles it while
     * the decoded pixel count would exceed twice the requested count. E.g. 4000x1000 with a
     * 1000x1000 request: the ratios 1 (height) and 4 (width) give 1, and 4,000,000 pixels exceed
     * the 2,000,000 cap, so it doubles to 2 (1,000,000 pixels). An image no larger than the
     * request on both sides gets 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 原始图片的宽高
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {

            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
            if (inSampleSize < 1) {
                inSampleSize = 1;
            }
            final float totalPixels = width * height;
            // 允许的最大像素数为目标像素数的两倍
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledStream(InputStream inputStreamA, InputStream inputStreamB, int reqWidth, int reqHeight) {

        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: it fills outWidth and outHeight without allocating pixels but consumes
        // inputStreamA, which is why the real decode needs inputStreamB.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputStreamA, null, options);// 调用上面定义的方法计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);// 使用获取到的inSampleSize值再次解析图片

        options.inJustDecodeBounds = false;
        // res is null and id is 0 here, so inputStreamB must not be null.
        return decodeResource(null, 0, inputStreamB, options);
    }

    /**
     * Decodes inputStream, or the raw resource id from res when the stream is null. After each
     * OutOfMemoryError the factor doubles and multiplies the current inSampleSize again: from 1,
     * the tries run 1, 2, 8, 64, 1024, 32768, and if the last one also fails, null is returned.
     */
    public static Bitmap decodeResource(Resources res, int id, InputStream inputStream,
                                        BitmapFactory.Options options) {
        if (options == null) {
            options = new BitmapFactory.Options();
        }

        if (inputStream == null) {
            inputStream = res.openRawResource(id);
        }

        int factor = 1;
        while (true) {
            Bitmap bitmap = null;
            try {
                options.inSampleSize = options.inSampleSize * factor;
                bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            } catch (OutOfMemoryError e) {
                factor = factor * 2;
                if (factor <= 32)
                    continue;
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }

            return bitmap;
        }
    }

    public static Bitmap decodeResourceStream(Resources res, int id, InputStream inputStream) {
        return decodeResource(res, id, inputStream, null);
    }

    /**
     * Same retry scheme as decodeResource, reading from a file path.
     */
    public static Bitmap decodeFile(String pathName, BitmapFactory.Options options) {
        if (options == null) {
            options = new BitmapFactory.Options();
        }

        int factor = 1;
        while (true) {
            Bitmap bitmap = null;
            try {
                options.inSampleSize = options.inSampleSize * factor;
                bitmap = BitmapFactory.decodeFile(pathName, options);
            } catch (OutOfMemoryError e) {
                factor = factor * 2;
                if (factor <= 32)
                    continue;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                continue;
            }

            return bitmap;
        }
    }

    /**
     * sizeKey is a byte limit compared with File.length. A larger file is decoded and rewritten as
     * JPEG to upload.jpg in the photos dir at quality 90, 80 and so on down to 10, stopping at the
     * first result that fits; if none fits, the quality-10 file is returned. A file within the
     * limit, or an IOException, returns imageFile.
     */
    public static File compressImageFile(File imageFile, int sizeKey) {
        File file = imageFile;

        if (imageFile.length() > sizeKey) {
            try {

                File photo = new File(FileUtil.getPhotosDir(), "upload.jpg");
                Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getPath());

                for (int q = 90; q > 0; q -= 10) {
                    // Each quality overwrites the same file, so only the last attempt remains.
                    FileOutputStream fos = new FileOutputStream(photo);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, q, fos);
                    fos.flush();
                    fos.close();

                    if (photo.length() <= sizeKey)
                        break;
                }

                file = photo;

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return file;
    }

    public static Bitmap createTextBitmap(String text, int color, int width, int height, int textSize) {
        return createTextBitmap(text, color, width, height, textSize, Paint.Align.CENTER);
    }

    /**
     * Draws one line of text, vertically centred, into a transparent width x height bitmap (for
     * text slots of animations).
     */
    public static Bitmap createTextBitmap(String text, int color, int width, int height, int textSize, Paint.Align align) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(textSize);
        paint.setTextAlign(align);
        // LEFT anchors the text at 0, RIGHT at width, and CENTER at the middle.
        float x = align == Paint.Align.LEFT ? 0 : align == Paint.Align.RIGHT ? width : width / 2f;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The baseline is placed so that the glyph box is centred: with ascent -30, descent 8 and
        // height 100, y = 50 - (-22)/2 = 61.
        float y = height / 2f - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(text, x, y, paint);
        return bitmap;
    }

    /**
     * A copy of src with text drawn at its bottom right corner, textSize in dp, kept paddingRight
     * and paddingBottom pixels from the edges.
     */
    public static Bitmap addWatermark(Context context, Bitmap src, String text, int textSize, int color, int paddingRight, int paddingBottom) {
        Bitmap bitmap = src.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // Converts dp to pixels, e.g. 12 at density 3 is 36 px.
        paint.setTextSize(textSize * context.getResources().getDisplayMetrics().density);
        paint.setTextAlign(Paint.Align.RIGHT);
        // Right-aligned at width minus paddingRight; the baseline is raised by the descent so that
        // descenders end paddingBottom above the bottom edge.
        canvas.drawText(text, bitmap.getWidth() - paddingRight, bitmap.getHeight() - paddingBottom - paint.getFontMetrics().descent, paint);
        return bitmap;
    }

    /**
     * Told where an image was saved.
     */
    public interface ImageCallBack {
        void onImageSaved(String imagePath);
    }
}
