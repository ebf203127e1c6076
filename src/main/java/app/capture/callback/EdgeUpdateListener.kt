/*
 * Single callback for nullable DetectionInfo edge updates, with the same signature as
 * CardDetectionListener.onEdgeUpdate.
 */
package app.capture.callback

import com.zenmeto.onboarding.capturer.entity.detector.DetectionInfo

interface EdgeUpdateListener {

    fun onEdgeUpdate(detectionInfo: DetectionInfo?)
}
