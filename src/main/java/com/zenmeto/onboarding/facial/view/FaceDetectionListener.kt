/*
 * Callback contract for face detection: reports each detection state, and delivers success either
 * as a camera frame or as detected face data.
 */
package com.zenmeto.onboarding.facial.view

import android.graphics.YuvImage
import com.google.android.gms.vision.face.Face as FaceData
import face.DetectionState

interface FaceDetectionListener {
    fun onDetection(detectionState: DetectionState?)
    fun onSuccessFaceDetection(image:  YuvImage?)
    fun onSuccessFaceDetectionManual(image:  FaceData?)
}
