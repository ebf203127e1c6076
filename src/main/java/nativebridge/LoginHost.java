package nativebridge;

import android.widget.TextView;

/**
 * Actividad que pasa al SDK antifraude (Dortevik) la pantalla, el usuario y los campos del login.
 */
public interface LoginHost {

    void clearDortevikSession();

    void setPosition(String position);

    void setUserId(String userId);

    void registerUsernameField(TextView textView);

    void registerPasswordField(TextView textView);
}
