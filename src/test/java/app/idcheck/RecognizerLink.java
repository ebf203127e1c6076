package app.idcheck;

import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.TextRecognizerOptionsInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Test's ML Kit client: the recognizer the device would load is the stand-in the test puts in front of the camera. */
@Implements(TextRecognition.class)
public class RecognizerLink {
    static TextRecognizer recognizer;

    @Implementation
    protected static TextRecognizer getClient(TextRecognizerOptionsInterface options) {
        return recognizer;
    }
}
