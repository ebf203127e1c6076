package app.view

/**
 * View of the onboarding activities
 */
interface OnboardingView {

    fun showProgress(text: String?)

    fun dismissProgress()

    fun hideBar()

    fun showCancelProcessdialog()
}
