/*
 * Wraps a content URI, its clip description and an optional link URI behind one API for every
 * Android level. The public constructor picks a delegate once from Build.VERSION.SDK_INT: at level
 * 25 or above it builds a real InputContentInfo, and below that it keeps the three values in plain
 * fields. Each getter and requestPermission forwards to that delegate, so callers never branch on
 * the level themselves. wrap goes the other way, turning a platform object back into a helper.
 */
package app.inputcontent;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Build;
import android.view.inputmethod.InputContentInfo;

/**
 * Compatibility wrapper around {@link InputContentInfo} (API 25+) with a
 * plain fallback on older devices.
 */
public final class InputContentHelper {

    private final InputContentCompatImpl impl;

    /**
     * The delegate is fixed here for the object's whole lifetime, and the platform constructor is
     * only called at level 25 or above.
     */
    public InputContentHelper(Uri contentUri, ClipDescription description, Uri linkUri) {
        if (Build.VERSION.SDK_INT >= 25) {
            impl = new InputContentInfoImpl(contentUri, description, linkUri);
        } else {
            impl = new LegacyInputContentImpl(contentUri, description, linkUri);
        }
    }

    private InputContentHelper(InputContentCompatImpl impl) {
        this.impl = impl;
    }

    public Uri getContentUri() {
        return impl.getContentUri();
    }

    public ClipDescription getDescription2() {
        return impl.getDescription();
    }

    public Uri getLinkUri() {
        return impl.getLinkUri();
    }

    public void requestPermission() {
        impl.requestPermission();
    }

    /**
     * Returns the platform InputContentInfo on level 25 and up, but null from the legacy delegate,
     * so callers must handle null.
     */
    public Object getInputContentInfo() {
        return impl.getInputContentInfo();
    }

    /**
     * Returns null for a null argument and on any level below 25; otherwise the argument is cast
     * to InputContentInfo, so any other type throws ClassCastException.
     */
    public static InputContentHelper wrap(Object obj) {
        if (obj == null) return null;
        if (Build.VERSION.SDK_INT < 25) return null;
        return new InputContentHelper(new InputContentInfoImpl(obj));
    }

    // -- Implementations --

    private interface InputContentCompatImpl {
        Uri getContentUri();
        void requestPermission();
        Uri getLinkUri();
        Object getInputContentInfo();
        ClipDescription getDescription();
    }

    private static final class InputContentInfoImpl implements InputContentCompatImpl {
        final InputContentInfo info;

        InputContentInfoImpl(Uri contentUri, ClipDescription description, Uri linkUri) {
            info = new InputContentInfo(contentUri, description, linkUri);
        }

        InputContentInfoImpl(Object obj) {
            info = (InputContentInfo) obj;
        }

        @Override
        public Uri getContentUri() {
            return info.getContentUri();
        }

        @Override
        public void requestPermission() {
            info.requestPermission();
        }

        @Override
        public Uri getLinkUri() {
            return info.getLinkUri();
        }

        @Override
        public Object getInputContentInfo() {
            return info;
        }

        @Override
        public ClipDescription getDescription() {
            return info.getDescription();
        }
    }

    /**
     * Keeps the three values exactly as given; requestPermission does nothing and
     * getInputContentInfo returns null because there is no platform object.
     */
    private static final class LegacyInputContentImpl implements InputContentCompatImpl {
        private final Uri contentUri;
        private final ClipDescription description;
        private final Uri linkUri;

        LegacyInputContentImpl(Uri contentUri, ClipDescription description, Uri linkUri) {
            this.contentUri = contentUri;
            this.description = description;
            this.linkUri = linkUri;
        }

        @Override
        public Uri getContentUri() { return contentUri; }

        @Override
        public void requestPermission() { /* no-op */ }

        @Override
        public Uri getLinkUri() { return linkUri; }

        @Override
        public Object getInputContentInfo() { return null; }

        @Override
        public ClipDescription getDescription() { return description; }
    }
}
