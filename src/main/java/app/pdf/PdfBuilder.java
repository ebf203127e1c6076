package app.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.bm.android.capturadocs.views.CDCapturaView;

import java.util.List;

import lombok.SneakyThrows;

public final class PdfBuilder {

  public static void setThumbnail(CDCapturaView view, Uri imageUri,
                                  int w, int h, int rotation) {

    view.showCapture(ThumbnailUtils.extractThumbnail(
            BitmapFactory.decodeFile(imageUri.getPath()), w, h), rotation);
  }

  public static void setSecondaryThumbnail(CDCapturaView view, Uri imageUri,
                                           int w, int h, int rotation) {

    view.showCaptureAnimated(ThumbnailUtils.extractThumbnail(
            BitmapFactory.decodeFile(imageUri.getPath()), w, h), rotation);
  }

  @SneakyThrows
  public static PdfDocument buildPdf(Context context, List<String> files) {

    double factor = 1.8f;    // A4
    int pdfWidth = (int) (595.0 * factor);
    int pdfHeight = (int) (842.0 * factor);
    int border = (int) (6.0 * factor);

    PdfDocument document = new PdfDocument();

    for (int i = 0; i < files.size(); i++) {

      Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(),
              Uri.parse(files.get(i)));

      PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pdfWidth,
              pdfHeight, i).create();
      // Se crea la página
      PdfDocument.Page page = document.startPage(pageInfo);

      Canvas canvas = page.getCanvas();

      // Se crea un fondo blanco
      Paint background = new Paint();
      background.setColor(Color.parseColor("#ffffff"));
      canvas.drawPaint(background);

      // Se establecen los parámetros de pintura
      Paint paint = new Paint();
      paint.setFilterBitmap(true);
      paint.setDither(true);
      paint.setAntiAlias(true);

      // Se obtiene el bitmap ancho y alto
      int borderFactor = (border * 2);
      int canvasWidth = canvas.getWidth() - borderFactor;
      int canvasHeight = canvas.getHeight() - borderFactor;
      // Se obtiene el bitmap escalado
      Bitmap scaledBitmap = scaleBitmap(bitmap, canvasWidth, canvasHeight);
      Bitmap grayscaledBitmap = toGrayscale(scaledBitmap);

      float left = border;
      float top = border;

      canvas.drawBitmap(grayscaledBitmap, left, top, paint);

      document.finishPage(page);
    }
    return document;
  }

  private static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {

    int scaledWidth = maxWidth;
    int scaledHeight = maxHeight;

    int originalWidth = bitmap.getWidth();
    int originalHeight = bitmap.getHeight();

    // Se determina el valor máximo
    if (originalWidth > originalHeight) {
      scaledWidth = maxWidth;
      // Escala con respecto al ancho
      if (originalWidth == scaledWidth) {
        return bitmap;
      }
      double ratio = (float) ((double) originalWidth / maxWidth);
      scaledHeight = (int) (originalHeight / ratio);
      // Ajusta la altura si se excede y se escala con el maximo
      if (scaledHeight > maxHeight) {
        double ratio2 = (float) ((double) originalWidth / maxWidth);
        scaledWidth = (int) (originalWidth / ratio2);
        scaledHeight = maxHeight;
      }
    } else if (originalHeight > originalWidth) {
      scaledHeight = maxHeight;
      // Escala con respecto al alto
      if (originalHeight == scaledHeight) {
        return bitmap;
      }
      double ratio = (float) ((double) originalHeight / maxHeight);
      scaledWidth = (int) (originalWidth / ratio);
      // Ajusta el ancho si se excede y se escala con el maximo
      if (scaledWidth > maxWidth) {
        double ratio2 = (float) ((double) originalWidth / maxWidth);
        scaledHeight = (int) (originalHeight / ratio2);
        scaledWidth = maxWidth;
      }
    } else {
      if (originalHeight == scaledHeight) {
        return bitmap;
      }
    }

    return Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
  }

  /**
   * Obtiene un Bitmap en escala de grises.
   */
  private static Bitmap toGrayscale(Bitmap bmpOriginal) {

    int width = bmpOriginal.getWidth();
    int height = bmpOriginal.getHeight();

    Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
    Canvas canvasResult = new Canvas(bmpGrayscale);

    Paint paint = new Paint();
    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(new float[] { 0.4f, 0.4f, 0.4f, 0, 0, 0.4f,
            0.4f, 0.4f, 0, 0, 0.4f, 0.4f, 0.4f, 0, 0, 0, 0, 0, 1, 0 });
    paint.setColorFilter(filter);

    canvasResult.drawBitmap(bmpOriginal, 0, 0, paint);

    return bmpGrayscale;
  }
}
