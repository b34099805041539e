package com.rennotia.healthcenter.net.bean.health.model;

import java.util.ArrayList;

/**
 * A lab test panel with its measures, in the language CultureCode. A photo of the result goes
 * with it as ByteBase64String, under BinaryKey.
 */
public class IndicatorPanel extends BaseObject {
	private static final long serialVersionUID = -9165798598143237552L;

	private String Name = "";
	private String CultureCode = "";
	private ArrayList<Indicator> Indicators;
	private String BinaryKey = "";
	private String ByteBase64String = "";

	public String getName() {
		return Name;
	}

	public String getCultureCode() {
		return CultureCode;
	}

	public ArrayList<Indicator> getIndicators() {
		return Indicators;
	}

	public String getBinaryKey() {
		return BinaryKey;
	}

	public void setBinaryKey(String binaryKey) {
		BinaryKey = binaryKey;
	}

	public void setByteBase64String(String byteBase64String) {
		ByteBase64String = byteBase64String;
	}
}
