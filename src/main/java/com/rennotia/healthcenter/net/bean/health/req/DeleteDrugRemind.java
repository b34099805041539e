package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.BaseBasicType;

import java.util.ArrayList;

/**
 * 删除用药提醒
 */
public class DeleteDrugRemind extends BaseBasicType<ArrayList<String>> {
}
