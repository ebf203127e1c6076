/*
 * Keeps tour state in the preference store and decides whether a tour should be shown. saveTour
 * caches a fetched tour as JSON with an expiry day, and getPendingTour reads it back only while
 * that day has not passed and the tour is valid and not the last one seen. The welcome tour is
 * built from string resources, slide colours can be expanded to full hex, and trackSlide reports
 * slide views to the application's analytics. Check dates are kept as day strings, so
 * isCheckNeeded is true once per calendar day until saveCheckDate runs.
 */
package tour;

import android.os.Bundle;
import android.text.format.DateFormat;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import app.session.AppUtils;
import app.session.PreferenceKeys;
import app.session.PreferenceStore;

import com.bm.android.MainApplication;
import com.bm.android.models.beans.BsTour;
import com.bm.android.models.tour.TourSlide;
import com.bm.android.models.tour.TourViewModel;
import com.google.gson.Gson;
import com.kutxabank.android.R;

import java.util.Calendar;
import java.util.Date;

public final class TourUtils {
    /**
     * Removes the cached tour, its expiry, the last seen tour id and the last check date, and
     * empties the TourViewModel when an owner is given. Unlike clearPendingTour, it also resets
     * the seen and checked state.
     */
    public static void clearTourData(ViewModelStoreOwner vsto) {
        //Borrado completo
        PreferenceStore.remove(PreferenceKeys.lastToursCheck);
        PreferenceStore.remove(PreferenceKeys.lastTourId);
        PreferenceStore.remove(PreferenceKeys.cachedTour);
        PreferenceStore.remove(PreferenceKeys.cachedTourExpiry);

        if (vsto != null) {
            new ViewModelProvider(vsto).get(TourViewModel.class).vaciarTour();
        }
    }

    /**
     * Uses the device's local time zone. With AM_PM set to AM, HOUR 0 is midnight of today, and
     * then one day is added. Example: called at 14:30 on the 3rd, it returns the epoch
     * milliseconds of 00:00 on the 4th.
     */
    public static Long nextDayMidnight() {
        // Recuperamos la medianoche del día siguiente
        Calendar caducidadTour = Calendar.getInstance();
        caducidadTour.set(Calendar.AM_PM, Calendar.AM);
        caducidadTour.set(Calendar.HOUR, 0);
        caducidadTour.set(Calendar.MINUTE, 0);
        caducidadTour.set(Calendar.SECOND, 0);
        caducidadTour.set(Calendar.MILLISECOND, 0);
        caducidadTour.add(Calendar.DAY_OF_MONTH, 1);

        return caducidadTour.getTime().getTime();
    }

    /**
     * Expands a shorthand colour of up to four characters by doubling each of its three digits, so
     * "#abc" becomes "#aabbcc"; longer strings pass unchanged. A shorter string throws inside
     * charAt and yields null, as does null input.
     */
    private static String normalizeColor(String hexColor) {
        try {
            if (hexColor != null) {
                String color = hexColor;
                if (color.length() <= 4) {
                    color = "#" + color.charAt(1) + color.charAt(1) + color.charAt(2) +
                            color.charAt(2) + color.charAt(3) + color.charAt(3);
                }
                return color;
            }
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Normalizes both colours of every slide in place and returns the same array; the array must
     * not be null.
     */
    public static TourSlide[] normalizeSlideColors(TourSlide[] slides) {
        // Normalizar los colores de los Slides a hexadecimales completos
        for (TourSlide slide : slides) {
            slide.setColorBotones(normalizeColor(slide.getColorBotones()));
            slide.setColorFondo(normalizeColor(slide.getColorFondo()));
        }
        return slides;
    }

    /**
     * The slide count comes from a string resource parsed as an integer, and each slide i reads
     * resources named tour_<i>_...; a count that does not parse throws to the caller.
     */
    private static TourSlide[] createSlidesFromResources() {
        final int numSlides = Integer.parseInt(AppUtils.getStringRes(R.string.tour_bienvenida_numero_slides));
        TourSlide[] slides = new TourSlide[numSlides];
        for (int i = 0; i < numSlides; ++i) {
            final String TAG = TourUtils.class.getSimpleName();
            final StringBuilder sb = new StringBuilder();
            sb.append("Creando Slide ");
            sb.append(i);
            TourSlide slide = new TourSlide();
            slide.setColorFondo(AppUtils.getStringByName("tour_" + i + "_color_fondo"));
            slide.setColorBotones(AppUtils.getStringByName("tour_" + i + "_color_botones"));
            slide.setTitulo(AppUtils.getStringByName("tour_" + i + "_titulo"));
            slide.setTexto(AppUtils.getStringByName("tour_" + i + "_texto"));
            slide.setTextoAlternativoImgagen(AppUtils.getStringByName("tour_" + i + "_desc_imagen"));
            slide.setUrlImagen(AppUtils.getStringByName("tour_" + i + "_imagen"));
            slide.setNombre(AppUtils.getStringByName("tour_" + i + "_nombre_slide"));
            slides[i] = slide;
        }
        return slides;
    }

    /**
     * The welcome tour is the one whose id is tour_bienvenida, as set by createWelcomeTour.
     */
    static boolean isWelcomeTour(final String tourId) {
        return "tour_bienvenida".equals(tourId);
    }

    /**
     * Only the single most recent seen id is stored, so a tour counts as new whenever it differs
     * from that one id.
     */
    public static boolean isNewTour(final String tourId) {
        String lastTourSeen = PreferenceStore.getString(PreferenceKeys.lastTourId);
        return lastTourSeen == null || !lastTourSeen.equals(tourId);
    }

    /**
     * A tour is shown only if it has an id, at least one slide, and an id that differs from the
     * last one seen.
     */
    public static boolean shouldShowTour(BsTour bsTour) {
        /// Si el Tour no es válido, no mostrarlo.
        if (bsTour == null || bsTour.getIdentificador() == null || bsTour.getDiapositivas() == null || bsTour.getDiapositivas().length <= 0) {
            return false;
        }
        /// Si este Tour ya se ha visto, no mostrarlo de nuevo
        if (!TourUtils.isNewTour(bsTour.getIdentificador())) {
            return false;
        }

        return true;
    }

    /**
     * Returns null when no expiry is stored (default 0), when the expiry day has passed, when the
     * stored tour fails shouldShowTour, or when any step throws.
     */
    public static BsTour getPendingTour() {
        // Inicializamos el Tour a null
        BsTour tour = null;
        try {
            // Comprobamos si hay un tour guardado que no haya caducado
            Long pendingTourExpiracy = PreferenceStore.get(PreferenceKeys.cachedTourExpiry, 0L);
            if (pendingTourExpiracy > 0L && isTourValid(pendingTourExpiracy)) {
                String jsonTour = PreferenceStore.getString(PreferenceKeys.cachedTour);
                Gson gson = new Gson();
                tour = gson.fromJson(jsonTour, BsTour.class);
                if (!shouldShowTour(tour)) {
                    tour = null;
                }
            } else {
                final String TAG = TourUtils.class.getSimpleName();
                final StringBuilder sb = new StringBuilder();
                sb.append("No hay tour o ha caducado, fechaFIn: ");
                sb.append(pendingTourExpiracy);
            }
        } catch (Exception e) {
        }
        return tour;
    }

    /**
     * Stores the expiry before the JSON; a tour without an end date expires at the next local
     * midnight. The tour must be non-null.
     */
    public static void saveTour(BsTour tour) {
        // Guardar la caducidad del Tour (o la medianoche del día siguiente si no la tiene)
        if (tour.getFechaFin() != null) {
            PreferenceStore.put(PreferenceKeys.cachedTourExpiry, tour.getFechaFin());
        } else {
            Long caducidad = nextDayMidnight();
            PreferenceStore.put(PreferenceKeys.cachedTourExpiry, caducidad);
        }
        // Guardar el tour que se va a mostrar
        Gson parser = new Gson();
        String tourString = parser.toJson(tour);
        PreferenceStore.put(PreferenceKeys.cachedTour, tourString);
    }

    public static void saveSeenTourId(String tourId) {
        PreferenceStore.put(PreferenceKeys.lastTourId, tourId);
    }

    /**
     * Stores today's date as dd/MM/yyyy, the same format checkedToday compares against.
     */
    public static void saveCheckDate() {
        try {
            // Obtener el día de hoy
            final Calendar today = Calendar.getInstance();
            String formattedDate = DateFormat.format("dd/MM/yyyy", today).toString();
            PreferenceStore.put(PreferenceKeys.lastToursCheck, formattedDate);
        } catch (Exception e) {
        }
    }

    /**
     * Any failure while building the slides, such as an unparsable slide count, returns null
     * instead of a tour.
     */
    public static BsTour createWelcomeTour() {
        try {
            BsTour tour = new BsTour();
            tour.setIdentificador("tour_bienvenida");
            tour.setNombre("Bienvenida");
            TourSlide[] slides = createSlidesFromResources();
            tour.setDiapositivas(slides);
            return tour;
        } catch (Exception e) {
            return null;
        }
    }

    public static void markWelcomeTourShown() {
        PreferenceStore.put(PreferenceKeys.welcomeTourShown, Boolean.TRUE);
    }

    /**
     * True on the first call of each calendar day until saveCheckDate stores today; false when
     * reading the date fails.
     */
    public static boolean isCheckNeeded() {
        return !checkedToday();
    }

    /**
     * Logs one TOUR event when the analytics instance exists, with Category and Screen both set to
     * the welcome or news value and Slide_tour set to "name > slide". Example: a null name, id "x"
     * and slide "s" give "Tour x > s".
     */
    static void trackSlide(String tourId, String tourName, String slideName) {
        boolean isBienvenida = (tourId != null && tourId.equals("tour_bienvenida"));
        if (MainApplication.getAnalytics() != null) {
            Bundle paramsA = new Bundle();
            final String PARAM_TOUR_BIENVENIDA = "TOUR_BIENVENIDA";
            final String PARAM_TOUR_NOVEDADES = "TOUR_NOVEDADES";
            if (isBienvenida) {
                paramsA.putString("Category", PARAM_TOUR_BIENVENIDA);
            } else {
                paramsA.putString("Category", PARAM_TOUR_NOVEDADES);
            }
            if (isBienvenida) {
                paramsA.putString("Screen", PARAM_TOUR_BIENVENIDA);
            } else {
                paramsA.putString("Screen", PARAM_TOUR_NOVEDADES);
            }

            String slideTrackValue;
            if (tourName == null) {
                slideTrackValue = "Tour " + tourId + " > " + slideName;
            } else {
                slideTrackValue = tourName + " > " + slideName;
            }
            paramsA.putString("Slide_tour", slideTrackValue);
            MainApplication.getAnalytics().logEvent("TOUR", paramsA);
            final String LOG_TAG = TourUtils.class.getSimpleName();
            final StringBuilder sb = new StringBuilder();
            sb.append("Regitrando Tour Analytics-> ");
            sb.append(slideTrackValue);
        }
    }

    /**
     * Compares the stored day string with today's. Any exception counts as already checked, so no
     * check is requested.
     */
    private static boolean checkedToday() {
        boolean checkedToday;
        try {
            // Obtener la Fecha guardada
            String fechaUltimaComprobacion = PreferenceStore.get(PreferenceKeys.lastToursCheck, null);

            // Obtener el día de hoy
            Calendar today = Calendar.getInstance();
            String fechaHoy = DateFormat.format("dd/MM/yyyy", today).toString();

            // Comprobar si la fecha guardada es la de hoy
            checkedToday = (fechaUltimaComprobacion != null && fechaUltimaComprobacion.equals(fechaHoy));
            final String TAG = TourUtils.class.getSimpleName();
            final StringBuilder sb = new StringBuilder();
            sb.append("FechaUltimaComprobacion(");
            sb.append(fechaUltimaComprobacion);
            sb.append(") -> toursComprobadosHoy? ");
            sb.append(checkedToday);
        } catch (Exception e) {
            checkedToday = true;
        }
        return checkedToday;
    }

    /**
     * Compares only the year, month and day in local time, so an expiry stays valid through the
     * whole of its own day. Example: an expiry at 09:00 on the 15th is valid until the 15th ends
     * and invalid from the 16th.
     */
    private static boolean isTourValid(Long expirationLong) {
        try {
            boolean esValido = false;

            // Obtener el día y la hora actuales
            Date horaServidor = new Date(System.currentTimeMillis());
            final Calendar calHoy = Calendar.getInstance();
            calHoy.setTime(horaServidor);

            // Obtener el día de caducidad del Tour
            // y comprobar que no es anterior al día actual
            Date fechaLimite = new Date(expirationLong);
            final Calendar calFechaFin = Calendar.getInstance();
            calFechaFin.setTime(fechaLimite);
            final int anoFin = calFechaFin.get(Calendar.YEAR);
            final int mesFin = calFechaFin.get(Calendar.MONTH);
            final int diaFin = calFechaFin.get(Calendar.DAY_OF_MONTH);

            // Reuses the calendar for the current date after the expiry's fields have been copied
            // out.
            calFechaFin.setTime(horaServidor);
            if (anoFin > calFechaFin.get(Calendar.YEAR)) {
                esValido = true;
            } else if (anoFin == calFechaFin.get(Calendar.YEAR)) {
                if (mesFin > calFechaFin.get(Calendar.MONTH)) {
                    esValido = true;
                } else if (anoFin == calFechaFin.get(Calendar.YEAR) && mesFin == calFechaFin.get(Calendar.MONTH)) {
                    if (diaFin >= calFechaFin.get(Calendar.DATE)) {
                        esValido = true;
                    }
                }
            }
            return esValido;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Removes only the cached tour and its expiry, leaving the seen id and the check date; a null
     * owner skips emptying the view model.
     */
    public static void clearPendingTour(ViewModelStoreOwner vso) {
        PreferenceStore.remove(PreferenceKeys.cachedTour);
        PreferenceStore.remove(PreferenceKeys.cachedTourExpiry);
        if (vso != null) {
            new ViewModelProvider(vso).get(TourViewModel.class).vaciarTour();
        }
    }
}
