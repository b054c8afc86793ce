/*
 * Runs a pick-then-crop picture flow on shared static state, so only one flow can run at a time.
 * The two-argument showPickDialog prepares a fresh crop target file and shows a list dialog.
 * Camera, album or media launch an activity with request code 1 or 2. onActivityResult sends those
 * results to cropFile or cropUri, which start a square crop with request code 3 that writes into
 * the same target, later read through getCropFilePath.
 */
package com.quavovo.hsing.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.interfaces.OnCancleListener;
import com.quavovo.hsing.views.BaseDialog;
import com.quavovo.hsing.views.DialogFactory;
import com.quavovo.hsing.views.DialogFactory.ListItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 选择图片 工具类
 */
public class ChooseCheckPicUtil
{
	/**
	 * Set by cropFile; cropUri decodes it to get the image size when the media store gives none.
	 */
	private static File sourceFile;
	/**
	 * Target for both the camera output and the crop output; null until the two-argument
	 * showPickDialog runs.
	 */
	private static File cropFile;
	private static String cropFileName = "";
	/**
	 * Package-visible because ClearImageFilesThread deletes every file whose name contains it.
	 */
	static String imageFileName = "chooseCheckPic.jpg";
	/**
	 * Built once and reused; rebuilt only when showing it throws BadTokenException.
	 */
	private static BaseDialog pickDialog;
	private static OnCancleListener cancelListener;
	/**
	 * True from the two-argument showPickDialog until an option is chosen; the dismiss listener
	 * uses it to tell a cancel from a pick.
	 */
	private static boolean isCropPending = false;

	/**
	 * 显示选择相机/相册/媒体的dialog
	 */
	public static void showPickDialog(final Activity activity)
	{
		List<ListItem> item = new ArrayList<>();
		item.add(new ListItem(HSingApplication.getStringRes(R.string.photograph), false, 0));
		item.add(new ListItem(HSingApplication.getStringRes(R.string.select_from_album), false, 0));
		item.add(new ListItem(HSingApplication.getStringRes(R.string.select_from_media), false, 0));
		item.add(new ListItem(HSingApplication.getStringRes(R.string.cancel), false, -1));
		// Item positions 0 to 3 map to the switch cases below; the cancel item at position 3 falls
		// to default.
		pickDialog = DialogFactory.createListDialog(activity, item, new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				switch (arg2)
				{
					case 0:
						//相机
						isCropPending = false;
						dismissPickDialog();
						Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						captureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
						captureIntent.putExtra("autofocus", true); // 自动对焦
						captureIntent.putExtra("fullScreen", false); // 全屏
						captureIntent.putExtra("showActionIcons", false);
						// Launches only if some app handles image capture; otherwise the tap just
						// closes the dialog.
						if (captureIntent.resolveActivity(activity.getPackageManager()) != null)
						{
							// cropFile is null if the one-argument showPickDialog was called
							// alone, and getCropFileUri needs it.
							if (cropFile == null)
							{
								return;
							}
							captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, getCropFileUri());
							// Request code 1 makes onActivityResult crop the captured file.
							activity.startActivityForResult(captureIntent, 1);
						}
						break;
					case 1:
						isCropPending = false;
						dismissPickDialog();
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						// Album and media share request code 2, so onActivityResult treats both
						// the same.
						activity.startActivityForResult(intent, 2);
						break;
					case 2:
						//媒体
						isCropPending = false;

						dismissPickDialog();
						Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT, null);
						intent1.setType("image/*");
						activity.startActivityForResult(intent1, 2);
						break;
					default:
						dismissPickDialog();
						break;
				}
			}
		});

		pickDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialogInterface)
			{
				// Fires only when the dialog closes with no option chosen, such as through the
				// cancel item.
				if (cancelListener != null && isCropPending)
				{
					cancelListener.onCancel();
				}
			}
		});
	}

	public static void showPickDialog(Activity activity, OnCancleListener listener)
	{
		isCropPending = true;
		// E.g. crop_<current millis>_chooseCheckPic.jpg, so each pick writes a new file.
		cropFileName = "crop_" + System.currentTimeMillis() + "_" + imageFileName;
		cropFile = new File(FileUtil.getPhotosDir(), cropFileName);
		cancelListener = listener;
		if (!cropFile.getParentFile().exists())
		{
			cropFile.getParentFile().mkdirs();
		}
		// The click handler keeps the activity passed when the dialog was built, so a dialog from
		// an earlier activity is rebuilt on the BadTokenException path below.
		if (ChooseCheckPicUtil.pickDialog == null)
		{
			showPickDialog(activity);
		}

		try
		{
			pickDialog.show();
		} catch (WindowManager.BadTokenException e)
		{
			showPickDialog(activity);
			pickDialog.show();
		}
	}

	/**
	 * 关闭选择对话框
	 */
	public static void dismissPickDialog()
	{
		if (pickDialog != null && pickDialog.isShowing())
		{
			pickDialog.dismiss();
		}
	}

	/**
	 * 裁剪图片
	 */
	public static void cropFile(Activity activity, File file)
	{
		sourceFile = file;
		// Stored first so cropUri can fall back to decoding this file for its size.
		cropUri(activity, Uri.fromFile(file));
	}

	/**
	 * 裁剪图片
	 */
	@SuppressWarnings("deprecation")
	public static void cropUri(Activity activity, Uri data)
	{
		// 如果是正方形 强行设置宽高比

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getCropFileUri());
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

		int sourceItemWidth = 0;
		int sourceItemHeight = 0;

		// Reads the size from the media store; if no row comes back, width and height stay 0.
		Cursor cursor = MediaStore.Images.Media.query(activity.getContentResolver(), data, new String[]{MediaStore.Images.ImageColumns.WIDTH, MediaStore.Images.ImageColumns.HEIGHT});
		try
		{
			if (cursor != null && cursor.moveToNext())
			{
				sourceItemWidth = cursor.getInt(cursor.getColumnIndex("width"));
				sourceItemHeight = cursor.getInt(cursor.getColumnIndex("height"));
			}
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		// Falls back to decoding the whole bitmap just to learn its size.
		if (sourceItemWidth == 0 || sourceItemHeight == 0)
		{
			Bitmap bmp = null;
			try
			{
				if (sourceFile == null)
				{
					bmp = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), data);
				} else
				{
					bmp = BitmapFactory.decodeFile(sourceFile.getPath());
				}
			} catch (IOException e)
			{
				e.printStackTrace();
			}
			if (bmp != null)
			{
				sourceItemWidth = bmp.getWidth();
				sourceItemHeight = bmp.getHeight();
			}
		}
		// E.g. 1080 wide by 1920 high gives 1.78; every branch below sets aspect 1:1, so the crop
		// is square whatever the ratio.
		float ratio = sourceItemHeight * 1.0f / sourceItemWidth;

		if (ratio <= 0.0f)
		{
			ratio = 1.0f;
		}

		//长宽比小于1
		if (ratio < 1.0f)
		{
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
		} else if (ratio == 1.0f)
		{
			//强行设置x，y比例为1：1
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
		} else
		{
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
		}

		// Request code 3 is not handled by this class's onActivityResult switch.
		activity.startActivityForResult(intent, 3);
	}

	/**
	 * 获取保存的头像文件
	 *
	 * @return 如头像文件,则返回该文件,否则返回空
	 */
	public static String getCropFilePath()
	{
		// Returns null until the camera or the crop has written the file.
		if (cropFile != null && cropFile.exists())
		{
			return cropFile.getPath();
		}
		return null;
	}

	public static Uri getCropFileUri()
	{
		// Needs cropFile to have been set by the two-argument showPickDialog.
		return Uri.fromFile(cropFile);
	}

	/**
	 * 当在activityResult 中调用该工具类返回状态的接收
	 *
	 */
	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
		// 0 is Activity.RESULT_CANCELED, so a cancelled camera or gallery run starts no crop.
		if (resultCode == 0)
		{
			return;
		}
		switch (requestCode)
		{
			case 1:
				Log.i("照片保存路径", "------------------------" + (cropFile != null ? cropFile.getPath() : null));
				if (cropFile != null)
				{
					BitmapFactory.decodeFile(cropFile.getPath());
					cropFile(activity, cropFile);
				}
				break;
			case 2:
				if (data != null)
				{
					// getData() holds the URI of the picked image.
					cropUri(activity, data.getData());
				}
				break;
		}
	}
}
