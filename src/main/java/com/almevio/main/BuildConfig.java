/**
 * Automatically generated file. DO NOT MODIFY
 */
package com.almevio.main;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.melmetec.commercechat";
  public static final String BUILD_TYPE = "debug";
}
