/*
 * Feeds a RecyclerView one item per PDF page, each a PhotoView showing that page's bitmap. The
 * constructor opens a PdfRenderer on the descriptor and wraps it in a PageBitmapCache at screen
 * density. Binding takes the page bitmap from the cache, or renders it on the spot, then has the
 * cache preload neighbours. After layout each bound view writes its height into pageHeight, which
 * the viewer dialog reads to turn scroll offsets into page numbers.
 */
package pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bm.android.visorpdf.photoView.PhotoView;

import java.io.IOException;

public class PdfPageAdapter extends RecyclerView.Adapter<PdfPageAdapter.PageViewHolder> {
    private static final String TAG = "b";
    private final PdfRenderer renderer;
    private final PageBitmapCache bitmapCache;

    /**
     * Height in pixels of the most recently measured page view; stays 0 until the first posted
     * measurement runs.
     */
    private int pageHeight;

    public PdfPageAdapter(Context context, ParcelFileDescriptor fileDescriptor) throws IOException {
        this.renderer = new PdfRenderer(fileDescriptor);
        this.bitmapCache = new PageBitmapCache(renderer, Bitmap.Config.ARGB_8888,
            context.getResources().getDisplayMetrics().densityDpi);
    }

    /**
     * Closes the renderer and drops cached bitmaps; pages must not be bound afterwards, because
     * binding renders through this renderer.
     */
    public void releaseResources() {
        if (renderer != null) {
            renderer.close();
        }
        if (bitmapCache != null && bitmapCache.getBitmaps() != null) {
            bitmapCache.getBitmaps().clear();
        }
    }

    @Override
    public int getItemCount() {
        return renderer.getPageCount();
    }


    public int getPageCount() {
        return renderer.getPageCount();
    }

    public int getPageHeight() {
        return pageHeight;
    }

    protected class PageViewHolder extends RecyclerView.ViewHolder {
        private final View itemView;

        public PageViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }

        /**
         * Runs from a posted runnable, so the PhotoView has been laid out and getHeight returns
         * its real size.
         */
        private void measurePage(PhotoView imageView) {
            //the photoview has been measured
            pageHeight = imageView.getHeight();
            new StringBuilder().append("altura: ").append(pageHeight);
        }

        public void bindPage(int pageIndex) {
            final PhotoView imageView = itemView.findViewById(DisplayUtils.pageView);
            imageView.setOnSingleFlingListener(null);
            //measure
            imageView.post(() -> measurePage(imageView));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Show this page before preloading: preloadAround skips the current index and may
            // evict distant pages, so an uncached page is rendered synchronously here and not
            // stored.
            imageView.setImageBitmap(bitmapCache.getBitmap(pageIndex));
            //preload other pages of the paging window
            bitmapCache.preloadAround(pageIndex);
        }
    }

    @Override
    public void onBindViewHolder(PdfPageAdapter.PageViewHolder holder, int position) {
        holder.bindPage(position);
    }

    @Override
    public PdfPageAdapter.PageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.firstId, parent, false);
        return new PdfPageAdapter.PageViewHolder(v);
    }
}
