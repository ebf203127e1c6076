package documents;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.widget.Toast;

import com.kutxabank.android.R;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Utilidades de ficheros para los documentos que la app descarga.
 */
public final class FileUtils {

    /**
     * Nombre visible del fichero de un content uri (o su último segmento).
     */
    public static String getFileName(Uri uri, ContentResolver resolver) {
        String name = null;
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
            } catch (Exception ignored) {
            }
        }
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        return name;
    }

    /**
     * Copia el documento a la carpeta Descargas (Android 10+) y lo abre con la app que lo soporte.
     *
     * @param appId id de la aplicación, subcarpeta de Descargas donde se deja el documento
     */
    public static void saveToDownloads(Context context, Uri uri, String appId) {
        if (uri == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        String mimeType = resolver.getType(uri);
        if (mimeType == null) {
            mimeType = "application/pdf";
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, getFileName(uri, resolver));
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/" + appId);
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);

        Uri target = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
        if (target == null) {
            Toast.makeText(context, R.string.documento_guardado_no_ok, Toast.LENGTH_LONG).show();
            return;
        }

        try (InputStream in = resolver.openInputStream(uri);
             OutputStream out = resolver.openOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            resolver.delete(target, null, null);
            Toast.makeText(context, R.string.documento_guardado_no_ok, Toast.LENGTH_LONG).show();
            return;
        }

        values.clear();
        values.put(MediaStore.MediaColumns.IS_PENDING, 0);
        resolver.update(target, values, null, null);
        Toast.makeText(context, R.string.documento_guardado_ok, Toast.LENGTH_LONG).show();

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(target, mimeType)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }
}
