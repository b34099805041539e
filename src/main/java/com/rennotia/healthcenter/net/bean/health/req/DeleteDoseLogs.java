package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.BaseBasicType;

import java.util.ArrayList;

/**
 * 删除服药记录
 */
public class DeleteDoseLogs extends BaseBasicType<ArrayList<String>> {
}
