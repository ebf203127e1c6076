/*
 * Runs the home screen: it builds the button grid, wires each button to analytics tracking plus
 * navigation or a browser link, and shows a banner carousel. Banners come from an activity-scoped
 * view model. onResume asks that model to load banners and observes the result; once data arrives,
 * the pager gets an adapter and, unless touch accessibility is on, scrolls itself. Carousel sizes
 * arrive through the setters and scheduleBannerSize, survive recreation in the saved state, and
 * are applied by updateBannerLayout. onResume also puts a badge on date-limited buttons and may
 * launch a one-time permission request.
 */
package app.screens;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.datastore.preferences.core.Preferences;
import androidx.lifecycle.ViewModelProvider;

import com.bm.android.activities.BaseNotificationActivity;
import com.bm.android.activities.MainActivity;
import com.bm.android.models.ConsultaBanners;
import com.bm.android.views.autoscrollviewpager.AutoScrollViewPager;
import com.kutxabank.android.R;

import app.session.AccessibilityUtils;
import app.session.AppUtils;
import app.session.BannerResizer;
import app.session.LanguageProvider;
import app.session.LocationTracker;
import app.session.PreferenceKeys;
import app.session.PreferenceStore;
import app.session.DortevikSession;

import app.fingerprint.FingerprintLoginFragment;
import fingerprint.BiometricUtils;

import app.viewmodel.BannersViewModel;

import app.login.LoginInicialFragment;
import app.login.LoginRegisteredFragment;

import app.adapter.BannersAdapter;
import app.touch.ButtonTouchListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import me.relex.circleindicator.CircleIndicator;

public class HomeFragment extends Fragment {
    private static final String TAG = HomeFragment.class.getSimpleName();
    private AutoScrollViewPager carouselPager;
    private CircleIndicator carouselIndicator;
    private FrameLayout carouselContainer;
    /**
     * Carousel sizes in pixels, since they go straight into layout params; a value of one or less
     * counts as not yet measured and is never applied.
     */
    private int portraitBannerHeight;
    private int landscapeBannerHeight;
    private int landscapeBannerWidth;
    /**
     * Set once the carousel has its final size; while it is true, scheduleBannerSize adds no
     * resizer, and onPause clears it again once the container has been laid out.
     */
    private boolean carouselReady;
    /**
     * Guards against stacking more than one resize listener on the current view; it is reset in
     * onDestroyView because the next view has a fresh tree observer.
     */
    private boolean scrollScheduled;
    /**
     * Both launchers are registered in onCreate; the first asks for location access before opening
     * offices, the second serves the one-time prompt.
     */
    private ActivityResultLauncher<String[]> permissionLauncher;
    private ActivityResultLauncher<String[]> permissionCheckLauncher;
    /**
     * Scoped to the activity, so banner data and bitmaps outlive this fragment's view.
     */
    private BannersViewModel viewModel;

    // Replaces the button content with the "new" badge layout, keeping its icon and text
    private void replaceButtonLayout(LinearLayout linearLayout) {
        try {
            String btnText;
            FragmentActivity activity = this.getActivity();
            // Expects a button whose first child is exactly an AppCompatImageView and whose second
            // is a TextView; a subclass or any other layout is left alone.
            if (activity == null || linearLayout == null || linearLayout.getChildAt(0).getClass() != AppCompatImageView.class) {
                return;
            }

            // Measured before the children are removed, because the badge size is derived from the
            // original height.
            linearLayout.measure(-2, -2);
            int originalHeight = linearLayout.getMeasuredHeight();
            Drawable btnDrawable = ((AppCompatImageView) linearLayout.getChildAt(0)).getDrawable();
            btnText = (String) ((TextView) linearLayout.getChildAt(1)).getText();
            // Icon and text are read first because clearing the children drops them; both are put
            // back into the inflated badge layout.
            linearLayout.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            linearLayout.addView(inflater.inflate(R.layout.nuevo_boton, linearLayout, false));
            View etiquetaNuevo = linearLayout.findViewById(R.id.etiqueta_nuevo);
            // The badge side is two fifths of the button height, truncated: a 100 px button gives
            // 100 / 2.5 = 40 px.
            int rectHeight = Double.valueOf(originalHeight / 2.5).intValue();
            etiquetaNuevo.getLayoutParams().height = rectHeight;
            etiquetaNuevo.getLayoutParams().width = rectHeight;
            ((ImageView) linearLayout.findViewById(R.id.image_view_boton_nuevo)).setImageDrawable(btnDrawable);
            ((TextView) linearLayout.findViewById(R.id.text_view_boton_nuevo)).setText(btnText);
        } catch (Exception ignored) {
        }
    }

    private void observeBanners() {
        FragmentActivity activity = this.getActivity();
        if (activity != null && this.viewModel != null) {
            // Uses the view lifecycle, so updates stop when the view is destroyed; the load
            // request passes the current language and the stored user segment.
            this.viewModel.getBannersLiveData().observe(this.getViewLifecycleOwner(), this::onBannersLoaded);
            this.viewModel.loadBanners(LanguageProvider.getCurrentLanguage(), PreferenceStore.get(PreferenceKeys.registeredUserSegment));
        }
    }

    /**
     * Reads the start and end strings named prefix + index + "_inicio" and "_fin", and puts a
     * badge on the view named idString when today falls strictly between them. Both dates parse to
     * midnight, so today, which carries the current time, is after the start from the start day
     * on, and stops being before the end at midnight of the end day. A missing string fails
     * requireNonNull and a bad date fails parsing; both are swallowed and the button stays
     * unchanged.
     */
    private void showButtonIfInRange(SimpleDateFormat simpleDateFormat, Date today, String buttonPrefix, int index, String idString) {
        try {
            String inicioButton = AppUtils.getStringByName(buttonPrefix + index + "_inicio");
            Date inicioButtonVisible = simpleDateFormat.parse(Objects.requireNonNull(inicioButton));
            if (today.after(inicioButtonVisible)) {
                String finButton = AppUtils.getStringByName(buttonPrefix + index + "_fin");
                Date finButtonVisible = simpleDateFormat.parse(Objects.requireNonNull(finButton));
                if (today.before(finButtonVisible)
                        && this.getView() != null
                        && this.getContext() != null) {
                    // The id is resolved by name at runtime, so the string must hold the name of a
                    // view id declared in the app.
                    int resId = this.getResources().getIdentifier(idString, "id", this.getContext().getPackageName());
                    this.replaceButtonLayout(this.getView().findViewById(resId));
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Checks slots 1 to 5 in order and stops at the first slot with no id string, so slots after a
     * gap are never read.
     */
    private void showNewButtons() {
        if (this.getView() != null) {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            Date today = calendar.getTime();
            // Young users read a separate set of slot strings.
            String buttonPrefix = AppUtils.isYoungUser() ? "botonnuevo_joven_" : "botonnuevo_";
            for (int index = 1; index < 6; index++) {
                String idButton = AppUtils.getStringByName(buttonPrefix + index + "_id");
                if (idButton == null) {
                    return;
                }
                this.showButtonIfInRange(dateFormat, today, buttonPrefix, index, idButton);
            }
        }
    }

    /**
     * A null or empty list leaves the carousel as it was; any exception thrown during setup is
     * swallowed.
     */
    private void onBannersLoaded(ConsultaBanners data) {
        try {
            if (data != null && data.getListaBanners().size() > 0) {
                this.setupBanners(data);
            }
        } catch (Exception ignored) {
        }
    }

    private void setupBanners(final ConsultaBanners data) {
        BannersAdapter adapter = new BannersAdapter(this, data.getListaBanners(), viewModel);
        carouselPager.setAdapter(adapter);
        // Bound after the adapter is set, so it sees the banner pages.
        carouselIndicator.setViewPager(carouselPager);
        // Auto scroll every 5000 ms is skipped when touch accessibility is on, leaving paging to
        // the user.
        if (!AccessibilityUtils.hasTouchAccessibility(getContext())) {
            carouselPager.setInterval(5000L);
            carouselPager.startAutoScroll(5000L);
        }
        carouselContainer.setVisibility(View.VISIBLE);
    }

    // The permission request is launched only once, while the activity is shown
    private void maybeShowPrompt() {
        Preferences.Key<Boolean> maybeKey = PreferenceKeys.bugfraudPermissions;
        // The stored flag defaults to false. On a first run the request goes out only if the host
        // is a BaseNotificationActivity that is currently shown; otherwise nothing is stored, and
        // a later resume or refreshIfVisible tries again.
        boolean requestedCheck = (Boolean) PreferenceStore.get(maybeKey, Boolean.FALSE);
        boolean isHomeVisible = !requestedCheck
                && this.getActivity() instanceof BaseNotificationActivity
                && ((BaseNotificationActivity) this.getActivity()).isShown();
        if (requestedCheck || !isHomeVisible) {
            return;
        }
        DortevikSession.loadAllowedFields(permissionCheckLauncher);
        // Marked after launching, so every later call returns at the first check.
        PreferenceStore.put(maybeKey, Boolean.TRUE);
    }

    private void updateBannerLayout() {
        // Nothing is resized until the view model holds banner bitmaps.
        if (this.viewModel == null || !this.viewModel.hasBitmaps()) {
            return;
        }
        boolean isLandscape = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Landscape applies both the stored height and width. Portrait passes width 0, which
        // setCarouselSize reads as keeping the wrap-content width. A stored size of 0 or 1 is
        // skipped and the pager keeps its current params.
        if (isLandscape && this.landscapeBannerHeight > 1) {
            this.setCarouselSize(landscapeBannerHeight, landscapeBannerWidth);
        } else if (!isLandscape && this.portraitBannerHeight > 1) {
            this.setCarouselSize(portraitBannerHeight, 0);
        }
        // Layout is requested on every call that gets past the bitmap check, even when no size was
        // applied.
        this.carouselContainer.requestLayout();
    }

    /**
     * Callback of the location request; the grant map is not read, so whenever the host is a
     * MainActivity, the offices screen opens after any answer.
     */
    private void onPermissionResult(Map<String, Boolean> isGranted) {
        if (this.getActivity() instanceof MainActivity) {
            ((MainActivity)this.getActivity()).openOffices();
        }
    }

    /**
     * Each social link click is tracked first; its URL from resources then opens in a browser only
     * when the host is a BaseNotificationActivity.
     */
    private void onInstagramClick(View view) {
        AppUtils.trackScreen(R.string.categoria_home, R.string.accion_evento_click,
                R.string.label_home_instagram, R.string.screen_enlaceex);
        if (getActivity() instanceof BaseNotificationActivity) {
            AppUtils.openUrlInBrowser(getActivity(), this.getResources().getString(R.string.url_instagram));
        }
    }

    private void onTwitterClick(View view) {
        AppUtils.trackScreen(R.string.categoria_home, R.string.accion_evento_click,
                R.string.label_home_twitter, R.string.screen_enlaceex);
        if (getActivity() instanceof BaseNotificationActivity) {
            AppUtils.openUrlInBrowser(getActivity(), this.getResources().getString(R.string.url_twitter));
        }
    }

    private void onYoutubeClick(View view) {
        AppUtils.trackScreen(R.string.categoria_home, R.string.accion_evento_click,
                R.string.label_home_youtube, R.string.screen_enlaceex);
        if (getActivity() instanceof BaseNotificationActivity) {
            AppUtils.openUrlInBrowser(getActivity(), this.getResources().getString(R.string.url_youtube));
        }
    }

    private void onLinkedinClick(View view) {
        AppUtils.trackScreen(R.string.categoria_home, R.string.accion_evento_click,
                R.string.label_home_linkedin, R.string.screen_enlaceex);
        if (getActivity() instanceof BaseNotificationActivity) {
            AppUtils.openUrlInBrowser(getActivity(), this.getResources().getString(R.string.url_linkedin));
        }
    }

    private void onAccesoBmClick(View view) {
        AppUtils.trackAnalytics(getString(R.string.categoria_home),
                getString(R.string.accion_evento_click),
                getString(R.string.label_home_accesobm),
                getString(R.string.screen_accesobm));
        if (getActivity() != null) {
            // Registered users go to biometric login on API 23 or newer with biometrics supported,
            // and to the registered-user login otherwise; anyone else starts the initial login.
            // The host must be a MainActivity, as the cast is unchecked.
            if (PreferenceStore.get(PreferenceKeys.userRegisteredFlag, Boolean.FALSE).booleanValue()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && BiometricUtils.isBiometricSupported()) {
                    ((MainActivity) getActivity()).addFragment(new FingerprintLoginFragment());
                } else {
                    ((MainActivity) getActivity()).addFragment(new LoginRegisteredFragment());
                }
            } else {
                ((MainActivity) getActivity()).addFragment(new LoginInicialFragment());
            }
        }
    }

    private void onKornerClick(View view) {
        AppUtils.trackScreen(R.string.categoria_home, R.string.accion_evento_click,
                R.string.label_home_korner, R.string.screen_enlaceex);
        // Target of the web access button for young users; it opens its resource URL in a browser.
        if (getActivity() instanceof BaseNotificationActivity) {
            String kornerUrl = this.getResources().getString(R.string.url_korner);
            AppUtils.openUrlInBrowser(getActivity(), kornerUrl);
        }
    }

    private void onAccesoWebClick(View view) {
        AppUtils.trackAnalytics(getString(R.string.categoria_home),
                getString(R.string.accion_evento_click),
                getString(R.string.label_home_accesoweb),
                getString(R.string.screen_enlaceex));
        if (this.getActivity() instanceof BaseNotificationActivity) {
            // Uses openUrl without passing the activity, unlike the social links.
            AppUtils.openUrl(this.getResources().getString(R.string.url_acceso_web));
        }
    }

    private void onOficinasClick(View view) {
        AppUtils.trackAnalytics(getString(R.string.categoria_home),
                getString(R.string.accion_evento_click),
                getString(R.string.label_home_oficinas),
                getString(R.string.screen_ofiycaj));
        // Offline, only a short toast is shown. Online, offices open directly when a MainActivity
        // host already has location permission; otherwise the permission dialog is launched and
        // onPermissionResult opens the offices afterwards.
        if (AppUtils.isNetworkAvailable()) {
            if (this.getActivity() instanceof MainActivity && LocationTracker.hasLocationPermissions(this.getActivity())) {
                ((MainActivity) this.getActivity()).openOffices();
            } else {
                permissionLauncher.launch(LocationTracker.getLocationPermissions());
            }
        } else {
            Toast.makeText(this.getContext(), R.string.toasts_no_disponible_sin_conexion, Toast.LENGTH_SHORT).show();
        }
    }

    private void onBizumClick(View view) {
        AppUtils.trackAnalytics(getString(R.string.categoria_home),
                getString(R.string.accion_evento_click),
                getString(R.string.label_home_menu_bizum),
                getString(R.string.screen_appex));
        if (this.getActivity() instanceof MainActivity) {
            ((MainActivity) this.getActivity()).openKbPay();
        }
    }

    private void onKbStoreClick(View view) {
        AppUtils.trackAnalytics(getString(R.string.categoria_home),
                getString(R.string.accion_evento_click),
                getString(R.string.label_home_kbstore),
                getString(R.string.screen_enlaceex));
        if (this.getActivity() instanceof MainActivity) {
            ((MainActivity) this.getActivity()).openKbStore();
        }
    }

    private void onOcioClick(View view) {
        AppUtils.trackAnalytics(getString(R.string.categoria_home),
                getString(R.string.accion_evento_click),
                getString(R.string.label_home_ocio),
                getString(R.string.screen_ocio));
        FragmentActivity activity = this.getActivity();
        // Only null is checked here, so the host must be a MainActivity.
        if (activity != null) {
            (((MainActivity) activity)).addFragment(new ActivitiesFragment());
        }
    }

    private void onFacebookClick(View view) {
        AppUtils.trackScreen(R.string.categoria_home, R.string.accion_evento_click,
                R.string.label_home_facebook, R.string.screen_enlaceex);
        if (getActivity() instanceof BaseNotificationActivity) {
            String facebookUrl = this.getResources().getString(R.string.url_facebook);
            AppUtils.openUrlInBrowser(getActivity(), facebookUrl);
        }
    }

    private static void onPermissionCheckResult(Map<String, Boolean> isGranted) {
        isGranted.containsValue(Boolean.TRUE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the measured carousel sizes under the same keys that onSaveInstanceState
            // writes; a missing key keeps the current field value.
            this.portraitBannerHeight = savedInstanceState.getInt("home_altura_banners_port", this.portraitBannerHeight);
            this.landscapeBannerHeight = savedInstanceState.getInt("home_altura_banners_land", this.landscapeBannerHeight);
            this.landscapeBannerWidth = savedInstanceState.getInt("home_anchura_banners_land", this.landscapeBannerWidth);
        }
        // Both launchers are registered here, before the fragment starts, as the activity result
        // API requires.
        this.permissionLauncher = this.registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), this::onPermissionResult);
        this.permissionCheckLauncher = this.registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), HomeFragment::onPermissionCheckResult);
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            // Shared with the activity, so other fragments of the same activity get the same
            // instance.
            this.viewModel = new ViewModelProvider(activity).get(BannersViewModel.class);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View homeScreenView = inflater.inflate(R.layout.fragment_home, container, false);
        carouselContainer = homeScreenView.findViewById(R.id.frame_carrusel);
        carouselPager = homeScreenView.findViewById(R.id.carrusel);
        // Keeps one page on each side alive, so neighbouring banners are ready when the user
        // scrolls.
        carouselPager.setOffscreenPageLimit(1);
        carouselIndicator = homeScreenView.findViewById(R.id.indicator);

        LinearLayout accesoBmLinearLayout = homeScreenView.findViewById(R.id.boton_acceso_bm);
        accesoBmLinearLayout.setOnClickListener(this::onAccesoBmClick);
        LinearLayout accesoWebLinearLayout = homeScreenView.findViewById(R.id.boton_home_acceso_web);

        // For young users the web access button is repurposed, with a new icon, a new label and a
        // different click target.
        if (AppUtils.isYoungUser() && getContext() != null) {
            ((ImageView) accesoWebLinearLayout.findViewById(R.id.boton_home_acceso_web_imagen))
                    .setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icono_home_korner));
            ((TextView) accesoWebLinearLayout.findViewById(R.id.boton_home_acceso_web_texto))
                    .setText(R.string.home_korner);
            accesoWebLinearLayout.setOnClickListener(this::onKornerClick);

        } else {
            accesoWebLinearLayout.setOnClickListener(this::onAccesoWebClick);
        }

        LinearLayout oficinasLinearLayout = homeScreenView.findViewById(R.id.boton_home_oficinas_cajeros);
        oficinasLinearLayout.setOnClickListener(this::onOficinasClick);
        LinearLayout bizumLinearLayout = homeScreenView.findViewById(R.id.boton_home_kutxabank_pay);
        bizumLinearLayout.setOnClickListener(this::onBizumClick);
        LinearLayout kbStoreLinearLayout = homeScreenView.findViewById(R.id.boton_home_kbstore);
        kbStoreLinearLayout.setOnClickListener(this::onKbStoreClick);
        LinearLayout ocioLinearLayout = homeScreenView.findViewById(R.id.boton_home_actividades_y_ocio);
        ocioLinearLayout.setOnClickListener(this::onOcioClick);

        // Each button gets its own touch listener holding this fragment.
        accesoBmLinearLayout.setOnTouchListener(new ButtonTouchListener(this));
        accesoWebLinearLayout.setOnTouchListener(new ButtonTouchListener(this));
        oficinasLinearLayout.setOnTouchListener(new ButtonTouchListener(this));
        bizumLinearLayout.setOnTouchListener(new ButtonTouchListener(this));
        kbStoreLinearLayout.setOnTouchListener(new ButtonTouchListener(this));
        ocioLinearLayout.setOnTouchListener(new ButtonTouchListener(this));

        // The social links row is made visible and wired only for young users.
        if (AppUtils.isYoungUser()) {
            homeScreenView.findViewById(R.id.home_enlaces_rrss).setVisibility(View.VISIBLE);
            homeScreenView.findViewById(R.id.home_rrss_facebook).setOnClickListener(this::onFacebookClick);
            homeScreenView.findViewById(R.id.home_rrss_instagram).setOnClickListener(this::onInstagramClick);
            homeScreenView.findViewById(R.id.home_rrss_twitter).setOnClickListener(this::onTwitterClick);
            homeScreenView.findViewById(R.id.home_rrss_youtube).setOnClickListener(this::onYoutubeClick);
            homeScreenView.findViewById(R.id.home_rrss_linkedin).setOnClickListener(this::onLinkedinClick);
        }
        return homeScreenView;
    }

    @Override
    public void onDestroyView() {
        // Detaches the indicator and the adapter from the pager and drops view references, so the
        // destroyed view hierarchy is not retained.
        if (carouselIndicator != null) {
            carouselIndicator.setViewPager(null);
            carouselIndicator = null;
        }

        if (carouselPager != null) {
            carouselPager.setAdapter(null);
            carouselPager = null;
        }
        carouselContainer = null;
        // Reset so that a resizer can be scheduled on the next view.
        this.scrollScheduled = false;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // A height above one means the container was laid out; clearing carouselReady then lets
        // scheduleBannerSize resize again after the pause.
        if (this.carouselContainer.getHeight() > 1) {
            this.carouselReady = false;
        }

        // Auto scroll stops here and restarts only when setupBanners runs again on new banner
        // data.
        this.carouselPager.stopAutoScroll();
        super.onPause();
    }

    @Override
    public void onResume() {
        new StringBuilder().append("onResume - ").append(this);
        super.onResume();
        // Highlights the home entry in the host's menu.
        if (this.getActivity() instanceof MainActivity) {
            ((MainActivity) this.getActivity()).selectHomeMenu();
        }

        // Order of steps: request and observe banners, apply any stored size, put badges on dated
        // buttons, then possibly launch the permission prompt.
        this.observeBanners();
        this.updateBannerLayout();
        this.showNewButtons();
        this.maybeShowPrompt();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match the ones read in onCreate.
        outState.putInt("home_altura_banners_port", portraitBannerHeight);
        outState.putInt("home_altura_banners_land", landscapeBannerHeight);
        outState.putInt("home_anchura_banners_land", landscapeBannerWidth);
    }

    /**
     * Replaces the pager's params with fresh wrap-content ones pinned to the top and centred, then
     * sets the height. Width is applied only when positive: (300, 0) leaves the width
     * wrap-content, while (300, 800) fixes it at 800 px. The indicator is shown as well.
     */
    public void setCarouselSize(int carouselHeight, int carouselWidth) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        layoutParams.height = carouselHeight;
        if (carouselWidth > 0) {
            layoutParams.width = carouselWidth;
        }
        carouselPager.setLayoutParams(layoutParams);
        carouselIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * Stores a measured size for updateBannerLayout and the saved state; nothing is resized here.
     */
    public void setLandscapeBannerHeight(int landscapeBannerHeight) {
        this.landscapeBannerHeight = landscapeBannerHeight;
    }

    public void setPortraitBannerHeight(int portraitBannerHeight) {
        this.portraitBannerHeight = portraitBannerHeight;
    }

    public void setLandscapeBannerWidth(int landscapeBannerWidth) {
        this.landscapeBannerWidth = landscapeBannerWidth;
    }

    /**
     * Adds a BannerResizer as a global layout listener on the container, at most once per view,
     * and only while the carousel is not ready and the state is not saved. The flag is set after
     * adding, so later calls return early until onDestroyView clears it.
     */
    public void scheduleBannerSize(int height, int width) {
        if (!this.isStateSaved() && !this.carouselReady && !this.scrollScheduled && this.carouselContainer != null && this.carouselContainer.getViewTreeObserver().isAlive()) {
            this.carouselContainer.getViewTreeObserver().addOnGlobalLayoutListener(new BannerResizer(this, height, width));
            this.scrollScheduled = true;
        }

    }

    public AutoScrollViewPager getCarouselPager() {
        return this.carouselPager;
    }

    public FrameLayout getCarouselContainer() {
        return this.carouselContainer;
    }

    public void setCarouselReady(boolean carouselReady) {
        this.carouselReady = carouselReady;
    }

    public void showIndicator() {
        this.carouselIndicator.setVisibility(View.VISIBLE);
    }

    public void onButtonTouch(View view, MotionEvent motionEvent) {
        // Masking keeps only the action code and drops the pointer index carried by multi-touch
        // events.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            // Release or cancel restores the elevation dimension and then falls into default's
            // break; press drops the elevation to zero; other actions change nothing.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.setElevation(this.getResources().getDimension(R.dimen.botones_home_elevation));
            default:
                break;
            case MotionEvent.ACTION_DOWN:
                view.setElevation(0f);
        }
    }

    /**
     * Lets outside callers retry the one-time prompt, but only while this fragment is visible.
     */
    public void refreshIfVisible() {
        if (this.isVisible()) {
            this.maybeShowPrompt();
        }
    }
}
