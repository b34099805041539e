/*
 * Request bean for a message with From and To strings, content, and int type and source type. Each
 * is written through a setter and never read back in this class.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.BaseBean;

/**
 * 发送消息
 */
public class SendMessage extends BaseBean {
	private static final long serialVersionUID = 6154668617531807710L;

	private String From = "";
	private String To = "";
	private String Content = "";
	private int Type = 0;
	private int SourceType = 0;

	public void setFrom(String from) {
		From = from;
	}

	public void setTo(String to) {
		To = to;
	}

	public void setContent(String content) {
		Content = content;
	}

	public void setType(int type) {
		Type = type;
	}

	public void setSourceType(int sourceType) {
		SourceType = sourceType;
	}

}
