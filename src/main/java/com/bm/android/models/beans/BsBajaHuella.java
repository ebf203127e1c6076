package com.bm.android.models.beans;

public class BsBajaHuella {

	public BsBajaHuella() {
	}
}
