package app.pinpad;

import android.content.Context;
import android.content.res.Resources;

import com.bm.android.customviews.pinpad.PinpadImageView;

import java.util.Map;

import pinpad.InputBuffer;

/**
 * Interfaz necesaria para que una actividad soporte el pinpad
 */
public interface LoginHost {

    /**
     * @see Activity#getResources()
     */
    public Resources getResources();

    public Context getContext();

    /**
     * @return La URL con la imagen de pinpad
     */
    public String getUrlPinpad();
    
    public boolean isPinpadShown();
    
    public PinpadImageView getPinpadImageView();

    public InputBuffer getCampoCodigo();
    /**
     * Recargar la imagen del pinpad.
     */
    public void refreshPinpad();

    /**
     * This getter and setter share one flag. An implementation should return whatever the last
     * setter call stored.
     */
    public boolean getMostrandoAvisoErrorPorPinpad();

    public void setMostrandoAvisoErrorPorPinpad(boolean mostrandoAvisoErrorPorPinpad);

    /**
     * Invalidar el tamaño de las vistas
     */
    public void invalidate();

    /**
     * Called with true to show the loading state and with false to hide it.
     */
    public void showLoading(boolean loading);

    public void resetPinpad();

    public Map<String, String> getHeadersKBM();
    public void showMessage(String message);
}
