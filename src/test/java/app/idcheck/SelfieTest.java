package app.idcheck;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.bm.android.activities.AppRun;
import com.bm.android.onboarding.SdkActivity;
import com.google.android.gms.vision.CameraSource;
import com.zenmeto.onboarding.facial.view.SelfieActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import app.resources2.ViewIds;
import app.selfie.DefaultSelfieStep;
import idcheck.IdCheckStandIn;
import idcheck.VerificationServer;
import vision.HeldFaceDetector;

/** Selfie: the front camera's frames go to the face detector; the face found is taken and sent. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {FaceModelLink.class, FaceModelLink.BuilderLink.class}, instrumentedPackages = "com.google.android.gms.vision")
public class SelfieTest {

    @Test
    public void theFaceInFrontOfTheCameraIsTakenAndUploaded() throws Exception {
        IdCheckStandIn idCheck = AppRun.idCheck();
        VerificationServer.Transaction transaction = idCheck.verification().newTransaction();
        SdkActivity sdk = CaptureHost.start(transaction);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, front);
        FaceModelLink.model = new HeldFaceDetector();
        // the selfie screen asks for the camera (first use), shows, and the user allows it
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        SelfieActivity selfie = CaptureHost.run(sdk, SelfieActivity.class, new DefaultSelfieStep());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        selfie.onRequestPermissionsResult(1001, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});

        // the preview's surface is there: the camera opens and sends its frames (NV21) to the detector
        ViewGroup preview = selfie.findViewById(ViewIds.video_preview);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf((SurfaceView) preview.getChildAt(0))).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        View overlay = selfie.findViewById(ViewIds.face_overlay);
        overlay.draw(new Canvas(Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888)));
        ShadowCamera camera = shadowOf(camera(ReflectionHelpers.getField(preview, "cameraSource")));
        for (int i = 0; i < 300 && camera.isPreviewing(); i++) {
            byte[] frame = camera.getAddedCallbackBuffers().get(0);
            Arrays.fill(frame, (byte) 120);
            camera.invokePreviewCallback(frame);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }

        // the face found, the countdown runs out: the camera closes, the frame taken is sent
        AppRun.waitUntil(selfie::isFinishing);
        assertEquals(1, transaction.uploads("img_selfie").size());
        AppRun.waitUntil(sdk::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(sdk).getResultCode());
    }

    private static Camera camera(CameraSource source) throws IllegalAccessException {
        for (Field field : CameraSource.class.getDeclaredFields()) {
            if (field.getType() == Camera.class) {
                field.setAccessible(true);
                return (Camera) field.get(source);
            }
        }
        throw new AssertionError("no camera");
    }
}
