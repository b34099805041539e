/*
 * One meal log: free text, an optional photo referenced by binary key and SHA1, the image as
 * Base64 text, and a long MealOption code.
 */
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
	/**
	 * Starts as null, like BinaryKey, and a NULL column leaves it null rather than empty.
	 */
	private String BinarySHA1 = null;
	private String ByteBase64String = "";
	private long MealOption = 0;

	public String getText() {
		return Text;
	}

	public String getBinaryKey() {
		return BinaryKey;
	}

	public String getBinarySHA1() {
		return BinarySHA1;
	}

	public String getByteBase64String() {
		return ByteBase64String;
	}

	public long getMealOption() {
		return MealOption;
	}

}
