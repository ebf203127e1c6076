package com.zenmeto.onboarding.facial.view

import android.graphics.YuvImage
import capture.FaceData
import face.DetectionState

interface FaceDetectionListener {
    fun onDetection(detectionState: DetectionState)
    fun onSuccessFaceDetection(image:  YuvImage)
    fun onSuccessFaceDetectionManual(image:  FaceData)
}
