/*
 * The common serializable root type: SqlResult holds lists of it, and DBManager creates each row
 * as an instance of it.
 */
package com.rennotia.healthcenter.db.model.entity;

import java.io.Serializable;

/**
 * 所有实体的基类；字段名与表的列名相同
 */
public class BaseEntityObject implements Serializable {
	private static final long serialVersionUID = -4471860939620455627L;
}
