/*
 * Request bean holding an image key, a file extension and the image bytes as one String, each
 * empty until set.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.BaseBean;

/**
 * 上传头像
 */
public class UpdateAvatarImage extends BaseBean {
	private static final long serialVersionUID = 4609014122530334375L;

	private String Key = "";
	private String Extension = "";
	private String Bytes = "";

	public void setKey(String key) {
		Key = key;
	}

	public void setExtension(String extension) {
		Extension = extension;
	}

	public void setBytes(String bytes) {
		Bytes = bytes;
	}

}
