package com.app.touchtalent;

/**
 * Holds the app's own permission name strings, one constant per custom permission.
 */
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.app.touchtalent.permission.C2D_MESSAGE";
  }
}
