package com.zenmeto.onboarding.capturer.entity.detector;

/**
 * Result of the native document detection on one preview frame: the document edges found inside the
 * guide and the focus score. Filled by {@link DetectorNativeMethods#nScanCard}/{@code nScanPassport}.
 */
public class DetectionInfo {

    public boolean topEdge;
    public boolean bottomEdge;
    public boolean leftEdge;
    public boolean rightEdge;
    public float focusScore;

    public DetectionInfo() {
        topEdge = false;
        bottomEdge = false;
        leftEdge = false;
        rightEdge = false;
        focusScore = 0.0f;
    }

    /**
     * Whether the four edges of the document are inside the guide
     */
    public boolean detected() {
        return topEdge && bottomEdge && rightEdge && leftEdge;
    }

    public int numVisibleEdges() {
        return (topEdge ? 1 : 0) + (bottomEdge ? 1 : 0) + (leftEdge ? 1 : 0) + (rightEdge ? 1 : 0);
    }
}
