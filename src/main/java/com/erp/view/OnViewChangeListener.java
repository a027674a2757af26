/*
 * A callback interface with a single method that receives an int argument.
 */
package com.erp.view;

public interface OnViewChangeListener {
	public void OnViewChange(int view);
}
