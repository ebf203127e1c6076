package com.zenmeto.onboarding.facial.view

import i4.c_2
import n4.d_2
import o4.h_2
import t3.a_2
import w3.p_2

class ResourceReadyListener : d_2<c_2> {

    override fun onResourceReady(
        resource: c_2?,
        model: Any?,
        target: h_2<c_2>?,
        dataSource: a_2?,
        isFirstResource: Boolean
    ): Boolean {
        resource?.m(1)
        return false
    }

    override fun onLoadFailed(
        e: p_2?,
        model: Any?,
        target: h_2<c_2>?,
        isFirstResource: Boolean
    ): Boolean {
        return false
    }
}
