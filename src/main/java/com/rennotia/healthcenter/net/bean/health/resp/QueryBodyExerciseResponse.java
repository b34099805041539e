package com.rennotia.healthcenter.net.bean.health.resp;

import com.rennotia.healthcenter.net.bean.BaseResp;
import com.rennotia.healthcenter.net.bean.health.req.CreateOrUpdateBodyExercise;

import java.util.ArrayList;

public class QueryBodyExerciseResponse extends BaseResp<ArrayList<CreateOrUpdateBodyExercise>> {
	private static final long serialVersionUID = -6427191845808278684L;
}
