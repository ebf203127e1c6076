/*
 * Shows a tour as a full-screen dialog carousel. newInstance packs the tour's id, name and slides
 * into the arguments, loads them and shows the dialog at once, and loadArguments prepares one
 * styled text and one tracked flag per slide. onCreateView binds a ViewPager2, a page indicator,
 * the close button and the history link, and registers TourPageListener. That listener blends
 * background and close-button colours while swiping, fades the shared paragraph out on drag and
 * back in with the settled slide's text, and reports each slide the first time it is selected.
 * onResume records the tour as seen, and onDestroy unregisters the listener, drops view references
 * and notifies the host activity.
 */
package tour;

import android.animation.ArgbEvaluator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import app.session.AppUtils;
import app.session.PreferenceKeys;
import app.session.PreferenceStore;

import com.bm.android.MainApplication;
import com.bm.android.activities.BaseNotificationActivity;
import com.bm.android.models.beans.BsTour;
import com.bm.android.models.tour.TourSlide;
import com.kutxabank.android.R;

import me.relex.circleindicator.CircleIndicator;

import nativebridge.BackConfirmListener;

import com.bumptech.glide.Glide;

public class TourDialogFragment extends DialogFragment implements BackConfirmListener {
    private static final String TAG = TourDialogFragment.class.getSimpleName();

    /**
     * False until onSlideSettled first fills the paragraph; that first fill skips the fade
     * animation and sets alpha straight to 1.
     */
    private boolean introShown;
    /**
     * Set only by loadArguments once the tour has an id and at least one slide; onCreateView
     * reloads and dismisses while it stays false.
     */
    private boolean argsValid;
    /**
     * Starts at -1 so the first onPageSelected, including one for page 0, counts as a change and
     * runs the settle and tracking steps.
     */
    private int currentPage;
    /**
     * True once onPageSelected has handled a new page and reset when a drag starts, so an idle
     * state with it still false means the drag snapped back to the same slide.
     */
    private boolean pageChanging;
    /**
     * Set when the history link opens the browser; the next onResume dismisses the dialog instead
     * of marking the tour again.
     */
    private boolean openedHistory;

    private String tourId;
    private String tourName;
    private TourSlide[] slides;
    /**
     * One flag per slide, parallel to slides, so trackSlide fires at most once per slide while
     * this array lives; it is written to the saved instance state.
     */
    private boolean[] slidesSeen;
    /**
     * Prebuilt paragraph text per slide, in the same order and length as slides.
     */
    private SpannableStringBuilder[] slideTexts;
    private ViewPager2 viewPager;
    private ViewPager2.OnPageChangeCallback pageListener;
    /**
     * Blends two ARGB colours by the scroll offset; nulled in onDestroy.
     */
    private ArgbEvaluator colorEvaluator = new ArgbEvaluator();

    private View background;
    private ImageView closeButton;
    private CircleIndicator indicator;
    private TextView paragraphView;
    private TextView moreLinkView;

    public TourDialogFragment() {
        this.currentPage = -1;
    }

    /**
     * Builds the fragment and stores the tour under the argument keys that loadArguments reads. It
     * loads them right away so onCreateView can skip that step, then shows the dialog with
     * showNow, which adds it synchronously. The tour must be non-null.
     */
    public static void newInstance(FragmentManager fm, BsTour tour) {
        final String TAG = TourDialogFragment.TAG;
        final TourDialogFragment tourDialogFragment = new TourDialogFragment();

        final Bundle args = new Bundle();
        args.putString("extra_args_tour_id", tour.getIdentificador());
        args.putString("extra_args_tour_nombre", tour.getNombre());
        args.putParcelableArray("extra_args_tour_slides", tour.getDiapositivas());
        tourDialogFragment.setArguments(args);
        tourDialogFragment.loadArguments();

        tourDialogFragment.showNow(fm, TAG);
    }

    /**
     * Back navigation closes the tour the same way as the close button.
     */
    @Override
    public void onBackRequested() {
        dismiss();
    }


    /**
     * Zero when no slides were loaded, so loops and checks can run before the arguments are valid.
     */
    private int getSlideCount() {
        if (this.slides != null) {
            return this.slides.length;
        }
        return 0;
    }

    /**
     * Builds each slide's paragraph from a non-blank title followed by two newlines, then the
     * text, with a bold span over the title and its newlines. A null title or text counts as
     * empty. Example: title "Hi" and text "Go" give "Hi\n\nGo" with characters 0 to 3 bold. Any
     * exception stops the loop and leaves later entries null.
     */
    private void buildSlideTexts() {
        try {
            this.slideTexts = new SpannableStringBuilder[this.getSlideCount()];
            for (int i = 0; i < this.getSlideCount(); ++i) {
                String tituloSlide;
                if (this.slides[i].getTitulo() != null && this.slides[i].getTitulo().trim().length() > 0) {
                    tituloSlide = this.slides[i].getTitulo() + "\n\n";
                } else {
                    tituloSlide = "";
                }
                String textoSlide;
                if (this.slides[i].getTexto() != null) {
                    textoSlide = this.slides[i].getTexto();
                } else {
                    textoSlide = "";
                }
                SpannableStringBuilder slideSpans = new SpannableStringBuilder("");
                slideSpans.append(tituloSlide);
                slideSpans.append(textoSlide);
                if (tituloSlide.length() > 0) {
                    slideSpans.setSpan(new StyleSpan(1), 0, tituloSlide.length(), 33);
                }
                this.slideTexts[i] = slideSpans;
            }
        } catch (Exception ex) {
        }
    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    /**
     * Opens the tours history URL in the browser and flags openedHistory so the dialog closes when
     * the user comes back.
     */
    private void onHistoryClicked(View v) {
        AppUtils.openUrlInBrowser(getActivity(), getString(R.string.url_historial_tours));
        openedHistory = true;
    }

    /**
     * Clears Glide's disk cache for the application context, ignoring any failure; clearDiskCache
     * must not run on the main thread, hence the background variant.
     */
    private static void flushAnalytics() {
        try {
            Glide.get(MainApplication.getAppContext()).clearDiskCache();
        } catch (Exception ex) {
        }
    }

    /**
     * Runs flushAnalytics on a new thread so onDestroy does not wait on disk work.
     */
    private static void flushAnalyticsInBackground() {
        new Thread(() -> flushAnalytics()).start();
    }

    /**
     * Reads the three tour arguments. Only when all keys exist, the id is non-null and there is at
     * least one slide does it build the texts, allocate the seen flags, create the page listener
     * and set argsValid. Any exception leaves argsValid false.
     */
    private void loadArguments() {
        try {
            Bundle args = getArguments();
            if (args != null) {
                if (args.containsKey("extra_args_tour_id") && args.containsKey("extra_args_tour_nombre") && args.containsKey("extra_args_tour_slides")) {
                    tourId = args.getString("extra_args_tour_id", null);
                    tourName = args.getString("extra_args_tour_nombre", null);
                    slides = (TourSlide[]) args.getParcelableArray("extra_args_tour_slides");
                    // Si el Tour es válido, preparar los textos y las posiciones
                    if (tourId != null && getSlideCount() > 0) {
                        buildSlideTexts();
                        slidesSeen = new boolean[getSlideCount()];
                        // Creamos el Listener para la paginación
                        pageListener = new TourPageListener();

                        argsValid = true;
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the full-screen dialog theme; setStyle has to run before the dialog is created.
        this.setStyle(0, R.style.AppTheme_FullScreenDialog);
        // Restores the per-slide tracking flags that onSaveInstanceState stored under the same
        // key.
        if (savedInstanceState != null) {
            String keyAnalytics = "KEY_SAVESTATE_ANALYTICS";
            if (savedInstanceState.containsKey(keyAnalytics)) {
                slidesSeen = savedInstanceState.getBooleanArray(keyAnalytics);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Covers an instance built without newInstance, for example one recreated by the
            // framework. Without a valid tour the dialog closes and no view is returned.
            if (getActivity() != null && !argsValid) {
                loadArguments();
                if (!this.argsValid) {
                    dismiss();
                    return null;
                }
            }
            ViewGroup dialogView = (ViewGroup) inflater.inflate(R.layout.tour_layout, container, false);
            background = dialogView.findViewById(R.id.fondoTour);
            closeButton = (ImageView) dialogView.findViewById(R.id.boton_cerrar_carrusel);
            paragraphView = (TextView) dialogView.findViewById(R.id.parrafo_slide_tour);
            moreLinkView = (TextView) dialogView.findViewById(R.id.enlace_ver_mas_slide_tour);

            int iniSlideToLoad = 0;
            // Preparamos el Pager
            viewPager = (ViewPager2) dialogView.findViewById(R.id.tour_view_pager);
            // Keeps one page on each side of the current one created, so neighbouring slides are
            // ready while swiping.
            viewPager.setOffscreenPageLimit(1);
            // Indicador para el ViewPager2
            indicator = (CircleIndicator) dialogView.findViewById(R.id.indicador_pagina_carrusel);
            // The indicator starts with one dot per slide and the first dot selected, matching
            // iniSlideToLoad.
            indicator.createIndicators(slides.length, iniSlideToLoad);
            viewPager.setAdapter(new TourSlideAdapter(tourId, slides));
            // Sin efecto de overscroll en la vista interna del Pager
            viewPager.getChildAt(0).setOverScrollMode(View.OVER_SCROLL_NEVER);
            // Registramos el Listener
            viewPager.registerOnPageChangeCallback(pageListener);

            closeButton.setOnClickListener((View v) -> onCloseClicked(v));

            // The welcome tour gives the close button its own accessibility description.
            if (TourUtils.isWelcomeTour(tourId)) {
                closeButton.setContentDescription(getString(R.string.cerrar_tour_bienvenida));
            }
            moreLinkView.setOnClickListener((View v) -> onHistoryClicked(v));

            return dialogView;
        } catch (Exception ex) {
            // Any failure while building the view closes the dialog rather than showing a partial
            // one.
            dismiss();
            return null;
        }
    }

    @Override
    public void onDestroy() {
        // Detaches the page listener before dropping the pager so its callbacks stop reaching the
        // released views.
        if (this.viewPager != null && this.pageListener != null) {
            this.viewPager.unregisterOnPageChangeCallback(this.pageListener);
            this.pageListener = null;
            this.viewPager = null;
        }
        this.closeButton = null;
        this.background = null;
        this.paragraphView = null;
        this.moreLinkView = null;
        this.slideTexts = null;
        this.indicator = null;
        this.colorEvaluator = null;
        // Starts the cache clearing on its own thread before the host callbacks run.
        flushAnalyticsInBackground();
        try {
            // Undoes the setHidden(true) from onResume, and after a welcome tour asks a TourHost
            // activity to show its location dialog. Any exception here is swallowed so
            // super.onDestroy still runs.
            if (getActivity() instanceof BaseNotificationActivity) {
                ((BaseNotificationActivity) getActivity()).setHidden(false);
            }
            if (getActivity() instanceof TourHost) {
                if (TourUtils.isWelcomeTour(this.tourId)) {
                    ((TourHost) getActivity()).showLocationDialog();
                }
            }
        } catch (Exception ex) {
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Returns the activity to user-chosen orientation while the dialog is paused; onResume
        // locks it again.
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
        super.onPause();
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onResume() {
        super.onResume();

        // Coming back from the history page closes the tour instead of showing it again.
        if (this.openedHistory) {
            dismiss();
        } else {
            try {
                // Only a BaseNotificationActivity host is hidden and locked to portrait.
                if (getActivity() instanceof BaseNotificationActivity) {
                    ((BaseNotificationActivity) getActivity()).setHidden(true);
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            } catch (Exception ex) {
            }

            // Each resume records the tour as shown. The welcome tour sets its own flag, and any
            // other tour stores its id as the last seen and clears the cached pending tour without
            // touching a view model.
            if (TourUtils.isWelcomeTour(this.tourId)) {
                PreferenceStore.put(PreferenceKeys.welcomeTourShown, Boolean.TRUE);
            } else if (this.tourId != null) {
                // Marcamos el Tour como visto para que no se vuelva a mostrar
                TourUtils.saveSeenTourId(tourId);
                // Borramos el último Tour pendiente obtenido para que no se vuelva a obtener en otro caso
                TourUtils.clearPendingTour(null);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only once loadArguments has allocated the flags; the key matches the one onCreate
        // reads.
        if (slidesSeen != null) {
            String KEY_SAVESTATE_ANALYTICS = "KEY_SAVESTATE_ANALYTICS";
            outState.putBooleanArray(KEY_SAVESTATE_ANALYTICS, slidesSeen);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();

        // Stretches the dialog window to fill the screen in both directions and applies the
        // exit-only window animation; this is done in onStart because the window exists by then.
        if (dialog != null) {
            int full = WindowManager.LayoutParams.MATCH_PARENT;

            if (dialog.getWindow() != null) {
                dialog.getWindow().setLayout(full, full);
                dialog.getWindow().setWindowAnimations(R.style.AppTheme_SlideSoloAlSalir);
            }
        }
    }

    /**
     * Drives the carousel's visual state and tracking from ViewPager2 callbacks, sharing
     * currentPage, pageChanging and introShown with the fragment.
     */
    private class TourPageListener extends ViewPager2.OnPageChangeCallback {
        /**
         * A drag start (state 1) resets pageChanging and, when there is more than one slide, fades
         * the texts out. Reaching idle (state 0) without a page selection settles the current
         * slide again so the faded text comes back.
         */
        @Override
        public void onPageScrollStateChanged(final int state) {
            final String name = TourDialogFragment.TAG;
            final StringBuilder sb = new StringBuilder();
            sb.append("ViewPager2.onPageScrollStateChanged -> state: ");
            sb.append(state);
            super.onPageScrollStateChanged(state);
            try {
                if (state == 1) { // Empezando a cambiar de slide
                    TourDialogFragment.this.pageChanging = false;
                    if (TourDialogFragment.this.slides.length > 1) {
                        this.fadeOutTexts();
                    }
                } else if (state == 0 && !TourDialogFragment.this.pageChanging) { // Se ha detenido sin cambiar realmente de slide
                    // Example: the user drags slide 2 halfway and lets go; no onPageSelected
                    // fires, pageChanging stays false, and slide 2's text fades back in.
                    this.onSlideSettled(TourDialogFragment.this.viewPager.getCurrentItem());
                }
            } catch (Exception ex) {
            }
        }

        /**
         * Interpolates the background colour and the close-button tint between the current slide
         * and the next one by positionOffset. The position + 1 check keeps the last slide, which
         * has no next one, out of this step.
         */
        @Override
        public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            if (positionOffset >= 0.0f && position + 1 < TourDialogFragment.this.slides.length) {
                try {
                    // A slide without a colour falls back to a fixed default; a colour string that
                    // Color.parseColor rejects throws and leaves the previous colours in place.
                    final int colorFgCurr = (TourDialogFragment.this.slides[position].getColorFondo() != null) ? Color.parseColor(TourDialogFragment.this.slides[position].getColorFondo()) : Color.parseColor("#007a87");
                    final int colorFgSig = (TourDialogFragment.this.slides[position + 1].getColorFondo() != null) ? Color.parseColor(TourDialogFragment.this.slides[position + 1].getColorFondo()) : Color.parseColor("#007a87");
                    // Example: an offset of 0.25 gives a colour a quarter of the way from the
                    // current slide's colour to the next slide's.
                    TourDialogFragment.this.background.setBackgroundColor((int) TourDialogFragment.this.colorEvaluator.evaluate(positionOffset, colorFgCurr, colorFgSig));
                    final int colorBtnCurr = (TourDialogFragment.this.slides[position].getColorBotones() != null) ? Color.parseColor(TourDialogFragment.this.slides[position].getColorBotones()) : Color.parseColor("#FFFFFF");
                    final int colorBtnSig = (TourDialogFragment.this.slides[position + 1].getColorBotones() != null) ? Color.parseColor(TourDialogFragment.this.slides[position + 1].getColorBotones()) : Color.parseColor("#FFFFFF");
                    TourDialogFragment.this.closeButton.setImageTintList(ColorStateList.valueOf((int) TourDialogFragment.this.colorEvaluator.evaluate(positionOffset, colorBtnCurr, colorBtnSig)));
                } catch (Exception ex) {
                }
            }
        }

        /**
         * Handles a real page change once. It updates currentPage and pageChanging, moves the
         * indicator, settles the new slide, and tracks it if this is its first selection.
         */
        @Override
        public void onPageSelected(final int position) {
            super.onPageSelected(position);
            final String name = TourDialogFragment.TAG;
            final StringBuilder sb = new StringBuilder();
            sb.append("ViewPager2.OnPageChangeCallback -> onPageSelected: ");
            sb.append(position);
            sb.append("anterior: ");
            sb.append(TourDialogFragment.this.currentPage);
            try {
                // Cambiando la página
                if (position != TourDialogFragment.this.currentPage) {
                    TourDialogFragment.this.currentPage = position;
                    TourDialogFragment.this.pageChanging = true;
                    if (TourDialogFragment.this.indicator != null) {
                        TourDialogFragment.this.indicator.animatePageSelected(position);
                    }
                    this.onSlideSettled(position);
                    // slidesSeen limits tracking to the first time each slide is selected.
                    if (!TourDialogFragment.this.slidesSeen[position]) {
                        TourUtils.trackSlide(TourDialogFragment.this.tourId, TourDialogFragment.this.tourName, TourDialogFragment.this.slides[position].getNombre());
                        TourDialogFragment.this.slidesSeen[position] = true;
                    }
                }
            } catch (Exception ex) {
            }
        }

        /**
         * Shows the paragraph for a slide. With several slides, the first call sets the text
         * directly, and later calls either fade an invisible paragraph in with the new text or
         * fade a visible one out first. With a single slide it only sets the text and, outside the
         * welcome tour, reveals the history link.
         */
        private void onSlideSettled(final int position) {
            try {
                if (TourDialogFragment.this.getSlideCount() > 1) {
                    if (TourDialogFragment.this.introShown && TourDialogFragment.this.paragraphView != null) {
                        // The int cast truncates the alpha, so any value below 1.0 counts as
                        // hidden and the new text fades in from where it is; only a fully opaque
                        // paragraph is faded out first.
                        if ((int) TourDialogFragment.this.paragraphView.getAlpha() == 0) {
                            this.setSlideText(position);
                            this.showLinkOnLastSlide(position);
                            TourDialogFragment.this.paragraphView.animate()
                                    .alpha(1.0f)
                                    .setDuration(150L);
                        } else {
                            // Reached only at full alpha, so this gives 150 ms; the link fades out
                            // over the same time so both finish together.
                            long textAnimDuration = (long) (TourDialogFragment.this.paragraphView.getAlpha() * 150.0);
                            TourDialogFragment.this.paragraphView.animate()
                                    .alpha(0.0f)
                                    .setDuration(textAnimDuration)
                                    .withEndAction(() -> this.showTextThenLink(position));
                            this.fadeOutLink(position, textAnimDuration);
                        }
                    } else {
                        this.setSlideText(position);
                        TourDialogFragment.this.paragraphView.setAlpha(1.0f);
                        TourDialogFragment.this.introShown = true;
                    }
                } else {
                    this.setSlideText(position);
                    if (!TourUtils.isWelcomeTour(TourDialogFragment.this.tourId)) {
                        // Must wait to layout this View
                        View link = TourDialogFragment.this.moreLinkView;
                        // Posted on the root view so the link is shown after the next layout pass.
                        link.getRootView().post(() -> showMoreLink());
                    }
                }
            } catch (Exception ex) {
            }
        }

        /**
         * Runs at drag start. It fades a link that is not GONE out over 150 ms and then removes it
         * from layout, and fades the paragraph out over the same time.
         */
        private void fadeOutTexts() {
            try {
                if (TourDialogFragment.this.moreLinkView != null && TourDialogFragment.this.moreLinkView.getVisibility() != 8) {
                    TourDialogFragment.this.moreLinkView.animate()
                            .alpha(0.0f)
                            .setDuration(150L)
                            .withEndAction(() -> hideMoreLink());
                }
                if (TourDialogFragment.this.paragraphView != null) {
                    TourDialogFragment.this.paragraphView.animate()
                            .alpha(0.0f)
                            .setDuration(150L);
                }
            } catch (Exception ex) {
            }
        }

        /**
         * Fades a shown link out over the given time, then hides it and fades it in again if the
         * slide is the last one.
         */
        private void fadeOutLink(final int iIni, final long timeAnim) {
            if (TourDialogFragment.this.moreLinkView.getVisibility() != 8) {
                TourDialogFragment.this.moreLinkView.animate()
                        .alpha(0.0f)
                        .setDuration(timeAnim)
                        .withEndAction(() -> hideLinkThenShowText(iIni));
            }
        }

        /**
         * End action of the paragraph fade-out: swaps in the new slide's text, shows the link if
         * this is the last slide, then fades the paragraph back in over 150 ms.
         */
        private void showTextThenLink(final int position) {
            this.setSlideText(position);
            this.showLinkOnLastSlide(position);
            if (TourDialogFragment.this.paragraphView != null) {
                TourDialogFragment.this.paragraphView.animate()
                        .alpha(1.0f)
                        .setDuration(150L);
            }
        }

        private void hideLinkThenShowText(final int position) {
            if (TourDialogFragment.this.moreLinkView != null) {
                TourDialogFragment.this.moreLinkView.setVisibility(View.GONE);
                this.showLinkOnLastSlide(position);
            }
        }

        private void showMoreLink() {
            if (TourDialogFragment.this.moreLinkView != null) {
                TourDialogFragment.this.moreLinkView.setVisibility(View.VISIBLE);
            }
        }

        private void hideMoreLink() {
            if (TourDialogFragment.this.moreLinkView != null) {
                TourDialogFragment.this.moreLinkView.setVisibility(View.GONE);
            }
        }

        /**
         * Shows the history link only on the last slide of a tour that is not the welcome tour,
         * fading it in from transparent over 150 ms. Example: with 3 slides, only position 2
         * passes the check.
         */
        private void showLinkOnLastSlide(final int position) {
            try {
                if (TourDialogFragment.this.getSlideCount() > 0 && !TourUtils.isWelcomeTour(TourDialogFragment.this.tourId)) {
                    if (position + 1 == TourDialogFragment.this.getSlideCount()) {
                        TourDialogFragment.this.moreLinkView.setAlpha(0.0f);
                        TourDialogFragment.this.moreLinkView.setVisibility(View.VISIBLE);
                        TourDialogFragment.this.moreLinkView.animate()
                                .alpha(1.0f)
                                .setDuration(150L);
                    }
                }
            } catch (Exception ex) {
            }
        }

        /**
         * Checks the position against the prebuilt texts, sets the text and sends an accessibility
         * event for the paragraph.
         */
        private void setSlideText(final int position) {
            if (TourDialogFragment.this.paragraphView != null && TourDialogFragment.this.slideTexts != null && position < TourDialogFragment.this.slideTexts.length) {
                TourDialogFragment.this.paragraphView.setText(TourDialogFragment.this.slideTexts[position]);
                TourDialogFragment.this.paragraphView.sendAccessibilityEvent(32768);
            }
        }
    }
}
