package com.app.touchtalent;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
