/*
 * Holds the app's custom permission string for push message delivery.
 */
package com.rennotia.tangban;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.rennotia.tangban.permission.JPUSH_MESSAGE";
  }
}
