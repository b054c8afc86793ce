/*
 * Helps Activities get a photo from the camera, the album or a file picker, optionally cropped,
 * and deliver it. The first flow (pickPhoto, pickPhotoSized, pickPhotoCropped, then
 * onActivityResult) keeps the file names and crop sizes in static fields, so a pick must start
 * through one of those methods before its results reach onActivityResult under request codes 1 for
 * the camera, 2 for a picked image and 3 for a finished crop; the cropped file is posted as
 * EventBus event 108. The second flow (choosePhoto, selectPhoto) hands picking to an image
 * selector, and the handleActivityResult overloads turn its result into a posted file or a
 * PhotoInfo list for a listener. The shared pickDialog field lets dismissPickDialog close
 * whichever choice dialog was shown last.
 */
package com.quavovo.hsing.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.donkingliang.imageselector.utils.ImageSelector;
import com.km.live.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.PhotoCropActivity;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.imageSelector.FrontCameraBuilder;
import com.quavovo.hsing.views.BaseDialog;
import com.quavovo.hsing.views.DialogFactory;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 照片相关工具类
 */
public class PhotoUtil {
	
	/**
	 * Opens the camera when given a granted result for the CAMERA request made in showPickDialog;
	 * only grantResults[0] is read, so the array must hold at least one entry. On refusal any
	 * earlier permission dialog is dismissed first so that only one is shown.
	 */
	public static void onCameraPermissionResult(int[] grantResults, final Activity activity) {
		if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			openCamera(activity);
		} else {
			if (permissionDialog != null) {
				permissionDialog.dismiss();
				permissionDialog = null;
			}
			permissionDialog = new RcConfirmDialog(activity);
			permissionDialog.setMessageGravity(Gravity.CENTER);
			// The tip string takes the app name twice.
			permissionDialog.setMessage(String.format(HSingApplication.getStringRes(R.string.permission_camera_tip),
					HSingApplication.getStringRes(R.string.app_name), HSingApplication.getStringRes(R.string.app_name)));
			permissionDialog.setNegativeButton(HSingApplication.getStringRes(R.string.cancel), new GTDialogInterface.OnClickListener() {
				
				@Override
				public void onClick(RcDialog dialog, int which) {
					dialog.cancel();
				}
			});
			permissionDialog.setPositiveButton(HSingApplication.getStringRes(R.string.go_to_settings), new GTDialogInterface.OnClickListener() {
				
				@Override
				public void onClick(RcDialog dialog, int which) {
					ActivityUtil.openAppSettings(activity.getApplicationContext(), activity.getPackageName());
				}
			});
			permissionDialog.show();
		}
	}
	
	/** 选取图片对话框 */
	private static BaseDialog pickDialog;
	/** 相机权限提示对话框 */
	private static RcConfirmDialog permissionDialog;
	
	/**
	 * Camera output name inside the photos dir, set by pickPhotoCropped; cropFileName is the same
	 * name with the prefix crop_ and names the crop output.
	 */
	private static String photoFileName = "";
	private static String cropFileName = "";
	/**
	 * Square crop side used for camera and picked results, 720 unless pickPhotoCropped set
	 * another.
	 */
	private static int cropSize = 720;
	/**
	 * When cropWidth and cropHeight are both positive, the next cropImage uses cropImageWithAspect
	 * once and then resets both to 0.
	 */
	private static int cropWidth;
	private static int cropHeight;
	
	/** 这些品牌的手机不使用系统的裁剪界面裁剪图片 */
	private static final String[] brandPrefixes = new String[] { "OPPO", "SM", "SONY","MEIZU" };
	
	/** 选择图片 */
	public static void pickPhoto(Activity activity, String fileName) {
		// Same as pickPhotoCropped with a 720-pixel square crop.
		pickPhotoCropped(activity, fileName, 720);
	}
	
	/** 选择图片 */
	public static void pickPhotoSized(Activity activity, String fileName, int w, int h) {
		// w and h are stored after the dialog is shown, which is early enough because cropImage
		// reads them only when a later result arrives; the square size passed on stays 720.
		pickPhotoCropped(activity, fileName, 720);
		cropWidth = w;
		cropHeight = h;
	}
	
	/** 选择图片 */
	public static void pickPhotoCropped(Activity activity, String fileName, int pickCropSize) {
		// These shared names are overwritten on every call, so a pick started before an earlier
		// one returns changes where both read and write their files.
		photoFileName = fileName;
		cropFileName = "crop_" + photoFileName;
		cropSize = pickCropSize;
		showPickDialog(activity);
	}
	
	/** 显示图片选取对话框 */
	private static void showPickDialog(final Activity activity) {
		// Positions 0 to 2 are camera, album and file picker; the cancel item at position 3 has no
		// case and only dismisses the dialog.
		List<DialogFactory.ListItem> items = new ArrayList<DialogFactory.ListItem>();
		items.add(new DialogFactory.ListItem(HSingApplication.getStringRes(R.string.photograph), false, 0));
		items.add(new DialogFactory.ListItem(HSingApplication.getStringRes(R.string.select_from_album), false, 0));
		items.add(new DialogFactory.ListItem(HSingApplication.getStringRes(R.string.select_from_media), false, 0));
		items.add(new DialogFactory.ListItem(HSingApplication.getStringRes(R.string.cancel), false, -1));
		pickDialog = DialogFactory.createListDialog(activity, items, new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismissPickDialog();
				switch (position) {
				case 0: {
					// From Android M the camera opens here only if permission is already granted;
					// otherwise the request goes out under code 101 and onCameraPermissionResult
					// opens the camera once it gets a granted result.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						int granted = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
						if (granted != PackageManager.PERMISSION_GRANTED) {
							ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.CAMERA },
									101);
							return;
						}
					}
					openCamera(activity);
					break;
				}
				case 1: {
					try {
						// The album and the file picker both report under request code 2, so
						// onActivityResult treats their results alike.
						Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						activity.startActivityForResult(intent, 2);
					} catch (ActivityNotFoundException e) {
						RCToast.show(HSingApplication.getInstance(), R.string.faile);
						e.printStackTrace();
					}
					break;
				}
				case 2: {
					try {
						Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
						intent.setType("image/*");
						activity.startActivityForResult(intent, 2);
					} catch (ActivityNotFoundException e) {
						RCToast.show(HSingApplication.getInstance(), R.string.faile);
						e.printStackTrace();
					}
					break;
				}
				}
			}
		});
		pickDialog.show();
	}
	
	/** 打开照相机 */
	private static void openCamera(Activity activity) {
		try {
			// The camera writes into photoFileName in the photos dir through HSingFileProvider,
			// and result code 1 later crops that same file.
			File file = new File(FileUtil.getPhotosDir(), photoFileName);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, HSingFileProvider.getFileUri(file));
			activity.startActivityForResult(intent, 1);
		} catch (ActivityNotFoundException e) {
			RCToast.show(HSingApplication.getInstance(),R.string.faile );
			e.printStackTrace();
		}
	}
	
	/**
	 * 调用系统的裁剪
	 * @param act
	 * @param uri
	 * @param size 裁剪的大小
	 */
	public static void cropImage(Activity act, Uri uri, int size) {
		if (act == null) {
			return;
		}
		// 判断手机类型做不同的处理
		if (cropWidth > 0 && cropHeight > 0) {
			cropImageWithAspect(act, uri, cropHeight, cropWidth);
			cropWidth = 0;
			cropHeight = 0;
			return;
		}
		boolean needSelf = false;
		// Brand matching is a case-insensitive prefix test: a BRAND of "oppo" matches "OPPO" and
		// uses the in-app cropper, while "OnePlus" matches none and uses the system crop.
		for (String prefix : brandPrefixes) {
			String lowercaseBrand = Build.BRAND.toLowerCase();
			String lowercasePrefix = prefix.toLowerCase();
			if (lowercaseBrand.startsWith(lowercasePrefix)) {
				needSelf = true;
				break;
			}
		}
		if (needSelf) {
			cropWithPhotoActivity(act, uri);
		} else {
			// The system crop writes a square JPEG of size by size pixels into cropFileName; if no
			// Activity handles the intent, the in-app cropper is started instead.
			final Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("return-data", false);
			File file = new File(FileUtil.getPhotosDir(), cropFileName);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", size);
			intent.putExtra("outputY", size);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			try {
				act.startActivityForResult(intent, 3);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				cropWithPhotoActivity(act, uri);
			}
		}
	}
	
	/**
	 * 调用系统的裁剪
	 * @param act
	 * @param uri
	 * @param radioX 输出宽度
	 * @param radioY 输出高度
	 */
	public static void cropImageWithAspect(Activity act, Uri uri, int radioX, int radioY) {
		// 判断手机类型做不同的处理
		boolean needSelf = false;
		for (String prefix : brandPrefixes) {
			String lowercaseBrand = Build.BRAND.toLowerCase();
			String lowercasePrefix = prefix.toLowerCase();
			if (lowercaseBrand.startsWith(lowercasePrefix)) {
				needSelf = true;
				break;
			}
		}
		if (needSelf) {
			cropWithPhotoActivity(act, uri);
		} else {
			// Unlike cropImage, the aspect extras are radioX + 100 and radioY + 100 while the
			// output is radioX by radioY; for example 400 and 300 give aspect 500 to 400 and an
			// output of 400 by 300.
			final Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("return-data", false);
			File file = new File(FileUtil.getPhotosDir(), cropFileName);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("aspectX", radioX + 100);
			intent.putExtra("aspectY", radioY + 100);
			intent.putExtra("outputX", radioX);
			intent.putExtra("outputY", radioY);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			try {
				act.startActivityForResult(intent, 3);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				cropWithPhotoActivity(act, uri);
			}
		}
	}
	
	/** 启动自行实现的裁剪界面 */
	private static void cropWithPhotoActivity(Activity act, Uri uri) {
		// PhotoCropActivity gets the source as data and the output path as a plain string extra,
		// not a Uri as the system crop does; both report under request code 3.
		Intent intent = new Intent(act, PhotoCropActivity.class);
		intent.setData(uri);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, new File(FileUtil.getPhotosDir(), cropFileName).getPath());
		act.startActivityForResult(intent, 3);
	}
	
	/** 获取图片路径 */
	public static String getImagePath(Context context, Uri uri) {
		// A media document id has the form type:id, so "image:42" queries the images table for _ID
		// 42; document Uris from other authorities, file Uris and other schemes all return null. A
		// non-document content Uri from Google Photos yields its last path segment, and any other
		// content Uri is resolved through the DATA column.
		String imagePath = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& DocumentsContract.isDocumentUri(context, uri)) {
			// 如果是document类型的Uri，则通过document id来进行处理
			if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
				String docId = DocumentsContract.getDocumentId(uri);
				// 解析出数字格式的id
				String id = docId.split(":")[1];
				String selectionType = docId.split(":")[0];
				String selection = MediaStore.Images.ImageColumns._ID + "=?";
				Uri contentUri = null;
				if ("image".equals(selectionType)) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(selectionType)) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(selectionType)) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				return queryDataColumn(context, contentUri, selection, new String[] { id });
			}
		} else if ("content".equalsIgnoreCase(uri.getScheme())) {
			// 如果是content类型的Uri
			if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
				imagePath = uri.getLastPathSegment();
			} else {
				// 如果是普通的路径，则使用普通方式处理
				imagePath = queryDataColumn(context, uri, null, null);
			}
		}
		return imagePath;
	}
	
	/**
	 * The media store's content Uri of the image at a file path, or null when the store holds no
	 * such image.
	 */
	public static Uri getImageUri(String path) {
		Cursor cursor = HSingApplication.getInstance().getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID },
				MediaStore.Images.Media.DATA + "=?", new String[] { path }, null);
		if (cursor == null) {
			return null;
		}
		try {
			if (cursor.moveToFirst()) {
				// When several rows share the path, the first row's id is used.
				return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getLong(0)));
			}
			return null;
		} finally {
			cursor.close();
		}
	}

	/** 获取向系统注册的{@link MediaStore.Images.ImageColumns#DATA}的值 */
	public static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		// Returns null when the query gives no cursor or no rows; an IllegalArgumentException,
		// such as getColumnIndexOrThrow finding no DATA column, is caught and also yields null.
		String path = null;
		Cursor cursor = null;
		String[] projection = { MediaStore.Images.ImageColumns.DATA };
		try {
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
				path = cursor.getString(columnIndex);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return path;
	}
	
	/** 照相机/选择图片后的处理 */
	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// A cancelled camera, pick or crop ends the flow without an event; any other result code
		// goes on as a success.
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}
		switch (requestCode) {
		case 1:
			// 拍照
			cropImage(activity, HSingFileProvider.getFileUri(new File(FileUtil.getPhotosDir(), photoFileName)), cropSize);
			break;
		case 2:
			// 从相册或文件选取
			if (data != null) {
				// A pick whose path cannot be resolved is dropped without any message.
				String s = PhotoUtil.getImagePath(HSingApplication.getInstance(), data.getData());
				if (s != null) {
					cropImage(activity, HSingFileProvider.getFileUri(new File(s)), cropSize);
				}
			}
			break;
		case 3:
			// 裁剪完成
			File f = new File(FileUtil.getPhotosDir(), cropFileName);
			if (!f.exists()) {
				return;
			}
			postPhoto(f, requestCode);
			break;
		}
	}
	
	/** 取消选取提示对话框 */
	public static void dismissPickDialog() {
		// Safe to call when no dialog was shown or it is already closed.
		if (pickDialog != null && pickDialog.isShowing()) {
			pickDialog.dismiss();
		}
	}


	/** 选取图片的结果：选中的图片，按选取顺序 */
	public interface OnPhotoRestListener {
		void onPhotoResult(ArrayList<PhotoInfo> photos);
	}

	/** 选取一张图片，按宽高比 cropRatio 裁剪（0 不裁剪）；结果以 requestCode 回到 onActivityResult */
	public static void choosePhoto(Activity activity, float cropRatio, int requestCode) {
		ImageSelector.ImageSelectorBuilder builder = new ImageSelector.ImageSelectorBuilder();
		// Cropping is switched on only for a positive cropRatio, and maxSelectCount 1 limits the
		// pick to one image.
		builder.a.isCrop = cropRatio > 0;
		builder.a.cropRatio = cropRatio;
		builder.a.maxSelectCount = 1;
		builder.a(activity, requestCode);
	}

	/** Request code of the pick that selectPhoto starts. */
	public static int requestCode;

	/**
	 * Asks, under the title, whether to take a photo (with the camera facing cameraFacing, 1 the
	 * front one) or to pick one from the album; without withCamera the album opens at once. The
	 * result comes back under {@link #requestCode}.
	 */
	public static void selectPhoto(final Activity activity, String title, final float cropRatio, final int cameraFacing, boolean withCamera) {
		// requestCode is read once here, so changing the field later does not affect a dialog
		// already on screen.
		final int code = requestCode;
		if (!withCamera) {
			choosePhoto(activity, cropRatio, code);
			return;
		}
		List<DialogFactory.ListItem> items = new ArrayList<DialogFactory.ListItem>();
		items.add(new DialogFactory.ListItem(HSingApplication.getStringRes(R.string.photograph), false, 0));
		items.add(new DialogFactory.ListItem(HSingApplication.getStringRes(R.string.select_from_album), false, 0));
		items.add(new DialogFactory.ListItem(HSingApplication.getStringRes(R.string.cancel), false, -1));
		// The title row is shown only for a non-empty title; the cancel item at position 2 only
		// dismisses the dialog.
		pickDialog = DialogFactory.createTitledListDialog(activity, items, !TextUtils.isEmpty(title), title, new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismissPickDialog();
				if (position == 0) {
					// cameraFacing 1 goes through FrontCameraBuilder and any other value through
					// the default selector builder, both limited to taking a photo.
					if (cameraFacing == 1) {
						FrontCameraBuilder builder = new FrontCameraBuilder();
						builder.config.onlyTakePhoto = true;
						builder.start(activity, code);
					} else {
						ImageSelector.ImageSelectorBuilder builder = new ImageSelector.ImageSelectorBuilder();
						builder.a.onlyTakePhoto = true;
						builder.a(activity, code);
					}
				} else if (position == 1) {
					choosePhoto(activity, cropRatio, code);
				}
			}
		});
		pickDialog.show();
	}

	/**
	 * Posts event 108 for the pick started under pickRequestCode, with the picked (or taken)
	 * photo's file as payload (null when the pick was cancelled or gave nothing readable) and the
	 * request code as extra. Results of other request codes are left alone.
	 */
	public static void handleActivityResult(int pickRequestCode, int requestCode, int resultCode, Intent data) {
		if (requestCode != pickRequestCode) {
			return;
		}
		// Any result code other than RESULT_OK still posts the event, with a null file, so its
		// receiver learns that the pick ended.
		postPhoto(resultCode == Activity.RESULT_OK ? resultFile(requestCode, data) : null, requestCode);
	}

	/** The photo an image pick or a camera shot answered with, or null. */
	private static File resultFile(int requestCode, Intent data) {
		// Sources are tried in order: the data Uri, then the first ClipData item, then a bitmap in
		// the "data" extra.
		if (data == null) {
			return null;
		}
		Uri uri = data.getData();
		if (uri == null && data.getClipData() != null && data.getClipData().getItemCount() > 0) {
			uri = data.getClipData().getItemAt(0).getUri();
		}
		if (uri != null) {
			// A file Uri gives its path directly; any other Uri goes through getImagePath and may
			// resolve to null.
			String path = "file".equalsIgnoreCase(uri.getScheme()) ? uri.getPath() : getImagePath(HSingApplication.getInstance(), uri);
			return path == null ? null : new File(path);
		}
		// a camera asked without an output file answers with a small bitmap
		Object shot = data.getExtras() != null ? data.getExtras().get("data") : null;
		if (shot instanceof Bitmap) {
			// The bitmap is saved as photo_ plus the request code, for example photo_5.jpg for
			// request code 5, and the file is returned only if it exists afterwards.
			File file = new File(FileUtil.getPhotosDir(), "photo_" + requestCode + ".jpg");
			FileUtil.saveBitmap(file, (Bitmap) shot, 90);
			return file.exists() ? file : null;
		}
		return null;
	}

	/** Event 108: payload the photo file, extra the request code whose result gave it. */
	private static void postPhoto(File file, int requestCode) {
		EventBus.Event event = new EventBus.Event(108);
		event.payload = file;
		event.extra = requestCode;
		EventBus.getInstance().post(event);
	}

	/**
	 * Hands the photos picked under pickRequestCode to the listener; another request code or a
	 * cancelled pick gives no call.
	 */
	public static void handleActivityResult(int pickRequestCode, int requestCode, int resultCode, Intent data, OnPhotoRestListener listener) {
		// Unlike the other overload, a non-OK result, missing data or a missing listener produces
		// no call at all.
		if (requestCode != pickRequestCode || resultCode != Activity.RESULT_OK || data == null || listener == null) {
			return;
		}
		ArrayList<Uri> uris = new ArrayList<>();
		ClipData clip = data.getClipData();
		// A multiple selection arrives as ClipData, which takes precedence over getData, and the
		// selection order is kept.
		if (clip != null) {
			for (int i = 0; i < clip.getItemCount(); i++) {
				uris.add(clip.getItemAt(i).getUri());
			}
		} else if (data.getData() != null) {
			uris.add(data.getData());
		}
		ArrayList<PhotoInfo> photos = new ArrayList<>();
		for (Uri uri : uris) {
			String path = getImagePath(HSingApplication.getInstance(), uri);
			// Uris without a resolvable path are dropped, so the list can be shorter than the
			// selection or empty; the listener is called even then.
			if (path != null) {
				photos.add(new PhotoInfo(path, uri));
			}
		}
		listener.onPhotoResult(photos);
	}

}
