package com.rennotia.healthcenter.net.bean.health.req;

import com.rennotia.healthcenter.net.bean.health.model.BaseBasicType;

/**
 * 按文件键值取图片（Base64）
 */
public class GetBinaryFileDataByFileKey extends BaseBasicType<String> {
}
