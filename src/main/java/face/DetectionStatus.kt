package face

/** Wrapper for storing detection and IOU status **/
class DetectionStatus(var state: DetectionState = DetectionState.NO_DETECTION,
                      var isIouCorrect: Boolean = false)
