/*
 * String resource ids; fourthId supplies the viewer's title when no document name is passed.
 */
package pdf;

public final class MessageIds {
    public static final int firstId = 2131886379;
    public static final int secondId = 2131886380;
    public static final int thirdId = 2131886438;
    public static final int fourthId = com.kutxabank.android.R.string.visorpdf_documento;
}
