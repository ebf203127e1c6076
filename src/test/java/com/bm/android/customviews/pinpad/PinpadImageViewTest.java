package com.bm.android.customviews.pinpad;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.bm.android.customviews.password.PasswordEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pinpad: a tap types the position it falls on, the sixth column deletes, and the code holds six positions. */
@RunWith(RobolectricTestRunner.class)
public class PinpadImageViewTest {

    private static void tap(PinpadImageView pinpad, float x, float y) {
        long now = SystemClock.uptimeMillis();
        pinpad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        pinpad.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void tapsTypePositionsIntoTheCode() {
        Context context = RuntimeEnvironment.getApplication();
        PinpadImageView pinpad = new PinpadImageView(context, null);
        PasswordEditText code = new PasswordEditText(context, null);
        pinpad.setCampoCodigo(code);
        pinpad.layout(0, 0, 600, 200);

        tap(pinpad, 50, 50);    // first row, first column
        tap(pinpad, 450, 150);  // second row, fifth column
        tap(pinpad, 250, 150);  // second row, third column
        assertEquals("097", code.getText().toString());

        tap(pinpad, 550, 100);  // the delete column
        assertEquals("09", code.getText().toString());

        for (int i = 0; i < 6; i++) {
            tap(pinpad, 150, 50);
        }
        assertEquals("091111", code.getText().toString());
    }
}
