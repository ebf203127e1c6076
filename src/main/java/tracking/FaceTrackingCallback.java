package tracking;

import android.graphics.YuvImage;

/**
 * Callbacks the face tracker asks to the facial capture presenter
 */
public interface FaceTrackingCallback {

    /**
     * Camera frame with the given id
     */
    YuvImage getFrame(int index);

    /**
     * Whether the face can be captured now
     */
    boolean isReadyToCapture();

    /**
     * Whether the detection has started
     */
    boolean isStart();
}
