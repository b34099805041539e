package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.BaseBasicType;
import com.rennotia.healthcenter.net.bean.health.model.MobileContactCriteria;

import java.util.ArrayList;

/**
 * 按手机通讯录查找用户
 */
public class GetUserConsByPhoneContacts extends BaseBasicType<ArrayList<MobileContactCriteria>> {
}
