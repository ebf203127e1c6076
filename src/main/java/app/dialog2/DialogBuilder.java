/*
 * Collects dialog texts, resource ids and the outside-touch flag in one DialogParams, then
 * attaches it to a BaseDialogFragment in build(), which applies those values when its view is
 * created.
 */
package app.dialog2;

public class DialogBuilder<T extends BaseDialogFragment> {

    private final DialogParams params = new DialogParams();
    private final T dialog = (T) new BaseDialogFragment();


    public T build() {
        // Each builder owns a single params object and a single dialog, so repeated build() calls
        // return the same instance carrying the latest values.
        dialog.setParams(params);
        return dialog;
    }


    public DialogBuilder<T> setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        params.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }


    public DialogBuilder<T> setMessageRes(int messageRes) {
        params.messageRes = messageRes;
        return this;
    }

    public DialogBuilder<T> setMessage(String message) {
        params.message = message;
        return this;
    }


    public DialogBuilder<T> setPositiveRes(int positiveRes) {
        params.positiveRes = positiveRes;
        return this;
    }

    public DialogBuilder<T> setTitleRes(int titleRes) {
        params.titleRes = titleRes;
        return this;
    }


    public DialogBuilder<T> setTitle(String title) {
        params.title = title;
        return this;
    }

}
