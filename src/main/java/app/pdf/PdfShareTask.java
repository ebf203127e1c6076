package app.pdf;

import android.content.Context;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;

import androidx.core.content.FileProvider;

import app.async.CallbackTarget;
import app.async.WeakCallbackAdapter;
import app.media.SessionStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

public class PdfShareTask extends WeakCallbackAdapter<Uri> {

  private final WeakReference<Context> contextRef;

  private final List<String> files;

  public PdfShareTask(Context context, CallbackTarget<Uri> callbackTarget,
                      List<String> files) {
    super(callbackTarget);
    contextRef = new WeakReference<>(context);
    this.files = files;
  }

  @Override
  public Uri call() {
    return createPdf(contextRef.get(), files);
  }

  private static Uri createPdf(Context context, List<String> files) {
    try {
      File pdfCacheFolder = new File(context.getCacheDir(), "pdfcache");
      if (!pdfCacheFolder.exists()) {
        pdfCacheFolder.mkdir();
      }
      String fileName = "doc_" + System.currentTimeMillis() + ".pdf";
      File pdfFile = new File(pdfCacheFolder, fileName);

      PdfDocument pdfDocument = PdfBuilder.buildPdf(context, files);
      pdfDocument.writeTo(new FileOutputStream(pdfFile));
      pdfDocument.close();

      return FileProvider.getUriForFile(context, SessionStore.getApplicationId() + ".pdf.cache.provider", pdfFile);
    } catch (IOException e) {
      return null;
    }
  }

}
