package com.rennotia.healthcenter.db.entity;

import com.rennotia.healthcenter.db.model.entity.BaseLogEntity;

/**
 * 膳食记录
 */
public class MealLogEntity extends BaseLogEntity {
	private static final long serialVersionUID = 2297105310323561332L;

	private String Text = "";
	/**
	 * A meal without a photo keeps no binary key.
	 */
	private String BinaryKey = null;
	private String BinarySHA1 = null;
	private String ByteBase64String = "";
	private long MealOption = 0;

	public String getText() {
		return Text;
	}

	public void setText(String text) {
		Text = text;
	}

	public String getBinaryKey() {
		return BinaryKey;
	}

	public void setBinaryKey(String binaryKey) {
		BinaryKey = binaryKey;
	}

	public String getBinarySHA1() {
		return BinarySHA1;
	}

	public void setBinarySHA1(String binarySHA1) {
		BinarySHA1 = binarySHA1;
	}

	public String getByteBase64String() {
		return ByteBase64String;
	}

	public void setByteBase64String(String byteBase64String) {
		ByteBase64String = byteBase64String;
	}

	public long getMealOption() {
		return MealOption;
	}

	public void setMealOption(long mealOption) {
		MealOption = mealOption;
	}

}
