/*
 * Shared string constants: a broadcast key and its values, a home receiver name and a cache
 * directory name.
 */
package com.erp.util;

public class Constants {
    
  /**
   * 广播
   */
  public static final String ACTION="action";
  public static final String REFERSH_FLOW="refersh_flow";
  public static final String REFERSH_JF="refersh_jf";
  public static final String BRECIVER_HOME="com.erp.homereciver";
 
  public static final String CACHE_DIR = "escache";
  
}
