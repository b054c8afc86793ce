/*
 * Loading happens once in onCreate. If it fails, the screen closes at once with a load_fail toast
 * and RESULT_CANCELED, so onClick only runs once a bitmap is set. Both buttons share onClick and
 * are told apart by view id: any view other than done counts as cancel, and every path through
 * onClick ends in finish.
 */
package com.quavovo.hsing.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.views.PhotoCropView;
import com.quavovo.hsing.views.RCToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The app's own square cropper, for devices whose system cropper is not used: shows the image of
 * the intent's data in a PhotoCropView and, on done, writes the cropped JPEG to the path given as
 * MediaStore.EXTRA_OUTPUT and returns RESULT_OK.
 */
public class PhotoCropActivity extends BasicActivity implements View.OnClickListener {
    private PhotoCropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_crop);
        cropView = findViewById(R.id.photo_crop_view);
        TextView cancelView = findViewById(R.id.tv_crop_cancel);
        cancelView.setText(HSingApplication.getStringRes(R.string.cancel));
        cancelView.setOnClickListener(this);
        TextView doneView = findViewById(R.id.tv_crop_done);
        doneView.setText(HSingApplication.getStringRes(R.string.confirm));
        doneView.setOnClickListener(this);

        // Stays null when there is no data URI, when opening or reading the stream throws (those
        // errors are only logged), or when BitmapFactory cannot decode the stream as an image.
        Bitmap bitmap = null;
        if (getIntent().getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException | SecurityException e) {
                e.printStackTrace();
            }
        }
        // A zero width or height is treated like a failed decode, since there would be nothing to
        // crop. The return keeps setBitmap from running on a finishing screen.
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            RCToast.show(this, R.string.load_fail);
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        cropView.setBitmap(bitmap);
    }

    @Override
    public boolean useBaseToolbar() {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_crop_done) {
            String output = getIntent().getStringExtra(MediaStore.EXTRA_OUTPUT);
            // A missing output extra or a null cropped bitmap throws NullPointerException. Like a
            // write error, it is caught and turns the result into RESULT_CANCELED instead of
            // RESULT_OK.
            try (FileOutputStream out = new FileOutputStream(output)) {
                cropView.getCroppedBitmap().compress(Bitmap.CompressFormat.JPEG, 90, out);
                setResult(RESULT_OK);
            } catch (IOException | NullPointerException e) {
                e.printStackTrace();
                setResult(RESULT_CANCELED);
            }
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
