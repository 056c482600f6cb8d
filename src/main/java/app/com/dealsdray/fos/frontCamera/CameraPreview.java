/*
 * A surface view that shows the preview of a camera the caller has opened. The surface callbacks
 * start the preview when the surface appears, restart it when the surface changes, and stop it
 * when the surface goes away. The camera is never opened or released here.
 */
package app.com.dealsdray.fos.frontCamera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.com.dealsdray.fos.utilities.Utils;

/**
 * Shows the live preview of an opened camera; the caller opens and releases the camera.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private final Camera mCamera;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        mCamera = camera;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // A change can arrive before a surface exists, and then there is nothing to draw to.
        if (holder.getSurface() == null) {
            return;
        }
        // The preview is stopped before the display is set again, because the camera's preview
        // setup is changed while it is stopped.
        stopPreview();
        startPreview(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopPreview();
    }

    private void startPreview(SurfaceHolder holder) {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (Exception e) {
            Utils.printValue("CameraPreview start", e.toString());
        }
    }

    // The camera may already be released by the activity, which makes stopPreview throw.
    private void stopPreview() {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.stopPreview();
        } catch (Exception e) {
            Utils.printValue("CameraPreview stop", e.toString());
        }
    }
}
