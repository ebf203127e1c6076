package app.touch;

import android.view.MotionEvent;
import android.view.View;

import java.lang.ref.WeakReference;

import app.screens.HomeFragment;

/**
 * Pasa los toques de los botones de la home al HomeFragment, que ajusta su elevación.
 * No consume el evento, para que el click siga funcionando.
 */
public class ButtonTouchListener implements View.OnTouchListener {
    private final WeakReference<HomeFragment> fragmentRef;

    public ButtonTouchListener(HomeFragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        HomeFragment fragment = fragmentRef.get();
        if (fragment != null) {
            fragment.onButtonTouch(view, motionEvent);
        }
        return false;
    }
}
