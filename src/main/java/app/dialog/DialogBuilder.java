package app.dialog;

import java.lang.ref.WeakReference;

public class DialogBuilder<T extends BaseDialogFragment> {

    private final DialogParams params;
    private final WeakReference<T> contextRef;

    public DialogBuilder(T fragment) {
        params = new DialogParams();
        contextRef = new WeakReference(fragment);
    }

    public DialogBuilder() {
        params = new DialogParams();
        contextRef = new WeakReference(new BaseDialogFragment());
    }

    public T build() {
        contextRef.get().setParams(params);
        return contextRef.get();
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
