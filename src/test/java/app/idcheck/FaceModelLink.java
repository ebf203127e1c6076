package app.idcheck;

import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/** Test's Mobile Vision client: the face detector the device would load is the stand-in the test puts in front of the camera. */
@Implements(FaceDetector.class)
public class FaceModelLink {
    static Detector<Face> model;

    @Implementation
    protected void __constructor__() {
    }

    @Implementation
    protected SparseArray<Face> detect(Frame frame) {
        return model.detect(frame);
    }

    @Implementation
    protected boolean isOperational() {
        return model.isOperational();
    }

    @Implementation
    protected boolean setFocus(int id) {
        return model.setFocus(id);
    }

    @Implementation
    protected void release() {
        model.release();
    }

    @Implements(FaceDetector.Builder.class)
    public static class BuilderLink {
        @Implementation
        protected FaceDetector build() {
            return ReflectionHelpers.callConstructor(FaceDetector.class);
        }
    }
}
