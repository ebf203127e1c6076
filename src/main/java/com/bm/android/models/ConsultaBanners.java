/*
 * Result of a banner query: the language and segment it was made for, the list of Banner entries
 * and its creation time, which the public constructor takes from the system clock. As a
 * Parcelable, it writes its fields in a fixed order, and the Parcel constructor reads them back in
 * that same order.
 */
package com.bm.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ConsultaBanners implements Parcelable {
	private static final String TAG = ConsultaBanners.class.getSimpleName();
	private String idiomaBanners;
	private String segmentoBanners;
	/**
	 * Milliseconds since the epoch.
	 */
	private long timeStamp;
	private ArrayList<Banner> listaBanners;

	public static final Parcelable.Creator<ConsultaBanners> CREATOR = new Parcelable.Creator<ConsultaBanners>() {
		@Override
		public ConsultaBanners createFromParcel(Parcel in) {
			return new ConsultaBanners(in);
		}

		@Override
		public ConsultaBanners[] newArray(int size) {
			return new ConsultaBanners[size];
		}
	};

	public ConsultaBanners(String idiomaBanners, String segmentoBanners, List<Banner> listaBanners) {

		this.idiomaBanners = idiomaBanners;
		this.segmentoBanners = segmentoBanners;
		this.timeStamp = System.currentTimeMillis();
		// Cast, not copied: the argument must be an ArrayList or null, and later changes to it
		// show through getListaBanners.
		this.listaBanners = (ArrayList<Banner>) listaBanners;
	}

	public String getIdiomaBanners() {
		return this.idiomaBanners;
	}

	public List<Banner> getListaBanners() {
		return this.listaBanners;
	}

	public String getSegmentoBanners() {
		return this.segmentoBanners;
	}

	public long getTimeStamp() {
		return this.timeStamp;
	}

	public void setIdiomaBanners(String idiomaBanners) {
		this.idiomaBanners = idiomaBanners;
	}

	public void setListaBanners(List<Banner> listaBanners) {
		// Same rule as the constructor: only an ArrayList or null is accepted.
		this.listaBanners = (ArrayList<Banner>) listaBanners;
	}

	public void setSegmentoBanners(String segmentoBanners) {
		this.segmentoBanners = segmentoBanners;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(idiomaBanners);
		out.writeString(segmentoBanners);
		out.writeLong(timeStamp);
		// A flag byte marks a null list, so the reader can restore null instead of an empty list.
		if (listaBanners == null) {
			out.writeByte((byte) 0);
		} else {
			out.writeByte((byte) 1);
			out.writeList(listaBanners);
		}
	}

	@SuppressWarnings("unchecked")
	protected ConsultaBanners(Parcel in) {
		idiomaBanners = in.readString();
		segmentoBanners = in.readString();
		timeStamp = in.readLong();
		// Reads the same three fields and flag byte, in the same order as writeToParcel.
		if (in.readByte() == 1) {
			listaBanners = new ArrayList<>();
			// Banner is Serializable, so each element comes back through serialization using
			// Banner's class loader.
			in.readList(listaBanners, Banner.class.getClassLoader());
		} else {
			listaBanners = null;
		}
	}
}
