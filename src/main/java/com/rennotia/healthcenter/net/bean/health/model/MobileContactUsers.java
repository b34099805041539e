/*
 * Reads the lookup reply as two lists, MobileContactsInHC items and MobileContactsNotInHC items,
 * with getters and no setters.
 */
package com.rennotia.healthcenter.net.bean.health.model;

import com.rennotia.healthcenter.net.bean.BaseBean;

import java.util.ArrayList;

/**
 * The phone's contacts split into those with and those without an account.
 */
public class MobileContactUsers extends BaseBean {
	private static final long serialVersionUID = -1961857707629417748L;

	/**
	 * Both lists stay null when the reply leaves them out, so callers must check before iterating.
	 */
	private ArrayList<MobileContactsInHC> MobileContactsInHC;
	private ArrayList<MobileContactsNotInHC> MobileContactsNotInHC;

	public ArrayList<MobileContactsInHC> getMobileContactsInHC() {
		return MobileContactsInHC;
	}

	public ArrayList<MobileContactsNotInHC> getMobileContactsNotInHC() {
		return MobileContactsNotInHC;
	}
}
