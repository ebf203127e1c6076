package app.adapter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.PagerAdapter;

import com.bm.android.activities.MainActivity;
import com.bm.android.models.Banner;
import com.bm.android.models.Generico;

import java.util.List;

import app.screens.GenericFragment;
import app.screens.HomeFragment;
import app.session.AppUtils;
import app.viewmodel.BannersViewModel;

/**
 * Adapter del carrusel de banners de la home. Cada página es la imagen del banner, que se carga a
 * través del BannersViewModel; al pulsarla se abre su enlace o su contenido genérico.
 */
public class BannersAdapter extends PagerAdapter {
    private final HomeFragment fragment;
    private final List<Banner> banners;
    private final BannersViewModel viewModel;

    public BannersAdapter(HomeFragment fragment, List<Banner> banners, BannersViewModel viewModel) {
        this.fragment = fragment;
        this.banners = banners;
        this.viewModel = viewModel;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final Banner banner = banners.get(position);
        final ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        imageView.setOnClickListener(v -> onBannerClick(banner));

        Bitmap cached = viewModel.getCachedBitmap(banner.getUrlImagen());
        if (cached != null) {
            showBitmap(imageView, cached);
        }
        LiveData<Bitmap> bitmapLiveData = viewModel.getBitmapLiveData(banner.getUrlImagen(), banner.getUrlImagen());
        Observer<Bitmap> observer = bitmap -> showBitmap(imageView, bitmap);
        bitmapLiveData.observe(fragment.getViewLifecycleOwner(), observer);
        // al destruir la página se deja de observar su imagen
        imageView.setTag((Runnable) () -> bitmapLiveData.removeObserver(observer));

        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        if (view.getTag() instanceof Runnable) {
            ((Runnable) view.getTag()).run();
        }
        container.removeView(view);
    }

    private void showBitmap(ImageView imageView, Bitmap bitmap) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            fragment.scheduleBannerSize(bitmap.getWidth(), bitmap.getHeight());
        }
    }

    private void onBannerClick(Banner banner) {
        if (banner.getEnlace() != null && !banner.getEnlace().isEmpty()) {
            AppUtils.openUrlInBrowser(fragment.getActivity(), banner.getEnlace());
        } else if (banner.getGenerico() != null && fragment.getActivity() instanceof MainActivity) {
            Generico generico = banner.getGenerico();
            GenericFragment genericFragment = new GenericFragment();
            Bundle args = new Bundle();
            args.putString("imagen", generico.getImagen());
            args.putString("titulo", generico.getTitulo());
            args.putString("cuerpo", generico.getCuerpo());
            genericFragment.setArguments(args);
            ((MainActivity) fragment.getActivity()).addFragment(genericFragment);
        }
    }
}
