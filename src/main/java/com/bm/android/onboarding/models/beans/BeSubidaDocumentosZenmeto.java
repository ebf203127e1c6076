/*
 * Upload bean that does not extend BeOnboardingBase, so it carries no process id, DNI or language.
 * It holds the content in the data string, described by the type and format strings, plus an array
 * of InfoDocumento entries. The array is kept as passed.
 */
package com.bm.android.onboarding.models.beans;

public class BeSubidaDocumentosZenmeto {

    private String data;
    private String type;
    private String format;
    private InfoDocumento[] info;

    public String getData() {
        return data;
    }

    public String getFormat() {
        return format;
    }

    public InfoDocumento[] getInfo() {
        return info;
    }

    public String getType() {
        return type;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setInfo(InfoDocumento[] info) {
        this.info = info;
    }

    public void setType(String type) {
        this.type = type;
    }
}
