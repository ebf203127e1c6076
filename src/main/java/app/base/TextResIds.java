/*
 * Holds two fixed integer resource ids as compile-time constants.
 */
package app.base;

public final class TextResIds {
    public static final int titleTextRes = 2131820554;
    public static final int messageTextRes = com.kutxabank.android.R.drawable.sdk_flip_card_front;
}
