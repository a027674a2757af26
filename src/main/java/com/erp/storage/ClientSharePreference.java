/*
 * Stores and reads one navigation flag under the key isNav3 in the private preferences file named
 * client, reopening that file through the stored context on each call.
 */
package com.erp.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class ClientSharePreference {
	private static final String CLIENT = "client";
	private Context context = null;
	public ClientSharePreference(Context context) {
		this.context = context;
	}
	public void setNav(boolean is){
		SharedPreferences sf = context.getSharedPreferences(CLIENT,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();
		editor.putBoolean("isNav3", is);
		// commit writes synchronously, so a getNav call right after sees the new value.
		editor.commit();
	}
	//获取导航的设置,默认是false
		public boolean getNav(){
			SharedPreferences sf  = context.getSharedPreferences(CLIENT, Context.MODE_PRIVATE);
			return sf.getBoolean("isNav3", false);
		}
}
