/*
 * Fluent builder that collects dialog settings into one DialogParams and attaches it to a
 * fragment, either the one passed in or a new BaseDialogFragment. Each setter changes the shared
 * params and returns the builder. build hands that same params object to the same fragment and
 * returns it.
 */
package app.dialog;

public class DialogBuilder<T extends BaseDialogFragment> {

    private final DialogParams params;
    private final T dialog;

    public DialogBuilder(T fragment) {
        params = new DialogParams();
        dialog = fragment;
    }

    /**
     * The unchecked cast holds only when T is BaseDialogFragment itself; with a subclass type
     * argument, the erased cast fails as a ClassCastException where the result is used.
     */
    @SuppressWarnings("unchecked")
    public DialogBuilder() {
        params = new DialogParams();
        dialog = (T) new BaseDialogFragment();
    }

    /**
     * The params are not copied, so setter calls made after build still change what the fragment
     * binds, up to its view creation.
     */
    public T build() {
        dialog.setParams(params);
        return dialog;
    }

    public DialogBuilder<T> setCanceledOnTouchOutside(boolean cancelable) {
        params.cancelableOnTouchOutside = cancelable;
        return this;
    }

    public DialogBuilder<T> setAutoDismiss(boolean dismissable) {
        params.dismissable = dismissable;
        return this;
    }

    public DialogBuilder<T> setTitleRes(int res) {
        params.titleRes = res;
        return this;
    }

    public DialogBuilder<T> setTitleText(String text) {
        params.titleText = text;
        return this;
    }

    public DialogBuilder<T> setBodyRes(int res) {
        params.bodyRes = res;
        return this;
    }

    public DialogBuilder<T> setBodyText(String text) {
        params.bodyText = text;
        return this;
    }

    public DialogBuilder<T> setPositiveRes(int res) {
        params.positiveRes = res;
        return this;
    }

    public DialogBuilder<T> setNegativeRes(int res) {
        params.negativeRes = res;
        return this;
    }
}
