package app.base;

public final class SpacingResIds {
    public static final int marginSmall = 2131165386;
    public static final int marginLarge = 2131165887;
}
