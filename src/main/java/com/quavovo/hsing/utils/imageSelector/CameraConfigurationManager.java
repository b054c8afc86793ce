/*
 * Holds the sizes chosen for a camera preview and applies them, together with zoom, rotation and
 * picture size, in a single setParameters call. The caller fills previewResolution first, as
 * AutoFocusCameraPreview.setCamera does, then calls configureCamera each time the preview starts.
 * The zoom step reads vendor parameter strings and, when they are present, derives a zoom level in
 * tenths starting from 27. The picture size is chosen once, as the supported size closest to the
 * screen, and cached in pictureSize.
 */
package com.quavovo.hsing.utils.imageSelector;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

public final class CameraConfigurationManager {

  /**
   * Shared splitter for comma lists in camera parameter strings; AutoFocusCameraPreview uses it
   * too.
   */
  public static final Pattern COMMA_PATTERN = Pattern.compile(",");

  public final Context context;
  public Point screenResolution;
  public Point previewResolution;
  /**
   * Cached after the first configureCamera call, so later calls reuse it even if the display has
   * rotated.
   */
  public Camera.Size pictureSize;
  public CameraConfigurationManager(Context context) {
    this.context = context;
  }


  public void configureCamera(Camera camera, int cameraId) {
    Camera.Parameters parameters = camera.getParameters();
    parameters.setPreviewFormat(ImageFormat.NV21);
        // previewResolution must already be set, or this throws.
        parameters.setPreviewSize(previewResolution.x, previewResolution.y);
    
        {
            String zoomValue = parameters.get("zoom-supported"); 
            // A missing zoom-supported flag is treated as supported.
            if (zoomValue == null || Boolean.parseBoolean(zoomValue)) {
            
            // zoom values are kept as tenths
            int maxZoom = 27;
            String maxZoomString = parameters.get("max-zoom");
            if(maxZoomString != null) {
                try {
                    double mMaxZoomDouble = Double.parseDouble(maxZoomString);
                    // A max-zoom of "2.0" becomes 20 tenths and lowers the cap from 27.
                    int tenMaxZoom = (int) (10.0 * mMaxZoomDouble);
                    if (maxZoom > tenMaxZoom) {
                        maxZoom = tenMaxZoom;
                    }
                } catch(NumberFormatException ex) {
                    ex.printStackTrace();
                }
            }
            
            String takingPictureZoomMaxString = parameters.get(
            		"taking-picture-zoom-max");
            if (takingPictureZoomMaxString != null) {
                try {
                    // This value is compared with maxZoom as it is, without scaling.
                    int takingZoomMax = Integer.parseInt(takingPictureZoomMaxString);
                    if (maxZoom > takingZoomMax) {
                        maxZoom = takingZoomMax;
                    }
                } catch(NumberFormatException ex) {
                    ex.printStackTrace();
                }
            }
            
            String mMotZoomStepsString = parameters.get("mot-zoom-values");
            if (mMotZoomStepsString != null) {
                double temp;
                int current = 0;
                boolean allParsed = true;
                // Every step must parse; one bad entry abandons the whole list.
                String[] motZoomSteps = COMMA_PATTERN.split(mMotZoomStepsString);
                for (String motZoomStepString : motZoomSteps) {
                    motZoomStepString = motZoomStepString.trim();
                    try {
                        temp = Double.parseDouble(motZoomStepString);
                    } catch (NumberFormatException ex) {
                        allParsed = false;
                        break;
                    }
                    if ((Math.abs(maxZoom - temp) < Math.abs(maxZoom - current))) {
                        current = (int) (10.0 * temp);
                    }
                }
                // an unparsable value leaves the zoom unchanged
                if (allParsed) {
                    maxZoom = current;
                }
            }   
            
            String mMotZoomStepString = parameters.get("mot-zoom-step");
            if (mMotZoomStepString != null) {
                String motZoomStepString = mMotZoomStepString.trim();
                try {
                    int motZoomStepDiscrete = (int) (10.0 * Double.parseDouble(motZoomStepString));
                    if (motZoomStepDiscrete > 1) {
                		// Rounds down to a multiple of the step: a step of "0.5" gives 5, so 27
                		// becomes 25.
                		maxZoom -= maxZoom % motZoomStepDiscrete;
                    }
                } catch (NumberFormatException ex) {
                    // keep the zoom as it is
                }
            }
            
            if (maxZoomString != null || mMotZoomStepsString != null) {
                // Converts back to a decimal string, so 25 becomes "2.5".
                parameters.set("zoom", String.valueOf(maxZoom / 10.0));
            }
            
            if (takingPictureZoomMaxString != null) {
                // taking-picture-zoom receives the integer value in tenths.
                parameters.set("taking-picture-zoom", maxZoom);
            }
            }
        }
    
    Camera.CameraInfo info = new Camera.CameraInfo();
    Camera.getCameraInfo(cameraId, info);
    WindowManager windowManager =
      (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    int rotation = windowManager.getDefaultDisplay().getRotation();
    int degrees = 0;

    switch (rotation) {
     case Surface.ROTATION_0: degrees = 0; break;
     case Surface.ROTATION_90: degrees = 90; break;
     case Surface.ROTATION_180: degrees = 180; break;
     case Surface.ROTATION_270: degrees = 270; break;
    }

    int displayOrientation;
    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
        // The front camera is mirrored. With orientation 270 and degrees 0, the sum is 270 and the
        // result is 90. A back camera with orientation 90 gives 90 at degrees 0 and 0 at degrees
        // 90.
        displayOrientation = (info.orientation + degrees) % 360;
        displayOrientation = (360 - displayOrientation) % 360;  
    } else {
    displayOrientation = (info.orientation - degrees + 360) % 360;
    }

    camera.setDisplayOrientation(displayOrientation);
    // Closeness is the absolute value of the summed width and height differences, so differences
    // can cancel. On a 1080x1920 screen, a size of 1920x1080 scores |840-840|=0.
    if (pictureSize == null) {
		Display display = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		List<Camera.Size> pictureSizeList = parameters.getSupportedPictureSizes();
		Camera.Size currentChooseSize = null;
		int size = Integer.MAX_VALUE;
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		for (Camera.Size s : pictureSizeList) {
			if (size > Math.abs(s.width - screenWidth + s.height - screenHeight)) {
				size = Math.abs(s.width - screenWidth + s.height - screenHeight);
				currentChooseSize = s;
			}
		}
		pictureSize = currentChooseSize;
	}
	try {
		// With an empty size list, pictureSize stays null. The exception thrown here is caught,
		// the camera's picture size is left as it was, and setParameters still applies everything
		// else.
		parameters.setPictureSize(pictureSize.width, pictureSize.height);
	} catch (Exception e) {
		e.printStackTrace();
	}
    // None of the changes above take effect until this call.
    camera.setParameters(parameters);
}

  // orders sizes by pixel count
  public class PreviewComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
      // Both arguments must be Camera.Size, or the cast throws.
      Camera.Size lhsSize = (Camera.Size) lhs;
      Camera.Size rhsSize = (Camera.Size) rhs;
      // A positive result sorts the larger pixel area after the smaller one.
      return Math.abs(lhsSize.width * lhsSize.height) - Math.abs(rhsSize.width * rhsSize.height);
    }
  }
  
}
