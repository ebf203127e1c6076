package pdf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfRenderer;
import android.util.SparseArray;

/**
 * Clase utilizada para el precargado y manejo de bitmaps de sólo algunas páginas.
 */
public class PageBitmapCache {

    /**
     * Pages kept on each side of the current one: with 2, page 7 keeps pages 5 to 9.
     */
    private static final int PAGES_TO_PRELOAD = 2;
    private final PdfRenderer renderer;
    private final int dpi;
    private final Bitmap.Config bitmapConfig;
    private final int pageCount;
    private final SparseArray<Bitmap> bitmaps;

    public PageBitmapCache(PdfRenderer renderer, Bitmap.Config bitmapConfig, int dpi) {
        bitmaps = new SparseArray<>();
        this.renderer = renderer;
        this.bitmapConfig = bitmapConfig;
        this.dpi = dpi;
        this.pageCount = renderer.getPageCount();
        //PRELOADING LEADING PAGES
        int loadCount = Math.min(pageCount, 5);
        // Up to five leading pages are rendered eagerly, so construction cost grows with them.
        for (int i = 0; i < loadCount; i++) {
            bitmaps.append(i, renderPage(i));
        }
    }

    /**
     * Renderiza una página en un bitmap escalado según el dpi.
     */
    private Bitmap renderPage(int pageIndex) {
        // PdfRenderer allows only one open page at a time, so the page is closed before returning.
        PdfRenderer.Page page = renderer.openPage(pageIndex);
        final Bitmap bitmap = createBlankBitmap(toPixels(page.getWidth()), toPixels(page.getHeight()));
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        page.close();
        return bitmap;
    }

    /**
     * Create a bitmap of the proper size and containing a blank nontransparent layer.
     */
    private Bitmap createBlankBitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, bitmapConfig);
        final Canvas blank = new Canvas(bitmap);
        // Fills white first so transparent PDF areas show as white rather than see-through.
        blank.drawColor(0xFFFFFFFF);
        blank.drawBitmap(bitmap, 0, 0, null);
        return bitmap;
    }

    /**
     * Cleanup previous pages that are out of scope
     */
    private void removeDistantPages(int pageIndex) {
        // Documents of five pages or fewer are fully preloaded, so nothing is evicted.
        if (pageCount > 5) {
            for (int i = 0; i < bitmaps.size(); i++) {
                if (i < pageIndex - PAGES_TO_PRELOAD || i > pageIndex + PAGES_TO_PRELOAD) {
                    new StringBuilder().append("removeOutOfRangeElements at index:").append(i);
                    if (bitmaps.get(i) != null) {
                        bitmaps.remove(i);
                    }
                }

            }
        }
    }

    private int toPixels(int points) {
        // Points are 1/72 inch. At 480 dpi a 612-pt width gives 480*612/72*0.4 = 1632 px.
        return (int) ((double) dpi * points / 72.0 * 0.4f);
    }

    /**
     * Returns the live array, not a copy; PdfPageAdapter clears it on release.
     */
    public SparseArray<Bitmap> getBitmaps() {
        return bitmaps;
    }

    /**
     * Devuelve el bitmap de la página solicitada. Si no está precargada se renderiza en ese mismo momento.
     */
    public Bitmap getBitmap(int pageIndex) {
        // A page that is not cached is rendered but not stored, so every later miss renders it
        // again.
        if (bitmaps.get(pageIndex) != null) {
            return bitmaps.get(pageIndex);
        }
        //force immediate rendering
        return renderPage(pageIndex);
    }

    /**
     * Precarga un número de páginas previas y posteriores a la actual configurada como constante
     */
    public void preloadAround(int pageIndex) {
        //prepare window
        removeDistantPages(pageIndex);
        //load middle pages
        for (int i = pageIndex - PAGES_TO_PRELOAD; i <= pageIndex + PAGES_TO_PRELOAD; i++) {
            // The current page is skipped and indices outside 0..pageCount-1 are ignored, so page
            // 0 preloads only pages 1 and 2.
            if (i != pageIndex && i >= 0 && i < pageCount && bitmaps.indexOfKey(i) < 0) {
                new StringBuilder().append("loadMore at index:").append(i);
                bitmaps.append(i, renderPage(i));
            }
        }
    }
}
