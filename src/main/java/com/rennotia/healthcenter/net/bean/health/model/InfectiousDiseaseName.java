package com.rennotia.healthcenter.net.bean.health.model;

/**
 * An infectious disease; its identity is the id of the InfectiousDiseases table.
 */
public class InfectiousDiseaseName extends DiseaseName {
	private static final long serialVersionUID = 5611011029408745264L;

}
