// Stand-in for Mobile Vision's face model (play-services-vision's FaceDetector, whose native model Google Play services
// loads through DynamiteModule on the device, absent here): a plain detector that finds, in every camera frame, the one
// face of the person holding the phone, looking forward with open eyes, in the oval the selfie screen guides it to
// (centred across, its centre at 40% of the height, as wide as 58% of the upright frame).
package vision;

import android.graphics.PointF;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Contour;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.Landmark;

public class HeldFaceDetector extends Detector<Face> {

    @Override
    public SparseArray<Face> detect(Frame frame) {
        // faces are given upright: a frame turned a quarter (portrait phone) swaps its sides
        boolean quarter = frame.getMetadata().getRotation() % 2 == 1;
        float width = quarter ? frame.getMetadata().getHeight() : frame.getMetadata().getWidth();
        float height = quarter ? frame.getMetadata().getWidth() : frame.getMetadata().getHeight();
        float side = width * 0.58f;
        SparseArray<Face> faces = new SparseArray<>();
        faces.append(0, new Face(0, new PointF(width / 2, height * 0.4f), side, side,
                0f, 0f, 0f, new Landmark[0], new Contour[0], 0.95f, 0.95f, 0.5f, 0.9f));
        return faces;
    }

    @Override
    public boolean isOperational() {
        return true;
    }
}
