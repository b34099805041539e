package com.rennotia.tangban.activity.factory;

/**
 * Makes the detail builder of a log type by its class name in this package, e.g.
 * "BloodGlucoseLogDetail". A type without one (the meal log) gives null.
 */
public class LogDetailFactory {

	public static ILogDetail getLogDtail(String name) {
		try {
			Class<?> clz = Class.forName("com.rennotia.tangban.activity.factory." + name);
			return (ILogDetail) clz.newInstance();
		} catch (Exception e) {
			return null;
		}
	}
}
