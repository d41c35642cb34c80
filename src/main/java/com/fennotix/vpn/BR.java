/*
 * Holds binding variable ids as constants; only _all, valued 0, is declared.
 */
package com.fennotix.vpn;

public class BR {
  public static final int _all = 0;
}
