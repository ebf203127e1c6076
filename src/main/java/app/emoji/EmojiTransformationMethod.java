package app.emoji;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.emoji2.text.EmojiCompat;

class EmojiTransformationMethod implements TransformationMethod {

    private final TransformationMethod mDelegate;

    EmojiTransformationMethod(TransformationMethod delegate) {
        mDelegate = delegate;
    }

    public TransformationMethod getDelegate() {
        return mDelegate;
    }

    @Override
    public CharSequence getTransformation(@NonNull CharSequence source, @NonNull View view) {

        if (view.isInEditMode()) {
            return source;
        }

        if (mDelegate != null) {
            source = mDelegate.getTransformation(source, view);
        }

        if (source != null && EmojiCompat.get().getLoadState() == EmojiCompat.LOAD_STATE_SUCCEEDED) {
            return EmojiCompat.get().process(source);
        }

        return source;
    }

    @Override
    public void onFocusChanged(@NonNull View view, @NonNull CharSequence sourceText, boolean focused,
            int direction, @Nullable Rect previouslyFocusedRect) {
        if (mDelegate != null) {
            mDelegate.onFocusChanged(view, sourceText, focused, direction, previouslyFocusedRect);
        }
    }
}
