/*
 * Gives callers an instance-based entry point to the singleton BannerRepository. Both methods
 * forward their arguments unchanged, so the listener rules come from the repository: a null list
 * on failure, and no callback when an image fails.
 */
package app.service;

import android.graphics.Bitmap;

import com.android.volley.Response;
import com.bm.android.models.Banner;

import java.util.ArrayList;

public class BannerService {

    private final BannerRepository bannerRepository;

    public BannerService() {
        this.bannerRepository = BannerRepository.getInstance();
    }

    public void getBanners(String languageId, String exchange, Response.Listener<ArrayList<Banner>> onResponseListener) {
        bannerRepository.fetchBanners(languageId, exchange, onResponseListener);
    }

    public void loadImage(String url, Response.Listener<Bitmap> responseListener) {
        bannerRepository.fetchImage(url, responseListener);
    }
}
