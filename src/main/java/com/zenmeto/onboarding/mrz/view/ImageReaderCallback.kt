/*
 * After each completed capture, takes the newest image from the reader and closes it at once. This
 * frees the reader's buffers so the repeating request can keep writing to it.
 */
package com.zenmeto.onboarding.mrz.view

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import android.media.ImageReader

class ImageReaderCallback constructor(private val imageReader: ImageReader): CameraCaptureSession.CaptureCallback() {
    override fun onCaptureCompleted(session: CameraCaptureSession,
                                    request: CaptureRequest,
                                    result: TotalCaptureResult
    ) {
        super.onCaptureCompleted(session, request, result)
        val image = imageReader.acquireLatestImage()
        image?.close()
    }
}
