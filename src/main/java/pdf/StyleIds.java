package pdf;

public final class StyleIds {
    public static final int firstId = 2131951626;
    public static final int secondId = 2131951651;
}
