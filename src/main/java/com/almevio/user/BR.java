/*
 * Integer ids for binding variables, from 0 for _all through 3.
 */
package com.almevio.user;

public class BR {
  public static final int _all = 0;

  public static final int activity = 1;

  public static final int contact = 2;

  public static final int user = 3;
}
