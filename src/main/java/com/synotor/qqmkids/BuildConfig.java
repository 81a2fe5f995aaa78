package com.synotor.qqmkids;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
