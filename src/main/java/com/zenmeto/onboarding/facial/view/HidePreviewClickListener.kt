/*
 * Click handler that hides the given preview view with GONE, so the view also stops taking layout
 * space.
 */
package com.zenmeto.onboarding.facial.view

import android.view.View

internal class HidePreviewClickListener(private val viewPreview: View) :
    View.OnClickListener {
    override fun onClick(v: View) {
        viewPreview.visibility = View.GONE
    }
}
