/*
 * Request bean for a meal log entry. It adds a meal option, text and binary attachment fields to
 * the log base, and only the meal option can be read back.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.BaseLogObject;

/**
 * 创建或修改膳食记录
 */
public class CreateOrUpdateMealLog extends BaseLogObject {
	private static final long serialVersionUID = 163859815013949985L;

	private long MealOption = 0;
	private String Text = "";
	/**
	 * BinaryKey and BinarySHA1 have no initializer, so they stay null until set, unlike the other
	 * strings, which start empty.
	 */
	private String BinaryKey;
	private String BinarySHA1;
	private String ByteBase64String = "";

	public long getMealOption() {
		return MealOption;
	}

	public void setMealOption(long mealOption) {
		MealOption = mealOption;
	}

	public void setText(String text) {
		Text = text;
	}

	public void setBinaryKey(String binaryKey) {
		BinaryKey = binaryKey;
	}

	public void setBinarySHA1(String binarySHA1) {
		BinarySHA1 = binarySHA1;
	}

	public void setByteBase64String(String byteBase64String) {
		ByteBase64String = byteBase64String;
	}

}
