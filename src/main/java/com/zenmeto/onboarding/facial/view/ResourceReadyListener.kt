/*
 * Glide request listener for GIF loads. When the animation is ready it limits playback to a single
 * loop; on failure it does nothing. Returning false from both methods leaves Glide's normal
 * handling in place, so the target still receives the resource or the error.
 */
package com.zenmeto.onboarding.facial.view

import com.bumptech.glide.load.DataSource as a_2
import com.bumptech.glide.load.engine.GlideException as p_2
import com.bumptech.glide.load.resource.gif.GifDrawable as c_2
import com.bumptech.glide.request.RequestListener as d_2
import com.bumptech.glide.request.target.Target as h_2

class ResourceReadyListener : d_2<c_2> {

    override fun onResourceReady(
        resource: c_2,
        model: Any,
        target: h_2<c_2>?,
        dataSource: a_2,
        isFirstResource: Boolean
    ): Boolean {
        resource.setLoopCount(1)
        return false
    }

    override fun onLoadFailed(
        e: p_2?,
        model: Any?,
        target: h_2<c_2>,
        isFirstResource: Boolean
    ): Boolean {
        return false
    }
}
