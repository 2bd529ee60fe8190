/*
 * Integer ids for data binding properties, with _all at zero and the rest counted upward.
 */
package com.almevio.common;

public class BR {
  public static final int _all = 0;

  public static final int activity = 1;

  public static final int contact = 2;

  public static final int user = 3;
}
