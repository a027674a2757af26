/*
 * Holds the empty-string default that the storage getters return for missing keys.
 */
package com.erp.storage;

public class XMLConstant {
	public static final String EMPTY="";
}
