/*
 * Exposes the build's image base URL as a mutable, non-final static field.
 */
package com.solvotra.tcmaps;

public class Config {

    public static String BASE_IMG_URL = BuildConfig.BASE_IMG_URL;

}
