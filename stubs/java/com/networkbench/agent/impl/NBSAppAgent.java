// Stand-in for the NetworkBench agent SDK: the agent is only configured and started;
// it measures and reports nothing.
package com.networkbench.agent.impl;

import android.content.Context;

public class NBSAppAgent {

	private final String licenseKey;
	private boolean locationServiceEnabled;

	private NBSAppAgent(String licenseKey) {
		this.licenseKey = licenseKey;
	}

	public static NBSAppAgent setLicenseKey(String key) {
		return new NBSAppAgent(key);
	}

	public NBSAppAgent withLocationServiceEnabled(boolean enabled) {
		locationServiceEnabled = enabled;
		return this;
	}

	public void start(Context context) {
	}
}
