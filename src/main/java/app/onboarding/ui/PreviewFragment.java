package app.onboarding.ui;

/**
 * Pantalla de vista previa del asistente de alta (se identifica en la analítica de pantallas).
 */
public class PreviewFragment extends BaseOnboardingFragment {
}
