package com.rennotia.healthcenter.net.bean.health.model;

/**
 * A user search by keyword, one page at a time.
 */
public class UserCriteriaExt extends UserCriteria {
	private static final long serialVersionUID = -8927112602041373226L;

	private String Keyword = "";
	private int PageIndex = 0;
	private int PageCount = 0;

	public void setKeyword(String keyword) {
		Keyword = keyword;
	}

	public void setPageIndex(int pageIndex) {
		PageIndex = pageIndex;
	}

	public void setPageCount(int pageCount) {
		PageCount = pageCount;
	}
}
