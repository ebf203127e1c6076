// Stand-in for ML Kit's on-device text recognizer (the Latin OCR model that Google Play services loads on the device,
// absent here): a plain recognizer that reads, in every camera frame, the text printed on the document held in front
// of the camera, the lines it is given (e.g. the document's MRZ).
package mlkit;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.Image;

import com.google.android.gms.common.Feature;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.odml.image.MlImage;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognizer;

import java.nio.ByteBuffer;
import java.util.Collections;

public class DocumentTextRecognizer implements TextRecognizer {
    private final String printed;

    /** The recognizer of a camera in front of a document with this text printed on it. */
    public DocumentTextRecognizer(String printed) {
        this.printed = printed;
    }

    private Task<Text> read() {
        return Tasks.forResult(new Text(printed, Collections.emptyList()));
    }

    @Override
    public Task<Text> process(InputImage image) {
        return read();
    }

    @Override
    public Task<Text> process(MlImage image) {
        return read();
    }

    @Override
    public Task<Text> process(Bitmap bitmap, int rotation) {
        return read();
    }

    @Override
    public Task<Text> process(Image image, int rotation) {
        return read();
    }

    @Override
    public Task<Text> process(Image image, int rotation, Matrix matrix) {
        return read();
    }

    @Override
    public Task<Text> process(ByteBuffer buffer, int width, int height, int rotation, int format) {
        return read();
    }

    @Override
    public int getDetectorType() {
        return TYPE_TEXT_RECOGNITION;
    }

    @Override
    public Feature[] getOptionalFeatures() {
        return new Feature[0];
    }

    @Override
    public void close() {
    }
}
