package app.onboarding.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.android.volley.Response;
import com.bm.android.customviews.aviso.AvisoView;
import com.bm.android.onboarding.models.OBRespuestaJson;
import com.bm.android.onboarding.models.beans.BeAportarDatosActividadEconomica;
import com.bm.android.onboarding.models.beans.ElementoCNAE;
import com.bm.android.onboarding.models.beans.ElementoCNX;
import com.bm.android.onboarding.views.OBPasosView;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.base.R;
import app.cnae.CnaeTree;
import app.cnae.HintSpinnerAdapter;
import app.cnae.OnboardingUtils;
import app.network.VolleyErrorHandler;
import app.onboarding.viewmodels.EconomicActivityViewModel;

/**
 * Actividad económica del solicitante: situación laboral y profesión, y para quien trabaja la empresa y su
 * actividad (CNAE) en spinners encadenados, que una actividad de riesgo acota; al cambiar un nivel se reinician
 * los niveles que dependen de él. Guardada, el proceso pasa a la verificación de identidad.
 */
public class SpinnerSelectFragment extends BaseOnboardingFragment {

    public static final String TAG = SpinnerSelectFragment.class.getSimpleName();

    /** Posición elegida en el spinner de un solo nivel (-1 si no hay ninguna). */
    int selectedPosition = -1;
    /** Posición elegida en el último spinner encadenado que ha cambiado (-1 si no hay ninguna). */
    int selectedIndex = -1;

    private View rootView;
    private AvisoView avisoView;
    private Spinner situationSpinner, professionSpinner, riskSpinner;
    private final Spinner[] cnaeSpinners = new Spinner[3];
    private final TextView[] cnaeErrors = new TextView[3];
    private final View[] cnaeLayouts = new View[3];
    private EconomicActivityViewModel viewModel;

    private ElementoCNX[] situations = new ElementoCNX[0];
    private ElementoCNX[] professions = new ElementoCNX[0];
    private ElementoCNX[] risks = new ElementoCNX[0];
    private List<ElementoCNAE> activities = new ArrayList<>();
    /** The CNAE tree of the company's activity; the activities offered are those of the risk activity chosen. */
    private List<ElementoCNAE> cnaeTree = new ArrayList<>();
    private final ElementoCNAE[][] cnaeLevels = new ElementoCNAE[3][0];
    private int listsPending;

    public static SpinnerSelectFragment newInstance() {
        return new SpinnerSelectFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.ob_fragment_actividad_economica, container, false);
        ((OBPasosView) rootView.findViewById(R.id.ob_actividad_pasos)).setPaso(2);
        avisoView = rootView.findViewById(R.id.ob_actividad_aviso);
        situationSpinner = rootView.findViewById(R.id.ob_situacion_spinner);
        professionSpinner = rootView.findViewById(R.id.ob_profesion_spinner);
        riskSpinner = rootView.findViewById(R.id.ob_riesgo_spinner);
        int[][] cnaeIds = {{R.id.ob_cnae1_spinner, R.id.ob_cnae1_error, R.id.ob_empresa_layout},
                {R.id.ob_cnae2_spinner, R.id.ob_cnae2_error, R.id.ob_cnae2_layout},
                {R.id.ob_cnae3_spinner, R.id.ob_cnae3_error, R.id.ob_cnae3_layout}};
        for (int i = 0; i < 3; i++) {
            cnaeSpinners[i] = rootView.findViewById(cnaeIds[i][0]);
            cnaeErrors[i] = rootView.findViewById(cnaeIds[i][1]);
            cnaeLayouts[i] = rootView.findViewById(cnaeIds[i][2]);
        }
        situationSpinner.setOnItemSelectedListener(new TwoSpinnerSelectListener(this, situationSpinner, professionSpinner));
        professionSpinner.setOnItemSelectedListener(new PositionSelectListener(this));
        riskSpinner.setOnItemSelectedListener(new SingleSpinnerSelectListener(this));
        cnaeSpinners[0].setOnItemSelectedListener(new ThreeSpinnerSelectListener(this, cnaeSpinners[0], cnaeSpinners[1], cnaeSpinners[2]));
        cnaeSpinners[1].setOnItemSelectedListener(new TwoSpinnerPositionListener(this, cnaeSpinners[1], cnaeSpinners[2]));
        cnaeSpinners[2].setOnItemSelectedListener(new SpinnerPositionResetListener(this));
        rootView.findViewById(R.id.ob_actividad_boton).setOnClickListener(v -> onContinueClicked());
        observeViewModel();
        listsPending = 3;
        showLoading();
        getViewModel().loadPrimaryList(getContext());
        getViewModel().loadList(getContext());
        getViewModel().loadAuxList(getContext());
        return rootView;
    }

    @NonNull
    private EconomicActivityViewModel getViewModel() {
        if (viewModel == null) {
            viewModel = new ViewModelProvider(this).get(EconomicActivityViewModel.class);
        }
        return viewModel;
    }

    private void observeViewModel() {
        getViewModel().getPrimaryListResult().observe(getViewLifecycleOwner(), result -> onListResult(result, 0));
        getViewModel().getListResult().observe(getViewLifecycleOwner(), result -> onListResult(result, 1));
        getViewModel().getAuxListResult().observe(getViewLifecycleOwner(), result -> onListResult(result, 2));
        getViewModel().getSaveResult().observe(getViewLifecycleOwner(), this::onSaveResult);
    }

    /** The employment situations (0), the CNAE tree (1) or the risk activities (2) have arrived. */
    private void onListResult(@Nullable Response<JSONArray> result, int list) {
        if (result == null) return;
        if (--listsPending == 0) hideLoading();
        try {
            if (!result.isSuccess()) throw new JSONException(String.valueOf(result.error));   // shown as a list that did not come
            if (list == 1) {
                cnaeTree = Arrays.asList(CnaeTree.parseCnaeArray(result.result));
                activities = cnaeTree;
                return;
            }
            ElementoCNX[] items = new ElementoCNX[result.result.length()];
            for (int i = 0; i < items.length; i++) {
                items[i] = CnaeTree.parseCnx(result.result.getJSONObject(i));
            }
            if (list == 0) {
                situations = items;
                fillSpinner(situationSpinner, getString(R.string.ob_spinner_hint), items);
            } else {
                risks = items;
                fillSpinner(riskSpinner, getString(R.string.ob_actividad_riesgo_ninguna), items);
            }
        } catch (JSONException e) {
            new VolleyErrorHandler(getContext(), (error, volleyError) -> showError(error)).onErrorResponse(result.error);
        }
    }

    private void fillSpinner(Spinner spinner, String hint, Object[] items) {
        List<String> names = new ArrayList<>();
        names.add(hint);
        for (Object item : items) {
            names.add(item instanceof ElementoCNX ? ((ElementoCNX) item).getDescripcion() : ((ElementoCNAE) item).getDescripcion());
        }
        HintSpinnerAdapter<String> adapter = new HintSpinnerAdapter<>(requireContext(), R.layout.ob_spinner_item1, names);
        adapter.setDropDownLayout(R.layout.ob_spinner_dropdown_item1);
        spinner.setAdapter(adapter);
    }

    /** The spinner, filled with the items, is enabled and shown with the level it belongs to. */
    private void openSpinner(Spinner spinner, View level, Object[] items) {
        fillSpinner(spinner, getString(R.string.ob_spinner_hint), items);
        spinner.setEnabled(true);
        level.setVisibility(View.VISIBLE);
    }

    /** The CNAE levels from this one down are reset; this one offers the items, if any. */
    private void openCnaeLevel(int level, ElementoCNAE[] items) {
        for (int i = level; i < 3; i++) {
            CnaeTree.resetSpinner(requireContext(), cnaeSpinners[i], cnaeErrors[i], cnaeLayouts[i]);
            cnaeLevels[i] = new ElementoCNAE[0];
        }
        cnaeLevels[level] = items;
        if (items.length > 0) {
            openSpinner(cnaeSpinners[level], cnaeLayouts[level], items);
        }
    }

    private ElementoCNAE[] childrenOf(ElementoCNAE[] items, int position) {
        return position > 0 ? items[position - 1].getHijos() : new ElementoCNAE[0];
    }

    /** Risk activity chosen: the company's activities offered are those that take it. */
    void onSingleSpinnerItemSelected(View view, int position) {
        selectedPosition = position;
        if (position > 0) {
            List<ElementoCNAE> copy = new ArrayList<>();
            for (ElementoCNAE element : cnaeTree) {
                copy.add(ElementoCNAE.clonar(element));
            }
            activities = CnaeTree.filterByRiskActivity(String.valueOf(risks[position - 1].getCodigo()), copy);
        } else {
            activities = cnaeTree;
        }
        if (cnaeLayouts[0].getVisibility() == View.VISIBLE) {
            openCnaeLevel(0, activities.toArray(new ElementoCNAE[0]));
        }
    }

    /** Profession chosen. */
    void onPositionItemSelected(View view, int position) {
        selectedPosition = position;
        if (position > 0) {
            OnboardingUtils.updateSpinnerState(requireContext(), professionSpinner, rootView.findViewById(R.id.ob_profesion_error), null);
        }
    }

    /** Activity of the company chosen (the CNAE tree's last level). */
    void onSpinnerPositionSelected(View view, int position) {
        selectedIndex = position;
        if (position > 0) {
            OnboardingUtils.updateSpinnerState(requireContext(), cnaeSpinners[2], cnaeErrors[2], null);
        }
    }

    /** Employment situation chosen: its professions are offered and, for one who works, the company's data asked. */
    void onTwoSpinnerItemSelected(View view, int position, Spinner first, Spinner second) {
        selectedIndex = position;
        professions = position > 0 ? situations[position - 1].getHijos() : new ElementoCNX[0];
        CnaeTree.resetSpinner(requireContext(), second, rootView.findViewById(R.id.ob_profesion_error), rootView.findViewById(R.id.ob_profesion_layout));
        openCnaeLevel(0, professions.length > 0 ? activities.toArray(new ElementoCNAE[0]) : new ElementoCNAE[0]);
        if (professions.length > 0) {
            openSpinner(second, rootView.findViewById(R.id.ob_profesion_layout), professions);
        }
        if (position > 0) {
            OnboardingUtils.updateSpinnerState(requireContext(), first, rootView.findViewById(R.id.ob_situacion_error), null);
        }
    }

    /** Second CNAE level chosen: its activities are offered in the third. */
    void onTwoSpinnerPositionSelected(View view, int position, Spinner first, Spinner second) {
        selectedIndex = position;
        openCnaeLevel(2, childrenOf(cnaeLevels[1], position));
        if (position > 0) {
            OnboardingUtils.updateSpinnerState(requireContext(), first, cnaeErrors[1], null);
        }
    }

    /** First CNAE level chosen: its divisions are offered in the second, the third waits for one. */
    void onThreeSpinnerItemSelected(View view, int position, Spinner first, Spinner second, Spinner third) {
        selectedIndex = position;
        openCnaeLevel(1, childrenOf(cnaeLevels[0], position));
        if (position > 0) {
            OnboardingUtils.updateSpinnerState(requireContext(), first, cnaeErrors[0], null);
        }
    }

    void onThreeSpinnerNothingSelected() {
        selectedIndex = -1;
    }

    private void onContinueClicked() {
        boolean valid = CnaeTree.validateSpinner(requireContext(), situationSpinner, rootView.findViewById(R.id.ob_situacion_error));
        valid &= CnaeTree.validateSpinner(requireContext(), professionSpinner, rootView.findViewById(R.id.ob_profesion_error));
        for (int i = 0; i < 3; i++) {
            valid &= CnaeTree.validateSpinner(requireContext(), cnaeSpinners[i], cnaeErrors[i]);
        }
        if (!valid) return;
        avisoView.hide();
        showLoading();
        BeAportarDatosActividadEconomica bean = new BeAportarDatosActividadEconomica();
        bean.setIdProcess(getProcessId());
        bean.setIdioma(BaseOnboardingFragment.getFlowCode());
        bean.setDni(getDni2());
        bean.setSituacionLaboral(codeOf(situations, situationSpinner));
        bean.setProfesion(codeOf(professions, professionSpinner));
        for (int i = 0; i < 3; i++) {
            String activity = codeOf(cnaeLevels[i], cnaeSpinners[i]);
            if (activity != null) {
                bean.setActividadEconomicaEmpresa(activity);   // the deepest level chosen
            }
        }
        if (bean.getActividadEconomicaEmpresa() != null) {
            String company = ((EditText) rootView.findViewById(R.id.ob_empresa_input)).getText().toString().trim();
            bean.setEmpresa(company.isEmpty() ? null : company);
            bean.setActividadRiesgo(codeOf(risks, riskSpinner));
        }
        bean.setTieneIngresos(((CompoundButton) rootView.findViewById(R.id.ob_ingresos_switch)).isChecked());
        bean.setPrp(((CompoundButton) rootView.findViewById(R.id.ob_prp_switch)).isChecked());
        bean.setResidenciaEEUU(((CompoundButton) rootView.findViewById(R.id.ob_eeuu_switch)).isChecked());
        bean.setFinalidadDomestica(((CompoundButton) rootView.findViewById(R.id.ob_domestica_switch)).isChecked());
        getViewModel().saveEconomicActivity(bean, getContext());
    }

    /** The code of the item chosen in an enabled spinner, or null. */
    private static String codeOf(Object[] items, Spinner spinner) {
        int position = spinner.getSelectedItemPosition();
        if (!spinner.isEnabled() || position < 1 || position > items.length) return null;
        Object item = items[position - 1];
        return String.valueOf(item instanceof ElementoCNX ? ((ElementoCNX) item).getCodigo() : ((ElementoCNAE) item).getCodigo());
    }

    private void onSaveResult(@Nullable Response<Object> result) {
        if (result == null) return;
        if (result.isSuccess()) {
            setLoading(true, true);   // the process is at Paso 002: the wizard goes on to the identity check
        } else {
            new VolleyErrorHandler(getContext(), (error, volleyError) -> showError(error)).onErrorResponse(result.error);
        }
        getViewModel().clearSaveResult();
    }

    private void showError(@Nullable OBRespuestaJson error) {
        hideLoading();
        attachScrollView(rootView.findViewById(R.id.ob_actividad_scroll));
        avisoView.showText(2, OnboardingUtils.buildErrorMessage(error));
    }
}
