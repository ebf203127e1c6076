package app.base;

public final class TextResIds {
    public static final int titleTextRes = 2131820554;
    public static final int messageTextRes = 2131820561;
}
