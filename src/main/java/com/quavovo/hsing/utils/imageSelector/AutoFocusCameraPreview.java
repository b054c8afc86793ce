/*
 * A SurfaceView that shows a legacy android.hardware.Camera preview and keeps refocusing it.
 * setCamera picks the supported preview size closest to the screen, stores it in a new
 * CameraConfigurationManager and registers this view as the surface callback. startPreview then
 * binds the surface, applies that configuration and starts autofocus. Each finished focus
 * schedules another attempt five seconds later, which runs only while the camera is set, the
 * preview is running, autofocus is enabled and the surface exists. Touching the view also triggers
 * a focus. surfaceChanged restarts the preview, and surfaceDestroyed stops both the preview and
 * the focus loop.
 */
package com.quavovo.hsing.utils.imageSelector;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.quavovo.hsing.utils.LogUtil;

public class AutoFocusCameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	
    public Camera camera;
    /**
     * Starts true, so the first setCamera only requests a layout; the preview then starts from
     * surfaceChanged.
     */
    public boolean previewRunning = true;
    public CameraConfigurationManager cameraConfigManager;
    public boolean autoFocusEnabled = true;
    /**
     * Set by the surface callbacks; it gates the delayed focus loop.
     */
    public boolean surfaceReady = false;

    public Runnable autoFocusRunnable = new Runnable() {
    	public void run() {
    		// The conditions are checked when the runnable runs, because the preview may stop or
    		// the surface may go away during the 5-second delay.
    		if (camera != null && previewRunning && autoFocusEnabled && surfaceReady) {
    			requestAutoFocus();
    		}
    	}
    };
    
    public AutoFocusCameraPreview(Context context) {
        super(context);
        new Paint();
        
    }
    
    public Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
			// Reschedules whether focusing succeeded or not, which gives one focus attempt 5000 ms
			// after each completion. stopPreview removes any pending run.
			postDelayed(autoFocusRunnable, 5000);
		}
	};
	
    public final void requestAutoFocus() {
        // autoFocus can throw when the preview isn't running; the exception is printed and
        // ignored.
        try {
            if(camera != null)
            	camera.autoFocus(autoFocusCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startPreview() {
        if (camera != null) {
            try {
                // The flag is set before the calls, so a failure partway through still leaves it
                // true.
                previewRunning = true;
                camera.setPreviewDisplay(getHolder());
                // The configuration always uses camera id 0, so display orientation is computed
                // from that camera's info.
                cameraConfigManager.configureCamera(camera, 0);
                camera.startPreview();
                if (autoFocusEnabled) {
                	requestAutoFocus();
                }
            } catch (Exception e) {
                LogUtil.error("OneShotCameraPreview", e.toString());
            }
        }
    }
    
    public void stopPreview() {
    	if (camera != null) {
        	try {
        		// The pending runnable is removed before stopping so the loop cannot re-arm after
        		// the stop.
        		removeCallbacks(autoFocusRunnable);
            	previewRunning = false;
        		camera.cancelAutoFocus();
        		camera.stopPreview();
            	
    		} catch (Exception e) {
                LogUtil.error("OneShotCameraPreview", e.toString());
            }
    	}
    }
    
    
	public Camera.Size getPreviewSize() {
		// Requires a camera to have been set.
		return camera.getParameters().getPreviewSize();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
        
        float x = event.getX();
        float y = event.getY();
        // Every touch event, moves included, requests a focus before the normal touch handling.
        requestAutoFocus();
        return super.onTouchEvent(event);
	}
	
    public void setCamera(Camera camera) {
    	this.camera = camera;

    	if (camera != null) {
    		cameraConfigManager = new CameraConfigurationManager(getContext());
    		Camera.Parameters parameters = this.camera.getParameters();
    		WindowManager manager = (WindowManager) cameraConfigManager.context.getSystemService(Context.WINDOW_SERVICE);
    		Display display = manager.getDefaultDisplay();
    		cameraConfigManager.screenResolution = new Point(display.getWidth(), display.getHeight());
    		Point screenResolution = cameraConfigManager.screenResolution;
    		Point cameraResolution = new Point();
    		cameraResolution.x = screenResolution.x;
    		cameraResolution.y = screenResolution.y;

    		// preview sizes are listed in landscape
    		if (screenResolution.x < screenResolution.y) {
    			cameraResolution.x = screenResolution.y;
    			cameraResolution.y = screenResolution.x;
    		}

    		// The raw parameter is a comma list such as "1920x1080,1280x720"; the singular key is
    		// tried when the list key is absent.
    		String previewSizeValueString = parameters.get("preview-size-values");
    		if (previewSizeValueString == null) {
    			previewSizeValueString = parameters.get("preview-size-value");
    		}

    		Point bestSize = null;

    		if (previewSizeValueString != null) {
    			int diff = Integer.MAX_VALUE;
    			int bestX = 0;
    			int bestY = 0;
    			String[] previewSizeArray = CameraConfigurationManager.COMMA_PATTERN.split(previewSizeValueString);
    			for (String size : previewSizeArray) {
    				String trimmed = size.trim();
    				int dimPosition = trimmed.indexOf('x');
    				// Entries with no 'x', or with parts that aren't numbers, are skipped.
    				if (dimPosition < 0) {
    					continue;
    				}
    				try {
    					int newX = Integer.parseInt(trimmed.substring(0, dimPosition));
    					int newY = Integer.parseInt(trimmed.substring(dimPosition + 1));
    					// Distance is the sum of the width and height differences. For a target of
    					// 1920x1080, "1280x720" scores 640+360=1000 and "1920x1088" scores 8; an
    					// exact match ends the search.
    					int newDiff = Math.abs(newX - cameraResolution.x) + Math.abs(newY - cameraResolution.y);

    					if (newDiff == 0) {
    						bestX = newX;
    						bestY = newY;
    						break;
    					} else if (newDiff < diff) {
    						bestX = newX;
    						bestY = newY;
    						diff = newDiff;
    					}
    				} catch (NumberFormatException nfe) {
    					continue;
    				}
    			}
    			// If no entry parsed, bestX stays 0 and the fallback below is used.
    			if (bestX > 0 && bestY > 0) {
    				bestSize = new Point(bestX, bestY);
    			}
    		}

    		if (bestSize == null) {
    			// The fallback rounds the target down to multiples of 8, so 1366x768 becomes
    			// 1360x768.
    			bestSize = new Point((cameraResolution.x >> 3) << 3, (cameraResolution.y >> 3) << 3);
    		}
    		cameraConfigManager.previewResolution = bestSize;

    		SurfaceHolder holder = getHolder();
    		holder.addCallback(this);

    		// The preview is started at once only when previewRunning is false, as it is after
    		// stopPreview; otherwise only a relayout is requested.
    		if (previewRunning) {
    			requestLayout();
    		} else {
    			startPreview();
    		}
    	}
    }

	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // Without a surface there is nothing to restart the preview on.
        if(holder.getSurface() == null) {
            return;
        }
            // Stops and restarts so that the new surface is used and the parameters are applied
            // again.
            stopPreview();
            startPreview();
	}
	
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
	}
        
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		stopPreview();
	}
        
    public AutoFocusCameraPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        new Paint();
    }

    public AutoFocusCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Only the constructor used when inflating from layout XML keeps the screen on.
        setKeepScreenOn(true);
        new Paint();
    }
    
}
