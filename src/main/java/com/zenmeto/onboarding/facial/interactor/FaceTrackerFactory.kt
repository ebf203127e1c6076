/*
 * Gives the MultiProcessor a new FaceTracker for each face it reports, passing the same overlay,
 * listener, callback and mode to each, so every tracked face has its own stored faces, capture
 * flag and executor.
 */
package com.zenmeto.onboarding.facial.interactor

import tracking.FaceTrackingCallback
import com.google.android.gms.vision.MultiProcessor
import com.google.android.gms.vision.Tracker
import com.google.android.gms.vision.face.Face
import com.zenmeto.onboarding.facial.view.FaceDetectionListener
import com.zenmeto.onboarding.facial.view.GraphicOverlay

class FaceTrackerFactory(private val mGraphicOverlay: GraphicOverlay, private val faceDetectEvent: FaceDetectionListener, private val actionsEvent: FaceTrackingCallback, private val isManual: Boolean): MultiProcessor.Factory<Face> {

    override fun create(face: Face): Tracker<Face> {
        return FaceTracker(mGraphicOverlay, faceDetectEvent, actionsEvent, isManual)
    }
}
