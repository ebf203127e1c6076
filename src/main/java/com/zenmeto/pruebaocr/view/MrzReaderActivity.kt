package com.zenmeto.pruebaocr.view

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.TextureView
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import app.scan.ViewCallback
import com.zenmeto.onboarding.OnboardingActivity3
import com.zenmeto.onboarding.OnboardingSession
import com.zenmeto.onboarding.mrz.presenter.MrzPresenter
import com.zenmeto.onboarding.mrz.view.OverlayMRZCapturerView

/**
 * MRZ reading screen: camera preview, document guide and torch button; the OCR and the upload are done by
 * the [MrzPresenter]
 */
class MrzReaderActivity : OnboardingActivity3(), ViewCallback, ViewCallback.FlashCallback {

    private lateinit var presenter: MrzPresenter
    private lateinit var flashButton: ImageButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userId = OnboardingSession.userId
        val framePreview = FrameLayout(this)
        val textureView = TextureView(this)
        framePreview.addView(textureView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val captureZone = OverlayMRZCapturerView(this)
        framePreview.addView(captureZone, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        flashButton = ImageButton(this)
        flashButton.setImageResource(android.R.drawable.ic_menu_camera)
        flashButton.setOnClickListener { presenter.flashButtonClick() }
        framePreview.addView(flashButton, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        setContentView(framePreview)

        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        presenter = MrzPresenter(this, this, displayMetrics, this, textureView, framePreview, captureZone, this)
        presenter.onActivityCreate()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
            checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(Manifest.permission.CAMERA), PERMISSIONS_CAMERA)
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.onResumeActivity()
    }

    override fun onPause() {
        presenter.onPauseActivity()
        super.onPause()
    }

    override fun onDestroy() {
        presenter.onDestroyActivity()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == PERMISSIONS_CAMERA) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                presenter.onResumeActivity()
            } else {
                // Rejected: the presenter reports the step error
                presenter.onRequestPermisionResult(PERMISSIONS_CAMERA_STORAGE, permissions, grantResults)
            }
            return
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun finishView() {
        finish()
    }

    override fun onFlashButtonDisabled() {
        flashButton.alpha = 0.5f
    }

    override fun onFlashButtonEnabled() {
        flashButton.alpha = 1f
    }

    companion object {
        private const val PERMISSIONS_CAMERA = 19121
        // Request code the presenter treats as a rejected camera permission
        private const val PERMISSIONS_CAMERA_STORAGE = 19120
    }
}
