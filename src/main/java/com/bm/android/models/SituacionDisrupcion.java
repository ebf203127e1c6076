/*
 * Update status for the app: whether it is obsolete, whether an update should be suggested and for
 * which version, and when the status was taken. As a Parcelable, writeToParcel writes the flags,
 * then the version, then the time stamp, and the Parcel constructor reads them back in that order.
 */
package com.bm.android.models;

import android.os.Parcel;
import android.os.Parcelable;

public class SituacionDisrupcion implements Parcelable {
    private boolean appObsoleta;
    private boolean hayQueSugerirActualizar;
    private int versionSugerirActualizar;
    private long timeStamp;

    /**
     * Constructor de la clase con los valores de disrupción por defecto: ninguna disrupción.
     */
    public SituacionDisrupcion() {
        this.appObsoleta = false;
        this.hayQueSugerirActualizar = false;
        this.versionSugerirActualizar = 0;
        // Milliseconds since the epoch, so a new status carries the time it was created.
        this.timeStamp = System.currentTimeMillis();
    }

    public static final Creator<SituacionDisrupcion> CREATOR = new Creator<SituacionDisrupcion>() {
        @Override
        public SituacionDisrupcion createFromParcel(Parcel in) {
            return new SituacionDisrupcion(in);
        }

        @Override
        public SituacionDisrupcion[] newArray(int size) {
            return new SituacionDisrupcion[size];
        }
    };

    /**
     * Set by the constructor, by setTimeStamp or from a parcel.
     */
    public long getTimeStamp() {
        return this.timeStamp;
    }

    /**
     * 0 until it is set.
     */
    public int getVersionSugerirActualizar() {
        return this.versionSugerirActualizar;
    }

    public boolean isAppObsoleta() {
        return this.appObsoleta;
    }

    public boolean isHayQueSugerirActualizar() {
        return this.hayQueSugerirActualizar;
    }

    public void setAppObsoleta(boolean appObsoleta) {
        this.appObsoleta = appObsoleta;
    }

    public void setHayQueSugerirActualizar(boolean hayQueSugerirActualizar) {
        this.hayQueSugerirActualizar = hayQueSugerirActualizar;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setVersionSugerirActualizar(int versionSugerirActualizar) {
        this.versionSugerirActualizar = versionSugerirActualizar;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as an int, 1 for true and 0 for false, in the order appObsoleta
        // then hayQueSugerirActualizar.
        dest.writeInt(appObsoleta ? 1 : 0);
        dest.writeInt(hayQueSugerirActualizar ? 1 : 0);
        // Version and time stamp follow the two flags, and the reader expects them in that order.
        dest.writeInt(versionSugerirActualizar);
        dest.writeLong(timeStamp);
    }

    protected SituacionDisrupcion(Parcel in) {
        // A non-zero value reads as true.
        appObsoleta = in.readByte() != 0;
        hayQueSugerirActualizar = in.readByte() != 0;
        versionSugerirActualizar = in.readInt();
        // The time stamp is restored as written, not taken again from the clock.
        timeStamp = in.readLong();
    }
}
