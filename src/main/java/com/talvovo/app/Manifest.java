/*
 * Holds a custom permission name as a constant for code to reference.
 */
package com.talvovo.app;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE="com.talvovo.app.permission.MIPUSH_RECEIVE";
  }
}
