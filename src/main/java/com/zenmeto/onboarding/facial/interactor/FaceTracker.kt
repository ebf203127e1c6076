/*
 * Follows one face across camera frames, shows it as a single graphic on the overlay and reports
 * detection states to the listener. onUpdate runs under the instance lock and passes each face to
 * detectFacialFeature. In automatic mode, frames where both eyes are at least 0.80 open and marked
 * DETECTED are stored. In manual mode only the latest face is kept. Once there is at least one
 * good capture and the callback says it is ready, a copy of the stored faces goes to a
 * single-thread executor, which picks the face with the most open eyes, asks the callback for that
 * frame and reports success.
 */
package com.zenmeto.onboarding.facial.interactor

import tracking.FaceTrackingCallback
import android.graphics.YuvImage
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.Tracker
import com.google.android.gms.vision.face.Face
import com.zenmeto.onboarding.OnboardingSession
import com.zenmeto.onboarding.facial.view.FaceDetectionListener
import com.zenmeto.onboarding.facial.view.FaceGraphic
import com.zenmeto.onboarding.facial.view.GraphicOverlay
import face.DetectionState
import face.DetectionStatus
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors

class FaceTracker(private val overlay: GraphicOverlay, private val faceDetectEvent: FaceDetectionListener, private val actionsEvent: FaceTrackingCallback, private val isManual: Boolean) :
        Tracker<Face>() {
    private val TAG = FaceTracker::class.java.simpleName
    /**
     * Runs background tasks one at a time in the order they were submitted, so frame requests from
     * this tracker never overlap.
     */
    private val executorService = Executors.newSingleThreadExecutor()
    /**
     * Keys are frame ids held as strings; they are turned back into ints with toInt when a frame
     * is requested.
     */
    private var faces: HashMap<String, Face> = HashMap()
    private val faceGraphic: FaceGraphic = FaceGraphic(overlay, 0)
    private var goodCaptures = 0
    /**
     * Set on the executor thread only after automatic mode has handed a frame to the listener;
     * from then on onUpdate skips every later frame.
     */
    var capture = false

    init {
        faceGraphic.setShowOverlay(false)
    }

    @Synchronized
    override fun onUpdate(detectionResults: Detector.Detections<Face>, face: Face?) {
        if (!capture) {
            faceGraphic.postInvalidate()
            var id: Int = detectionResults.frameMetadata.id
            overlay.add(faceGraphic)
            if (face != null) {
                detectFacialFeature(face, detectionResults)
            }
            // With the first DETECTED frame, goodCaptures becomes 1 and faces gains one entry, so
            // capture can start on that same update if the callback is ready.
            if (goodCaptures >= 1 && actionsEvent.isReadyToCapture && faces.size >= 1) {
                // The copy lets the background task loop over a fixed map while later updates keep
                // changing faces.
                val facesSnapshot = HashMap(faces)
                if (!isManual) {
                    executorService.execute {
                        var maxSharpness: Face? = null
                        var maxSharpnessId = id
                        // The first entry seeds the choice, and a later face replaces it only when
                        // both eye probabilities are strictly higher. For example, a current face
                        // at left 0.85 and right 0.90 stays chosen over a face at left 0.95 and
                        // right 0.88.
                        for (i in facesSnapshot) {
                            if (null == maxSharpness) {
                                maxSharpness = i.value
                                maxSharpnessId = i.key.toInt()
                            }
                            if (maxSharpness.isRightEyeOpenProbability < i.value.isRightEyeOpenProbability && maxSharpness.isLeftEyeOpenProbability < i.value.isLeftEyeOpenProbability) {
                                maxSharpness = i.value
                                maxSharpnessId = i.key.toInt()
                            }
                        }
                        try {
                            // If getFrame throws, the error is logged and capture stays false, so
                            // a later update can try again.
                            val frame: YuvImage = actionsEvent.getFrame(maxSharpnessId)
                            capture = true
                            faceDetectEvent.onSuccessFaceDetection(frame)
                        } catch (e: ExecutionException) {
                            OnboardingSession.dobLog!!.error(TAG, e.toString())
                        } catch (e: InterruptedException) {
                            OnboardingSession.dobLog!!.error(TAG, e.toString())
                        }
                    }
                } else {
                    executorService.execute {
                        var maxSharpness: Face? = null
                        var maxSharpnessId = id
                        for (i in facesSnapshot) {
                            if (null == maxSharpness) {
                                maxSharpness = i.value
                                maxSharpnessId = i.key.toInt()
                            }
                            // Works like the automatic choice, but the current pick can only be
                            // replaced while its position is above 10 in x and above 180 in y.
                            if (maxSharpness.isRightEyeOpenProbability < i.value.isRightEyeOpenProbability
                                    && maxSharpness.isLeftEyeOpenProbability < i.value.isLeftEyeOpenProbability
                                    && maxSharpness.position.x > 10
                                    && maxSharpness.position.y > 180) {
                                maxSharpness = i.value
                                maxSharpnessId = i.key.toInt()
                            }
                        }
                        try {
                            val frame: YuvImage = actionsEvent.getFrame(maxSharpnessId)

                            // Manual mode passes the chosen Face object instead of an image and
                            // leaves capture false.
                            faceDetectEvent.onSuccessFaceDetectionManual(maxSharpness)
                        } catch (e: ExecutionException) {
                            OnboardingSession.dobLog!!.error(TAG, e.toString())
                        } catch (e: InterruptedException) {
                            OnboardingSession.dobLog!!.error(TAG, e.toString())
                        }
                    }
                }
            }
        }
    }

    private fun detectFacialFeature(face: Face, detectionResults: Detector.Detections<Face>) {
        val id: Int = detectionResults.frameMetadata.id
        // Frames below the 0.80 limit on either eye leave goodCaptures and faces unchanged in
        // automatic mode.
        if (face.isLeftEyeOpenProbability >= 0.80 && face.isRightEyeOpenProbability >= 0.80 && !isManual) {
            onFaceDetectionEvent(faceGraphic.updateFace(face, capture), id, face)
        }
        if (isManual) {
            // Every manual frame counts as good, and replacing the map means the snapshot holds
            // just this one face.
            goodCaptures++
            faces = HashMap()
            faces[id.toString()] = face
            val status = faceGraphic.updateFace(face, isManual)
            faceDetectEvent.onDetection(status.state)
        }
    }

    override fun onMissing(detectionResults: Detector.Detections<Face>) {
        OnboardingSession.dobLog!!.debug(TAG, "on missing")
        overlay.remove(faceGraphic)
    }

    override fun onDone() {
        OnboardingSession.dobLog!!.debug(TAG, "on done")
        overlay.remove(faceGraphic)
    }

    /**
     * Does nothing until the callback reports a start. A state other than DETECTED resets the
     * count only while no face is stored yet.
     */
    private fun onFaceDetectionEvent(state: DetectionStatus, id: Int, face: Face) {
        if (actionsEvent.isStart) {
            if (state.state != DetectionState.DETECTED && faces.isEmpty() && faces.size == 0) {
                goodCaptures = 0
            }

            if (state.state == DetectionState.DETECTED) {
                goodCaptures++
                faces[id.toString()] = face
            }

            faceDetectEvent.onDetection(state.state)
        }
    }

    override fun onNewItem(id: Int, item: Face?) {
        OnboardingSession.dobLog!!.debug(TAG, "onNewItem. Face Id => $id")
        // Tags the shared graphic with the tracker id that the detector gave this face.
        faceGraphic.setId(id)
    }
}
