package com.elbelix.heavymetal.forsolo;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
