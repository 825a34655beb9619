package com.solvotra.tcmaps;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tcsvn.tcmaps";
  public static final String BUILD_TYPE = "release_vn";
  public static final String FLAVOR = "production_vn";
  public static final int VERSION_CODE = 15;
  public static final String VERSION_NAME = "4.4.2";
  // Fields from build type: release_vn
  public static final String SERVER_TYPE = "";
  public static final String BASE_URL = "http://docs.example/TCMAP_Documents/linkBase.txt";
  public static final String BASE_IMG_URL = "http://docs.example/TCMAP_Documents/linkBase.txt";
}
