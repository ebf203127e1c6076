/*
 * Base activity for onboarding screens. onCreate builds a BAM presenter and stores it in the
 * shared OnboardingSession.obBAM, where the cancel dialog's buttons and CancelDialogListener
 * record their click events. onCreate also creates one progress dialog, which showProgress and
 * dismissProgress then reuse. For this reason, onCreate must run before any of these event calls,
 * or their `!!` throws.
 */
package com.zenmeto.onboarding

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.ProgressDialog
import android.os.Bundle
import android.text.SpannableString
import android.util.Log
import android.view.Gravity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import app.events.ButtonCode
import app.events.FlowEvent
import app.model.ButtonStrings
import app.model.DialogStrings
import app.resources2.ThemeStyles
import app.view.OnboardingView
import com.zenmeto.onboarding.bam2.interactor.BamInteractor
import com.zenmeto.onboarding.bam2.presenter.Bam2Presenter

open class OnboardingActivity3: OnboardingActivity2(), OnboardingView {
    /**
     * obCore points to the OnboardingSession object itself, so the assignment in onCreate sets the
     * same obBAM that other code reads through OnboardingSession.
     */
    var obCore = OnboardingSession
    private var progressDialog: ProgressDialog? = null
    private var transaction: FragmentTransaction? = null

    override fun dismissProgress() {
        // The cancel is posted to the UI thread, so this method can be called from any thread. A
        // failure while cancelling is only logged.
        runOnUiThread {
            if (progressDialog != null && progressDialog!!.isShowing) {
                try {
                    progressDialog!!.cancel()
                } catch (e: Exception) {
                    Log.e("obsdk", "excepcion progress: $e")
                }

            }
        }
    }

    override fun hideBar() {
        if (actionBar != null) actionBar!!.hide()
        if (supportActionBar != null) supportActionBar!!.hide()
    }

    @SuppressLint("WrongConstant")
    fun loadFragment(fragment: Fragment?, layoutID: Int) {
        // A null fragment is ignored and no transaction is started.
        if (fragment == null) return

        // Each call begins a new transaction, and the field keeps only the most recent one.
        transaction = supportFragmentManager.beginTransaction()
        transaction!!.replace(layoutID, fragment)
        transaction!!.commit()
    }

    /**
     * super is never called, so the default back navigation does not run here.
     */
    override fun onBackPressed() {
        if(OnboardingConfig.navigationBarBackButtonShow)
            showCancelProcessDialog()

        this.dobLog?.debug(TAG, "back()")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bamInteractor =
            BamInteractor(
                environment,
                OnboardingSession.bamClientId,
                OnboardingConfig.bearer

            )
        obCore.obBAM = Bam2Presenter.getInstance(this, bamInteractor)
        // The dialog is created once per activity instance and reused for every showProgress call.
        progressDialog = ProgressDialog(this, ThemeStyles.AppTheme_Onboarding_AlertDialog)
        progressDialog!!.window?.setGravity(Gravity.CENTER);
        hideBar()
    }

    override fun onResume() {
        super.onResume()
    }


    /**
     * Muestra el diálogo con las opciones disponibles para abandonar la identificación.
     */
    override fun showCancelProcessdialog() {
        // Opening the dialog records BACK_BUTTON. Pressing a button then records a second event,
        // either DIALOGUE_OK or DIALOGUE_CANCEL.
        OnboardingSession.obBAM!!.addEvent(
            FlowEvent.BUTTON_CLICK,
            ButtonCode.BACK_BUTTON.type(),
            false)
        val title = SpannableString(DialogStrings.title.text)
        val description = SpannableString(DialogStrings.description.text)
        val dialog = AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(description)
            .setPositiveButton(
                ButtonStrings.yes.text
            ) { _, _ ->
                OnboardingSession.obBAM!!.addEvent(
                    FlowEvent.BUTTON_CLICK,
                    ButtonCode.BACK_BUTTON_DIALOGUE_OK.type(),
                    false
                )
                dobLog?.debug(TAG, "Se ha cancelado el proceso")
                onClickBack()
            }
            .setNegativeButton(
                ButtonStrings.no.text,
                CancelDialogListener
            ).show()
        if (dialog.window != null) {
            dialog.window?.setBackgroundDrawableResource(android.R.color.background_light)
        }
    }

    companion object {
        private val TAG = OnboardingActivity3::class.java.simpleName
    }

    override fun showProgress(text: String?) {
        try {
            // A call made while the dialog is already showing does nothing, so the message is not
            // replaced.
            if (progressDialog != null && !progressDialog!!.isShowing) {
                if (text != null || text != "")
                    progressDialog!!.setMessage(text)
                // Because the dialog cannot be cancelled by the user, only dismissProgress closes
                // it.
                progressDialog!!.setCancelable(false)
                progressDialog!!.show()
            }
        }catch (e:Exception){
            Log.e(TAG, "showProgress: $e")
        }

    }
}
