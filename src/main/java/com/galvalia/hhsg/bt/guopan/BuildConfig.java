package com.galvalia.hhsg.bt.guopan;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
