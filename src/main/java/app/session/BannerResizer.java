package app.session;

import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.bm.android.views.autoscrollviewpager.AutoScrollViewPager;
import com.kutxabank.android.R;

import java.lang.ref.WeakReference;

import app.screens.HomeFragment;
import widgets.ExpandCollapseAnimation;

/**
 * Reacciona al layout de su contenedor: calcula el tamaño del banner según ancho disponible,
 * orientación y proporción, anima la entrada si el alto cambió, y actualiza
 * el tamaño del carrusel y los campos de tamaño del HomeFragment. */
public class BannerResizer
        implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Held weakly so a pending layout callback does not keep the fragment alive after it is gone.
     */
    private final WeakReference<HomeFragment> activityRef;
    /**
     * Banner proportion as width:height, for example 16 and 9; both are used only as a ratio.
     */
    private final int aspectWidth;
    private final int aspectHeight;

    public BannerResizer(HomeFragment activity, int aspectWidthP, int aspectHeightP) {
        this.activityRef = new WeakReference<>(activity);
        this.aspectWidth = aspectWidthP;
        this.aspectHeight = aspectHeightP;
    }

    /** Ajusta el alto del carrusel, animándolo si ha cambiado, y lo marca como listo. */
    private static void animateBannerHeight(int height, int width, HomeFragment activity,
                                            FrameLayout adsFrame, AutoScrollViewPager viewPager) {
        if (viewPager != null) {
            int currentHeight = viewPager.getLayoutParams().height;
            // se admite una tolerancia de 5 px
            if (currentHeight < height - 5 || currentHeight > height + 5) {
                viewPager.getLayoutParams().height = height;
                // A width of -1 means there is no landscape cap, so the pager keeps its current
                // width.
                if (width > 0) {
                    viewPager.getLayoutParams().width = width;
                }
                // The animation runs on the container, not on the pager. The carousel is only
                // flagged ready when the animation ends.
                ExpandCollapseAnimation slideUp = new ExpandCollapseAnimation(adsFrame, 400, 0);
                slideUp.setStartHeight(height);
                slideUp.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        activity.showIndicator();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        activity.setCarouselReady(true);
                    }

                });
                adsFrame.startAnimation(slideUp);
            } else {
                // With no visible change, the size is stored and the carousel is flagged ready
                // straight away, without animating.
                activity.setCarouselSize(height, width);
                activity.setCarouselReady(true);
                viewPager.invalidate();
            }
        }
    }

    /**
     * Se invoca cuando el layout del contenedor está listo o cambia su tamaño. Calcula el alto/ancho del
     * banner según ancho disponible, orientación y proporción. Si el alto cambió, anima; si no, sólo actualiza
     * tamaño.
     */
    @Override
    public void onGlobalLayout() {
        try {
            HomeFragment activity = activityRef.get();
            FrameLayout adsFrame = activity.getCarouselContainer();
            if (activity.getActivity() != null) {
                int screenWidth = adsFrame.getWidth();
                // A width of 0 or 1 means the container has not been measured yet. Returning
                // before the listener is removed keeps it registered, so a later layout pass
                // retries.
                if (screenWidth <= 1) { // nos ha llamado antes de que estuviera creado
                    return;
                }
                // Worked example: with 16:9 the ratio is 1.777…; a width of 1080 gives 607.5,
                // which rounds to a height of 608.
                double device = (double) aspectWidth/(double)aspectHeight;
                double conta = (double) screenWidth / (double) device;
                int bannerHeight = (int) Math.round(conta);

                // As with the width check, returning here keeps the listener attached for the next
                // pass.
                if (bannerHeight == 0) { // para asegurarnos de que al menos tiene algún valor valido el alto del banner
                    return;
                }

                // This stays -1 in portrait, and in landscape unless the height cap applies.
                int bannerWidth = -1;
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // en horizontal el alto del banner se limita a un porcentaje del alto de la pantalla

                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    activity.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    // The multiplication happens before the integer division so precision is kept.
                    // For example, 1080 px at 40 gives 432.
                    int maxBannerHeight = (displaymetrics.heightPixels * activity.getResources().getInteger(R.integer.porcentaje_banner_land)) / 100;

                    if (bannerHeight > maxBannerHeight) {
                        // The width is derived from the cap and truncated, then the height is
                        // recomputed from it so both keep the ratio. A cap of 432 with 16:9 gives
                        // 768 x 432.
                        bannerWidth = (int) ((double) maxBannerHeight * (double) device);
                        bannerHeight = (int) Math.round((double) bannerWidth / (double) device);
                    }
                    activity.setLandscapeBannerHeight(bannerHeight);
                    activity.setLandscapeBannerWidth(bannerWidth);
                } else {
                    activity.setPortraitBannerHeight(bannerHeight);
                }

                animateBannerHeight(bannerHeight, bannerWidth, activity, adsFrame, activity.getCarouselPager());

                adsFrame.invalidate();
                adsFrame.requestLayout();

            } // fin si la activity sigue
            // Reached only after a full sizing pass or when the fragment is detached. An exception
            // skips the removal, so the callback runs again on the next layout.
            adsFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        } catch (Exception ex) {

        }
    }

}
