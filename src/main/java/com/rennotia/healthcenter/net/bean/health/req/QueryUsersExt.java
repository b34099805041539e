/*
 * User query request that adds no fields of its own to the inherited extended user criteria.
 */
package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.UserCriteriaExt;

/**
 * 查询用户-扩展
 * 
 * @Description 用户信息.
 */
public class QueryUsersExt extends UserCriteriaExt {
	private static final long serialVersionUID = 7319783427339030675L;
}
