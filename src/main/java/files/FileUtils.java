package files;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;

import app.cnae.OnboardingUtils;

/**
 * Guardado de los documentos PDF del proceso de alta en la caché de la aplicación.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Decodifica el PDF recibido en base64, lo guarda en la caché de PDF y devuelve su Uri del FileProvider
     * de la aplicación ({@code <appId>.provider}); null si no se ha podido guardar.
     */
    public static Uri saveDocument(String base64, Context context, String name, String appId) {
        try {
            File file = new File(OnboardingUtils.getPdfCacheDir(context), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(Base64.decode(base64, Base64.DEFAULT));
            }
            return FileProvider.getUriForFile(context, appId + ".provider", file);
        } catch (Exception e) {
            return null;
        }
    }
}
