/*
 * Loads the banner list and its images for observers and caches both for the life of the
 * ViewModel. loadBanners does nothing while a load is running, or while the stored ConsultaBanners
 * matches the requested language and segment and is less than an hour old. Otherwise it clears
 * both caches and asks BannerService; a non-null list is saved in SavedStateHandle and posted to
 * the banners LiveData. Images are fetched per key through getBitmapLiveData, which keeps one
 * LiveData per key and starts a download while that LiveData still has no bitmap.
 */
package app.viewmodel;

import android.graphics.Bitmap;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import app.service.BannerService;
import com.bm.android.models.ConsultaBanners;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class BannersViewModel extends ViewModel {
    /**
     * 3,600,000 ms is 60 minutes of banner validity.
     */
    private static final long EXPIRATION = 3_600_000;

    private final BannerService bannerLoader;
    private final HashMap<String, MutableLiveData<Bitmap>> bitmapLiveDataByUrl;
    private final SavedStateHandle savedState;

    private MutableLiveData<ConsultaBanners> bannersLiveData;
    private boolean loading;

    public BannersViewModel(SavedStateHandle savedState) {
        this.bannerLoader = new BannerService();
        this.bitmapLiveDataByUrl = new HashMap<>();
        this.savedState = savedState;
        // Restores banners kept across process recreation; the returned LiveData is tied to the
        // saved-state key, so later set calls on that key update it too.
        if (savedState != null && savedState.contains("save_consulta_Banners")) {
            bannersLiveData = savedState.getLiveData("save_consulta_Banners");
        }
    }

    private void onBannersLoaded(String txtLanguageSingleton, String segmentoPersonalizado, ArrayList bannersList) {
        // Reset even when the list is null, so a failed load can be retried on the next
        // loadBanners call.
        loading = false;
        if (bannersList != null) {
            ConsultaBanners consulta = new ConsultaBanners(txtLanguageSingleton,
                    segmentoPersonalizado, bannersList);
            savedState.set("save_consulta_Banners", consulta);
            // Creates the LiveData if no observer has asked for it yet, so postValue below has a
            // target.
            getBannersLiveData();
            bannersLiveData.postValue(consulta);
        }
    }

    private void onBitmapLoaded(String imageUrl, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // A bitmap whose key was dropped by clearCache while it downloaded is discarded.
        if (bitmapLiveDataByUrl.containsKey(imageUrl) && bitmapLiveDataByUrl.get(imageUrl) != null) {
            MutableLiveData<Bitmap> bitmapLiveData = bitmapLiveDataByUrl.get(imageUrl);
            Objects.requireNonNull(bitmapLiveData).postValue(bitmap);
        }
    }

    private static boolean isValidBanners(ConsultaBanners consulta, String txtLanguageSingleton,
                                          String segmentoPersonalizado) {
        // The caller guarantees a non-null language. A null segment accepts any cached segment.
        // Example: banners stamped at T are still valid at T+59 min and rejected at T+61 min.
        return txtLanguageSingleton.equalsIgnoreCase(consulta.getIdiomaBanners()) &&
                (segmentoPersonalizado == null || segmentoPersonalizado.equalsIgnoreCase(consulta.getSegmentoBanners())) &&
                consulta.getTimeStamp()+EXPIRATION > System.currentTimeMillis();
    }

    private boolean isCacheValid(String txtLanguageSingleton, String segmentoPersonalizado) {

        return txtLanguageSingleton != null && bannersLiveData != null && bannersLiveData.getValue() != null
                && isValidBanners(bannersLiveData.getValue(), txtLanguageSingleton, segmentoPersonalizado);
    }

    public LiveData<ConsultaBanners> getBannersLiveData() {
        if (bannersLiveData == null) {
            bannersLiveData = new MutableLiveData<>();
        }
        return bannersLiveData;
    }

    /**
     * The LiveData is keyed by url, but the image is fetched from imageUrl. Each call made before
     * the first bitmap arrives starts another download, because the value is still null.
     */
    public LiveData<Bitmap> getBitmapLiveData(String url, String imageUrl) {
        if (!bitmapLiveDataByUrl.containsKey(url) || bitmapLiveDataByUrl.get(url) == null) {
            bitmapLiveDataByUrl.put(url, new MutableLiveData<>());
        }
        MutableLiveData<Bitmap> bitmapLiveData = bitmapLiveDataByUrl.get(url);
        Objects.requireNonNull(bitmapLiveData);
        if (bitmapLiveData.getValue() == null) {
            bannerLoader.loadImage(imageUrl, bitmap -> onBitmapLoaded(url, bitmap));
        }
        return bitmapLiveDataByUrl.get(url);
    }

    public boolean hasBitmaps() {

        // Returns true as soon as any key has a LiveData, even one still waiting for its bitmap.
        if (bitmapLiveDataByUrl.size() > 0) {
            for (Map.Entry<String, MutableLiveData<Bitmap>> entry : bitmapLiveDataByUrl.entrySet()) {
                if (entry != null && entry.getValue() != null) {
                        return true;
                }
            }
        }
        return false;
    }

    public Bitmap getCachedBitmap(String url) {
        MutableLiveData<Bitmap> bitmapLiveData = bitmapLiveDataByUrl.get(url);
        return bitmapLiveData != null ? bitmapLiveData.getValue() : null;
    }

    public void loadBanners(String txtLanguageSingleton, String segmentoPersonalizado) {
        if (loading || isCacheValid(txtLanguageSingleton, segmentoPersonalizado)) {
            return;
        }
        // clearCache uses setValue, so loadBanners must run on the main thread.
        clearCache();
        loading = true;
        String segment = null;
        // Only "joven", in any case, is sent to the service, as "jovenes"; any other value, null
        // included, is sent as null. The original value is kept for cache matching.
        if ("joven".equalsIgnoreCase(segmentoPersonalizado)) {
            segment = "jovenes";
        }
        bannerLoader.getBanners(txtLanguageSingleton, segment,
                bannersList -> onBannersLoaded(txtLanguageSingleton,
                        segmentoPersonalizado, bannersList));
    }

    /**
     * Observers that still hold an old bitmap LiveData get no later bitmap, because the map entry
     * is gone.
     */
    public void clearCache() {
        if (bannersLiveData != null) {
            bannersLiveData.setValue(null);
        }
        bitmapLiveDataByUrl.clear();
    }
}
