/*
 * Layout ids: firstId is inflated for each PDF page item, secondId for the viewer dialog.
 */
package pdf;

public final class LayoutIds {
    public static final int firstId = com.kutxabank.android.R.layout.visorpdf_pagina;
    public static final int secondId = com.kutxabank.android.R.layout.visorpdf_dialogo;
}
