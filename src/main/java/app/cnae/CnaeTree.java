/*
 * Turns a JSON tree of economic-activity codes into nested ElementoCNAE or ElementoCNX beans,
 * prunes a CNAE tree down to leaves listing a given risk activity, and resets or validates the
 * Android spinners a form picks these codes with. Parsing recurses: each object parser reads
 * "descripcion", "codigo" and "hijos", and hands the children array back to the matching array
 * parser. Any JSON error is rethrown unchecked by sneakyThrow, so an array parser stops at the
 * first bad entry. The spinner helpers both report their state through
 * OnboardingUtils.updateSpinnerState.
 */
package app.cnae;

import android.content.Context;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.bm.android.onboarding.models.beans.ElementoCNAE;
import com.bm.android.onboarding.models.beans.ElementoCNX;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.base.StringIds;

public final class CnaeTree {
    // Keeps the leaves that list the given risk activity; branches left without children are dropped.
    public static List<ElementoCNAE> filterByRiskActivity(String riskActivity, List<ElementoCNAE> elements) {
        // Any exception here, for instance a leaf with no risk activity list, yields an empty list
        // for this whole level.
        try {
            List<ElementoCNAE> elementsCopy = new ArrayList<>(elements);
            List<ElementoCNAE> toRemove = new ArrayList<>();

            for (int n = 0; n < elements.size(); n++) {
                ElementoCNAE element = elements.get(n);
                ElementoCNAE[] children = element.getHijos();

                if (children != null && children.length > 0) {
                    List<ElementoCNAE> childrenFiltered = filterByRiskActivity(riskActivity, new ArrayList<>(Arrays.asList(children)));
                    if (!childrenFiltered.isEmpty()) {
                        // This replaces the children on the caller's own element objects; only the
                        // outer list is copied.
                        element.setHijos(childrenFiltered.toArray(new ElementoCNAE[childrenFiltered.size()]));
                    } else {
                        toRemove.add(element);
                    }
                } else {
                    if (!element.getActividadesRiesgo().contains(riskActivity)) {
                        toRemove.add(element);
                    }
                }
            }

            for (ElementoCNAE elementToRemove : toRemove) {
                // Removal uses equals on the element, working on the copy so the loop over the
                // input list is never disturbed.
                elementsCopy.remove(elementToRemove);
            }

            return elementsCopy;
        } catch (Exception ex) {
            ex.printStackTrace();
            return new ArrayList<>();
        }
    }

    public static ElementoCNAE parseCnae(JSONObject obj) {
        try {
            ElementoCNAE cnaes = new ElementoCNAE();
            cnaes.setDescripcion(obj.getString("descripcion"));
            // The code arrives as a JSON string, such as "0111", and is stored as the integer 111.
            cnaes.setCodigo(Integer.parseInt(obj.getString("codigo")));
            // "hijos" must be present, even as an empty array; its absence throws.
            cnaes.setHijos(parseCnaeArray(obj.getJSONArray("hijos")));
            cnaes.setActividadesRiesgo(parseRiskActivities(obj));
            return cnaes;
        } catch (Throwable AT) {
            throw sneakyThrow(AT);
        }
    }

    public static ElementoCNX parseCnx(JSONObject obj) {
        try {
            ElementoCNX cnx = new ElementoCNX();
            cnx.setDescripcion(obj.getString("descripcion"));
            cnx.setCodigo(Integer.parseInt(obj.getString("codigo")));
            cnx.setHijos(parseCnxArray(obj.getJSONArray("hijos")));
            return cnx;
        } catch (Throwable AT) {
            throw sneakyThrow(AT);
        }
    }

    public static List<String> parseRiskActivities(JSONObject obj) {
        try {
            // A missing or malformed "actividadesRiesgo" key is logged and gives an empty list,
            // not a failure.
            JSONArray jsonArray = obj.getJSONArray("actividadesRiesgo");
            List<String> riskActivities = new ArrayList<>();

            for (int n = 0; n < jsonArray.length(); n++) {
                riskActivities.add(jsonArray.getString(n));
            }

            return riskActivities;
        } catch (Exception ex) {
            ex.printStackTrace();
            return new ArrayList<>();
        }
    }

    public static ElementoCNAE[] parseCnaeArray(JSONArray array) {
        ElementoCNAE[] cnaes = new ElementoCNAE[array.length()];

        try {
            for (int n = 0; n < array.length(); n++) {
                // Each entry is turned into text and reparsed, so every entry must itself be a
                // JSON object; with three entries and a bad second one the result is [first, null,
                // null].
                cnaes[n] = parseCnae(new JSONObject(String.valueOf(array.get(n))));
            }
        } catch (Exception ignored) {
            // Entries after a parse failure stay null
        }

        return cnaes;
    }

    private static ElementoCNX[] parseCnxArray(JSONArray array) {
        ElementoCNX[] cnx = new ElementoCNX[array.length()];

        try {
            for (int n = 0; n < array.length(); n++) {
                cnx[n] = parseCnx(new JSONObject(String.valueOf(array.get(n))));
            }
        } catch (Exception ignored) {
            // Entries after a parse failure stay null
        }

        return cnx;
    }

    public static void resetSpinner(Context context, Spinner spinner, TextView errorView, View hiddenView) {
        // Position 0 is treated as the unselected state; the error is cleared by passing a null
        // message.
        spinner.setSelection(0);
        OnboardingUtils.updateSpinnerState(context, spinner, errorView, null);
        hiddenView.setVisibility(View.GONE);
        spinner.setEnabled(false);
        errorView.setVisibility(View.GONE);
    }

    public static boolean validateSpinner(Context context, Spinner spinner, TextView errorView) {
        // A spinner passes when something past position 0 is picked, or when it is hidden or
        // disabled; position 0 on a visible, enabled spinner fails and shows the selection error.
        if (spinner.getSelectedItemPosition() > 0 || spinner.getVisibility() != View.VISIBLE || !spinner.isEnabled()) {
            OnboardingUtils.updateSpinnerState(context, spinner, errorView, null);
            return true;
        } else {
            if (spinner.isEnabled()) {
                OnboardingUtils.updateSpinnerState(context, spinner, errorView, context.getString(StringIds.spinnerSelectionError));
            }

            return false;
        }
    }

    // Rethrows the original throwable, checked or not, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
