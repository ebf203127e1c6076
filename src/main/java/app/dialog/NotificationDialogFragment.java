/*
 * Shows a received notification as a dialog, or runs its action without showing it, while marking
 * the alert as read through PushViewModel. On the first view creation, a notification with an
 * alert id starts a read-mark request, and the observed LiveData event later calls
 * markReadyAndProceed; without an id, that method is called at once. Continue runs the action
 * chosen by getAccion: 1 waits for the mark and opens an authenticated URL, 2 routes inside the
 * app, 3 opens a browser. The four flags coordinate this asynchronous order, survive recreation,
 * and let onResume dismiss when shouldDismiss is set and nothing is pending.
 */
package app.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.android.volley.VolleyError;
import com.bm.android.activities.BaseNotificationActivity;
import com.bm.android.activities.MainActivity;
import com.bm.android.activities.WebViewActivity;
import com.bm.android.models.Notificacion;
import com.kutxabank.android.R;

import app.screens.ActivitiesFragment;
import app.screens.LegalNoticeFragment;
import app.screens.SettingsFragment;
import app.service.SessionStatusService;
import app.session.AppUtils;
import app.session.PreferenceKeys;
import app.session.PreferenceStore;
import app.viewmodel.Event;
import app.viewmodel.PushViewModel;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NotificationDialogFragment extends BaseDialogFragment {
      private static final String TAG = NotificationDialogFragment.class.getSimpleName();

      /**
       * Read from the arguments in onCreate; when null, the dialog dismisses itself on resume.
       */
      private Notificacion notification;
      /**
       * Becomes true once the read mark has finished, or at once when there is no alert id; action
       * 1 waits for it.
       */
      private boolean notificationMarked;
      /**
       * Set when continue is pressed before the mark finished; markReadyAndProceed then runs the
       * action.
       */
      private boolean pendingAction;
      /**
       * A deferred dismiss, applied in onResume, for cases where dismissing right away is not
       * possible or the dialog is never shown.
       */
      private boolean shouldDismiss;
      /**
       * Stops the read-mark request from being sent again when the view or fragment is recreated.
       */
      private boolean markLaunched;
      private void showLegalNotice() {
            if (getActivity() instanceof MainActivity) {
                  String environmentPath = AppUtils.isTestEnvironment() ? "" : "bmweb";
                  String url = "https://" +
                              AppUtils.getDomainName() +
                              "/" +
                              environmentPath +
                              AppUtils.getStringRes(
                                          R.string.url_aviso_legal_informacion_entidad);
                  ((MainActivity) getActivity()).openWebFragmentCommit(url, true, true);
            }
      }

      /**
       * Builds the URL in the same way as showLegalNotice, using the cookie-policy path.
       */
      private void showCookiesPolicy() {
            if (getActivity() instanceof MainActivity) {
                  String environmentPath = AppUtils.isTestEnvironment() ? "" : "bmweb";
                  String url = "https://" +
                              AppUtils.getDomainName() +
                              "/" +
                              environmentPath +
                              AppUtils.getStringRes(
                                          R.string.url_aviso_legal_politica_cookies);
                  ((MainActivity) getActivity()).openWebFragmentCommit(url, true, true);
            }
      }

      /**
       * In MainActivity, the notification URL is a keyword naming a destination, and unknown
       * keywords do nothing. On any other host, MainActivity is started with action 501 and the
       * keyword, and the current activity is finished.
       */
      private void performUrlAction() {
            if (getActivity() instanceof MainActivity) {
                  switch (notification.getUrl()) {
                        case "ajustes":
                              ((MainActivity) getActivity()).navigateToFragment(new SettingsFragment());
                              break;

                        case "actividades":
                              ((MainActivity) getActivity()).addFragment(new ActivitiesFragment());
                              break;

                        case "oficinas":
                              ((MainActivity) getActivity()).openOffices();
                              break;

                        case "avisolegal":
                              ((MainActivity) getActivity()).navigateToFragment(new LegalNoticeFragment());
                              break;

                        case "cookies":
                              showCookiesPolicy();
                              break;

                        case "advertencialegal":
                              if (getActivity() instanceof BaseNotificationActivity) {
                                    AppUtils.openUrlInBrowser(getActivity(),
                                                getString(R.string.url_aviso_legal_advertencia_portales));
                              }
                              break;

                        case "copyright":
                              showLegalNotice();
                              break;
                  }

            } else {
                  // Failures starting the activity are swallowed; the caller still dismisses the
                  // dialog.
                  try {
                        Intent i = new Intent(getContext(), MainActivity.class);
                        Bundle b = new Bundle();
                        b.putInt("action", 501);
                        b.putString("url", notification.getUrl());
                        i.putExtras(b);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        if (getActivity() != null)
                              getActivity().finish();
                  } catch (Exception ignored) {
                  }
            }
      }

      /**
       * Returns true when the action ran now. Returns false when the mark is still outstanding:
       * the action is then queued through pendingAction and a progress bar is shown until
       * openAuthenticatedUrl hides it.
       */
      private boolean requestLogin() {
            if (notificationMarked) {
                  openAuthenticatedUrl();
                  return true;
            } else {
                  pendingAction = true;
                  AppUtils.showProgressBar(getActivity());
            }
            return false;
      }

      /**
       * With action 0, only the positive button stays and reads as close; any other action reveals
       * the negative button as well.
       */
      private void bindNotificationContent() {
            if (getDialog() != null)
                  getDialog().setCanceledOnTouchOutside(false);

            titleView.setText(notification.getTitulo());
            bodyView.setText(notification.getCuerpo());

            positiveButton.setText(R.string.general_continuar);
            negativeButton.setText(R.string.general_ahora_no);

            if (notification.getAccion() != 0) {
                  showButtons();
            } else {
                  positiveButton.setText(R.string.general_cerrar);
            }

            //evitar cerrar al hacer clicks seguidos
            positiveButton.setOnClickListener(null);
            negativeButton.setOnClickListener(null);

            //establecer listeners trackea
            rootView.postDelayed(this::setupButtonListeners, 300);
      }

      /**
       * Static and given the activity explicitly, so it can run from an asynchronous callback
       * through a weak reference. It relaunches MainActivity with action 500, the URL and the
       * stored registered-user flag (false when absent), then finishes the given activity.
       */
      private static void openInWebView(WebViewActivity activity, String url) {
            if (activity == null)
                  return;

            try {
                  Intent i = new Intent(activity, MainActivity.class);
                  Bundle b = new Bundle();
                  b.putInt("action", 500);
                  b.putBoolean("usuario_actual_es_el_registrado",
                              PreferenceStore.get(PreferenceKeys.userRegisteredFlag,
                                          Boolean.FALSE).booleanValue());
                  b.putString("url", url);
                  i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                  i.putExtras(b);
                  activity.startActivity(i);
                  activity.finish();
            } catch (Exception ignored) {
            }
      }

      private void onContinueClick(View v) {
            AppUtils.trackAnalytics(getString(R.string.categoria_notificacion),
                        getString(R.string.accion_evento_click),
                        getString(R.string.label_notificacion_ok),
                        getString(R.string.screen_notificacion));

            // False only for action 1 before the mark finished. Hiding keeps the fragment and its
            // LiveData observer alive; dismissing would remove the fragment, and the queued action
            // would never run.
            boolean requesting = executeNotificationAction();

            if (!requesting) {
                  // login pending: hide until the action runs
                  if (getDialog() != null)
                        getDialog().hide();
            } else {
                  dismiss();
            }
      }

      private void onCancelClick(View v) {
            AppUtils.trackAnalytics(getString(R.string.categoria_notificacion),
                        getString(R.string.accion_evento_click),
                        getString(R.string.label_notificacion_cancelar),
                        getString(R.string.screen_notificacion));
            dismiss();
      }

      private void setupButtonListeners() {
            if (rootView != null) {
                  positiveButton.setOnClickListener(this::onContinueClick);
                  negativeButton.setOnClickListener(this::onCancelClick);
            }
      }

      /**
       * The event's content is consumed but not checked, so any non-null event, even one already
       * handled, moves on to markReadyAndProceed.
       */
      private void onStatusChanged(Event event) {
            if (event != null) {
                  event.getContentIfNotHandled();
                  markReadyAndProceed();
            }
      }

      /**
       * Runs after the session check succeeds. A URL containing a space is URL-decoded as UTF-8
       * and its spaces become '+'; for example "a b%20c" decodes to "a b c" and is loaded as
       * "a+b+c". On a decoding failure, the original URL is kept.
       */
      private void loadUrlAfterCheck(WeakReference<WebViewActivity> activityRef, Void result) {
            String url = notification.getUrl();
            if (url.contains(" ")) {
                  try {
                        url = URLDecoder.decode(url,
                                    "UTF-8").replace(" ", "+");
                  } catch (UnsupportedEncodingException ex) {
                  }
            }

            // The activity may have been destroyed while the check was running, so the weak
            // reference is tested before loading.
            if (activityRef.get() != null)
                  activityRef.get().loadUrl(url);
      }

      /**
       * When the session check fails, the raw URL is reopened through MainActivity instead of in
       * place.
       */
      private void fallbackToWebView(WeakReference<WebViewActivity> activityRef, VolleyError error) {
            if (activityRef.get() != null)
                  openInWebView(activityRef.get(), notification.getUrl());
      }

      /**
       * Returns true, meaning the caller may dismiss, in every case except action 1 before the
       * mark finished. With no activity, or an unknown action, nothing runs and it returns true.
       */
      private boolean executeNotificationAction() {
            if (getActivity() == null)
                  return true;

            switch (notification.getAccion()) {
                  case 1:
                        return requestLogin();

                  case 2:
                        performUrlAction();
                        return true;

                  case 3:
                        if (getActivity() instanceof BaseNotificationActivity) {
                              AppUtils.openUrlInBrowser(getActivity(), notification.getUrl());
                        }
                        return true;

                  default:
                        break;
            }
            return true;
      }

      /**
       * Hides the progress bar that requestLogin showed.
       */
      private void openAuthenticatedUrl() {
            AppUtils.hideProgressBar(getActivity());

            if (getActivity() instanceof WebViewActivity) {
                  Pattern pattern = Pattern.compile(getString(R.string.web_patron_desconectar_inactividad));

                  String currentUrl = ((WebViewActivity) getActivity()).getCurrentUrl();

                  boolean areWeInTheLastPage = false;

                  if (currentUrl != null) {
                        Matcher matcher = pattern.matcher(currentUrl);

                        // A full match against the configured inactivity-logout pattern means the
                        // web view sits on that page, so the URL is reopened through MainActivity
                        // instead of in place.
                        if (matcher.matches()) {
                              areWeInTheLastPage = true;
                        }
                  }

                  // For a registered user the session is checked first. On success the URL loads
                  // in the current web view; on error it falls back to openInWebView.
                  if (!areWeInTheLastPage && ((WebViewActivity) getActivity()).isUserRegistered()) {
                        WeakReference<WebViewActivity> activityRef = new WeakReference<>((WebViewActivity) getActivity());
                        SessionStatusService.getInstance().checkActiveSession(
                                    result -> loadUrlAfterCheck(activityRef, result),
                                    error -> fallbackToWebView(activityRef, error)
                        );
                  } else {
                        openInWebView((WebViewActivity) getActivity(), notification.getUrl());
                  }
            } else if (getActivity() instanceof MainActivity) {
                  ((MainActivity) getActivity()).openLoginFlow(notification.getUrl(), true);
            }
      }

      /**
       * With nothing pending, this only records that marking is done. With a pending action,
       * marking is already true here, so action 1 now goes straight to openAuthenticatedUrl.
       * Dismissing after saved state throws IllegalStateException; the dismiss is then deferred to
       * onResume by setting shouldDismiss and clearing pendingAction.
       */
      public void markReadyAndProceed() {
            notificationMarked = true;
            if (pendingAction) {
                  executeNotificationAction();
                  try {
                        dismiss();
                  } catch (IllegalStateException ise) {
                        shouldDismiss = true;
                        pendingAction = false;
                  }
            }
      }

      @Override
      public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            new StringBuilder().append("onCreate: ").append(this);
            if (getArguments() != null && getArguments().containsKey(
                        "extras_notificacion_data")) {
                  notification = getArguments().getParcelable(
                              "extras_notificacion_data");
            } else {
                  notification = null;
            }

            // Each flag falls back to its current value when its key is missing.
            if (savedInstanceState != null) {
                  notificationMarked = savedInstanceState.getBoolean(
                              "mNotifiacion_marcada",
                              notificationMarked);
                  shouldDismiss = savedInstanceState.getBoolean("mNotifiacion_dismiss",
                              shouldDismiss);
                  pendingAction = savedInstanceState.getBoolean(
                              "mNotifiacion_realizar",
                              pendingAction);
                  markLaunched = savedInstanceState.getBoolean("st_marcar_lanzado",
                              markLaunched);
            }
      }

      @Override
      public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);

            // Scoped to this fragment, so the view model and any read mark in progress survive
            // configuration changes. The observer is tied to the view lifecycle and is attached
            // again with each new view.
            PushViewModel pushSettingsViewModel = new ViewModelProvider(this).get(PushViewModel.class);

            pushSettingsViewModel.getDeactivatePrivateLiveData()
                        .observe(getViewLifecycleOwner(), this::onStatusChanged);

            // These checks stop the read-mark request and the show analytics event from repeating
            // on later view creations or restores.
            if (!notificationMarked && !markLaunched) {
                  if (notification != null && notification.getIdAlerta() != null && !"".equals(
                              notification.getIdAlerta())) {
                        new StringBuilder().append(" NOTIFICACION MARCANDO ALERTA COMO LEIDA: ").append(
                                    notification.getIdAlerta());
                        markLaunched = true;
                        pushSettingsViewModel.changePushSetting(notification.getIdAlerta());
                  } else markReadyAndProceed();

                  AppUtils.trackAnalytics(
                              getString(R.string.categoria_notificacion),
                              getString(R.string.accion_evento_mostrar),
                              getString(R.string.label_notificacion_mostrar),
                              getString(R.string.screen_notificacion));
            }

            // A notification that asks not to show the lightbox runs its action at once with the
            // view hidden. onResume then dismisses, unless action 1 queued itself; in that case
            // markReadyAndProceed dismisses later.
            if (notification == null) {
                  shouldDismiss = true;
            } else if (notification.noMostrarLightbox()) {
                  try {
                        rootView.setVisibility(View.GONE);
                  } catch (Exception ignored) {
                  }
                  executeNotificationAction();
                  shouldDismiss = true;
            } else {
                  bindNotificationContent();
            }

            return rootView;
      }

      @Override
      public void onResume() {
            super.onResume();
            // A pending action holds the dismiss back, so the fragment stays alive until the
            // read-mark event arrives.
            if (shouldDismiss && !pendingAction)
                  dismiss();
      }

      @Override
      public void onSaveInstanceState(@NonNull Bundle outState) {
            super.onSaveInstanceState(outState);

            // These keys must match the ones onCreate reads.
            outState.putBoolean("mNotifiacion_marcada", notificationMarked);
            outState.putBoolean("mNotifiacion_dismiss", shouldDismiss);
            outState.putBoolean("mNotifiacion_realizar", pendingAction);
            outState.putBoolean("st_marcar_lanzado", markLaunched);
      }
}
