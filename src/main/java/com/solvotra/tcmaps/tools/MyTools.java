package com.solvotra.tcmaps.tools;

/**
 * The helpers of com.solvotra.tcmaps.util.MyTools under the name these callers import.
 */
public class MyTools extends com.solvotra.tcmaps.util.MyTools {
}
