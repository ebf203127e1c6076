package com.zenmeto.onboarding.capturer.view.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;

import com.zenmeto.onboarding.capturer.entity.detector.DetectionInfo;
import com.zenmeto.onboarding.capturer.entity.detector.DetectorNativeMethods;

import java.io.IOException;
import java.util.List;

import app.capture.callback.CardDetectionListener;
import detection.DetectionAreaExtractor;

/**
 * Camera side of the document capture (card.io style): runs the preview, hands every frame to the native
 * detector, takes the picture when the document has been inside the guide for some frames (or when the user
 * presses the camera button) and returns the cropped document to the {@link CardDetectionListener}.
 */
@SuppressWarnings("deprecation")
public class DocumentScanner implements Camera.PreviewCallback, Camera.AutoFocusCallback, SurfaceHolder.Callback {

    private static final String TAG = DocumentScanner.class.getSimpleName();

    // ID-1 card and ID-3 passport page proportions
    private static final float CARD_ASPECT = 85.6f / 53.98f;
    private static final float PASSPORT_ASPECT = 125f / 88f;
    private static final int PREVIEW_WIDTH = 640;
    private static final int PREVIEW_HEIGHT = 480;
    private static final int FRAMES_TO_CAPTURE = 5;
    private static final long NO_DETECTION_WARNING_MS = 5000;
    private static final int MESSAGE_NO_DETECTION = 1;
    private static final int MESSAGE_NORMAL = 2;
    private static final int MESSAGE_ADJUST = 3;

    private final Context context;
    private final CardDetectionListener listener;
    private final int frameOrientation;
    private final int evidenceType;
    private final DetectorNativeMethods detector;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Camera camera;
    private SurfaceHolder surfaceHolder;
    private byte[] previewBuffer;
    private boolean firstFrame = true;
    private boolean flashOn = false;
    private boolean keepScanning = true;
    private boolean capturing = false;
    private int consecutiveDetections = 0;
    private long detectionStartTime;
    private final Rect guideFrame = new Rect();

    public DocumentScanner(Context context, CardDetectionListener listener, int frameOrientation, int evidenceType) {
        this.context = context;
        this.listener = listener;
        this.frameOrientation = frameOrientation;
        this.evidenceType = evidenceType;
        this.detector = new DetectorNativeMethods(listener::onEdgeUpdate);
    }

    private boolean isPassport() {
        return evidenceType == 800 || evidenceType == 850;
    }

    private float guideAspect() {
        return isPassport() ? PASSPORT_ASPECT : CARD_ASPECT;
    }

    /**
     * Sets up the native detector for the document format
     */
    public void prepareScanner() {
        firstFrame = true;
        if (DetectorNativeMethods.processorSupported()) {
            detector.nSetup(true, guideAspect());
        }
    }

    /**
     * Opens the camera and starts the preview on the given surface
     *
     * @return false when the camera can't be used
     */
    public boolean resumeScanning(SurfaceHolder holder) {
        capturing = false;
        consecutiveDetections = 0;
        resetTimesForDetection();
        if (camera == null) {
            try {
                camera = Camera.open();
            } catch (RuntimeException e) {
                Log.e(TAG, "Could not open the camera: " + e);
                return false;
            }
            if (camera == null) return false;
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewSize(PREVIEW_WIDTH, PREVIEW_HEIGHT);
            parameters.setPreviewFormat(ImageFormat.NV21);
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            try {
                camera.setParameters(parameters);
            } catch (RuntimeException e) {
                Log.w(TAG, "Camera parameters not accepted: " + e);
            }
            camera.setDisplayOrientation(90);
            int bufferSize = PREVIEW_WIDTH * PREVIEW_HEIGHT * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
            previewBuffer = new byte[bufferSize];
            if (DetectorNativeMethods.processorSupported()) {
                detector.nPreConfig(PREVIEW_WIDTH, PREVIEW_HEIGHT, frameOrientation, evidenceType);
            }
        }
        surfaceHolder = holder;
        if (holder == null) return true;
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            return startPreview(holder);
        }
        return true;
    }

    private boolean startPreview(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.addCallbackBuffer(previewBuffer);
            camera.setPreviewCallbackWithBuffer(this);
            camera.startPreview();
            return true;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Could not start the preview: " + e);
            return false;
        }
    }

    public void pauseScanning() {
        setFlashOn(false);
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.setPreviewCallbackWithBuffer(null);
            } catch (RuntimeException e) {
                Log.w(TAG, "stopPreview: " + e);
            }
            camera.release();
            camera = null;
        }
        if (surfaceHolder != null) surfaceHolder.removeCallback(this);
    }

    public void endScanning() {
        pauseScanning();
        if (DetectorNativeMethods.processorSupported()) {
            detector.nCleanup();
        }
        previewBuffer = null;
    }

    /**
     * Guide rectangle of the document for a preview of the given size
     */
    public Rect getGuideFrame(int width, int height, boolean zeroMargins) {
        float margin = zeroMargins ? 0f : 0.05f;
        int guideWidth = (int) (width * (1f - 2 * margin) * 0.9f);
        int guideHeight = (int) (guideWidth / guideAspect());
        if (guideHeight > height) {
            guideHeight = (int) (height * 0.9f);
            guideWidth = (int) (guideHeight * guideAspect());
        }
        int left = (width - guideWidth) / 2;
        int top = (height - guideHeight) / 2;
        guideFrame.set(left, top, left + guideWidth, top + guideHeight);
        return new Rect(guideFrame);
    }

    /**
     * Height of the document inside the guide
     */
    public int getDocumentHeight() {
        return guideFrame.height();
    }

    public boolean setFlashOn(boolean on) {
        if (camera == null) return false;
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> flashModes = parameters.getSupportedFlashModes();
            String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
            if (flashModes == null || !flashModes.contains(mode)) return false;
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
            flashOn = on;
            return true;
        } catch (RuntimeException e) {
            Log.w(TAG, "Could not change the torch: " + e);
            return false;
        }
    }

    public boolean isFlashOn() {
        return flashOn;
    }

    public void triggerAutoFocus(boolean isManual) {
        if (camera == null) return;
        try {
            camera.autoFocus(this);
        } catch (RuntimeException e) {
            Log.w(TAG, "autoFocus (manual=" + isManual + "): " + e);
        }
    }

    /**
     * Takes the picture of the document and returns the area of the guide
     */
    public void capturePicture() {
        if (camera == null || capturing) return;
        capturing = true;
        keepScanning = false;
        listener.processingImage();
        try {
            camera.takePicture(null, null, (data, cam) -> {
                Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);
                Bitmap document = null;
                if (picture != null) {
                    document = DetectionAreaExtractor.INSTANCE.extractDetectionArea(context, picture,
                            PREVIEW_WIDTH, PREVIEW_HEIGHT, picture.getWidth(), picture.getHeight());
                }
                if (document != null) {
                    listener.onCardDetected(document);
                } else {
                    listener.onCardDetectedError("Could not decode the picture");
                }
                capturing = false;
            });
        } catch (RuntimeException e) {
            capturing = false;
            listener.onCardDetectedError(e.toString());
        }
    }

    /**
     * Restarts the time without detection (for the "no document" warning)
     */
    public void resetTimesForDetection() {
        detectionStartTime = System.currentTimeMillis();
        consecutiveDetections = 0;
    }

    public void setKeepScanning(boolean keepScanning) {
        this.keepScanning = keepScanning;
    }

    public void setRepeat(boolean repeat) {
        if (repeat) {
            keepScanning = true;
            firstFrame = true;
            resetTimesForDetection();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (data == null) return;
        if (firstFrame) {
            firstFrame = false;
            mainHandler.post(() -> listener.onFirstFrame(frameOrientation));
        }
        if (keepScanning && !capturing && DetectorNativeMethods.processorSupported()) {
            DetectionInfo info = new DetectionInfo();
            if (isPassport()) {
                detector.nScanPassport(data, PREVIEW_WIDTH, PREVIEW_HEIGHT, frameOrientation, info);
            } else {
                detector.nScanCard(data, PREVIEW_WIDTH, PREVIEW_HEIGHT, frameOrientation, info);
            }
            mainHandler.post(() -> detector.onEdgeUpdate(info));
            if (info.detected()) {
                consecutiveDetections++;
                listener.setUiInteractiveMessages(MESSAGE_NORMAL);
                if (consecutiveDetections >= FRAMES_TO_CAPTURE) {
                    mainHandler.post(() -> {
                        listener.vibrate();
                        listener.setUiToDetectionSuccess();
                        capturePicture();
                    });
                }
            } else {
                consecutiveDetections = 0;
                if (info.numVisibleEdges() > 0) {
                    listener.setUiInteractiveMessages(MESSAGE_ADJUST);
                } else if (System.currentTimeMillis() - detectionStartTime > NO_DETECTION_WARNING_MS) {
                    listener.setUiInteractiveMessages(MESSAGE_NO_DETECTION);
                }
            }
        }
        if (this.camera != null && previewBuffer != null) {
            this.camera.addCallbackBuffer(previewBuffer);
        }
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        Log.d(TAG, "onAutoFocus: " + success);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera != null) startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (RuntimeException e) {
                Log.w(TAG, "stopPreview: " + e);
            }
        }
    }
}
