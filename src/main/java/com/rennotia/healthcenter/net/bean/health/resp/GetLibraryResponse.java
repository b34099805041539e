/*
 * Reply with the health library pages as a list of Library, each page marked by its IsRoot value.
 */
package com.rennotia.healthcenter.net.bean.health.resp;

import com.rennotia.healthcenter.net.bean.BaseResp;
import com.rennotia.healthcenter.net.bean.health.model.Library;

import java.util.ArrayList;

public class GetLibraryResponse extends BaseResp<ArrayList<Library>> {
	private static final long serialVersionUID = 2195236141932532417L;
}
