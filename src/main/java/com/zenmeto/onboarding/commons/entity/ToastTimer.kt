/*
 * Countdown that calls show on the toast at every tick to keep it on screen, then cancels it when
 * the countdown ends.
 */
package com.zenmeto.onboarding.commons.entity

import android.os.CountDownTimer
import android.widget.Toast

class ToastTimer(private val toast: Toast, private val duration: Int, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        toast.show()
    }

    override fun onFinish() {
        toast.cancel()
    }
}
