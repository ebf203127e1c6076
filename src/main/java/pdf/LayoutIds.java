package pdf;

public final class LayoutIds {
    public static final int firstId = 2131624144;
    public static final int secondId = 2131624145;
}
