package com.welrera.parenttodoctorexpert;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
