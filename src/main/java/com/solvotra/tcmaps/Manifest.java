package com.solvotra.tcmaps;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * The permission name starts with the application ID, com.tcsvn.tcmaps, not with the Java
   * package name.
   */
  public static final class permission {
    /**
     * Permission to handle C2DM Messaging
     */
    public static final String C2D_MESSAGE = "com.tcsvn.tcmaps.permission.C2D_MESSAGE";
  }
}
