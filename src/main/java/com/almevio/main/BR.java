/*
 * Integer ids for binding variables, with 0 used for _all.
 */
package com.almevio.main;

public class BR {
  public static final int _all = 0;

  public static final int contact = 1;

  public static final int user = 2;
}
