/*
 * Persists account-related values in the private preferences file named acount, plus one integer
 * in a separate file named pic, through paired setters and getters. Each call reopens the file
 * from the stored context, and each setter writes with a synchronous commit. String getters fall
 * back to XMLConstant.EMPTY or a fixed default when a key is absent. Several pairs take their key
 * from the caller, so those entries live in the same file as the fixed keys and can collide with
 * them. clear wipes the whole acount file, caller-keyed entries included, but leaves the pic file
 * alone.
 */
package com.erp.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class OwnSharePreference {
	private static final String ACCOUNT = "acount";
	private Context context = null;

	public OwnSharePreference(Context context) {
		this.context = context;
	}

	public void setQueryDate(String date){
		SharedPreferences sf = context.getSharedPreferences(ACCOUNT,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();
		editor.putString("date11", date);
		// commit blocks until the write is stored and returns whether it succeeded; that result is
		// ignored here and in every other setter.
		editor.commit();
	}
	
	//获取_date的字符串
	public String getQueryDate(){
		SharedPreferences sf  = context.getSharedPreferences(ACCOUNT, Context.MODE_PRIVATE);
		return sf.getString("date11", XMLConstant.EMPTY);
	}
    //保存IMSI
	public void setIMSI(String imsi){
		SharedPreferences sf = context.getSharedPreferences(ACCOUNT,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();
		editor.putString("imsi", imsi);
		editor.commit();
	}
	
	//获取IMSI
	public String getIMSI(){
		SharedPreferences sf  = context.getSharedPreferences(ACCOUNT, Context.MODE_PRIVATE);
		return sf.getString("imsi", XMLConstant.EMPTY);
	}
	
	//保存phone
	public void setPhone(String num){
		SharedPreferences sf = context.getSharedPreferences(ACCOUNT,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();
		// A null or empty number is saved as the empty string, so the value written here is never
		// null.
		editor.putString("num", TextUtils.isEmpty(num)?XMLConstant.EMPTY:num);
		editor.commit();
	}
	
	//获取phone
	public String getPhone(){
		SharedPreferences sf  = context.getSharedPreferences(ACCOUNT, Context.MODE_PRIVATE);
		String num = sf.getString("num", XMLConstant.EMPTY);
		return num;
	}
    //积分
	public void setJf(String jf){
		SharedPreferences sf = context.getSharedPreferences(ACCOUNT,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();
		editor.putString("jf", jf);
		editor.commit();
	}
	
	//获取jf
	public String getJf(){
		SharedPreferences sf  = context.getSharedPreferences(ACCOUNT, Context.MODE_PRIVATE);

		// Defaults to the text 0 rather than empty, so a caller that parses it as a number gets
		// zero before any points are saved.
		return sf.getString("jf", "0");
	}
	
	public void setMineFlow(String mf,String opStr){
		SharedPreferences sf = context.getSharedPreferences(ACCOUNT,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();
		// The caller's opStr is the key, so each distinct opStr keeps its own value. Reading a key
		// written here through getcz_mflow makes SharedPreferences throw ClassCastException,
		// because it holds a String and not a long.
		editor.putString(opStr, mf);
		editor.commit();
	}
	
	public String getMineFlow(String opStr){
		SharedPreferences sf  = context.getSharedPreferences(ACCOUNT, Context.MODE_PRIVATE);
		return sf.getString(opStr, XMLConstant.EMPTY);
	}

	public void setcz_mflow(long cz_flow,String opStr){
		SharedPreferences sf = context.getSharedPreferences(ACCOUNT,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();
		editor.putLong(opStr, cz_flow);
		editor.commit();
	}
	
	public long getcz_mflow(String opStr){
		SharedPreferences sf  = context.getSharedPreferences(ACCOUNT, Context.MODE_PRIVATE);
		// Returns 0 for any key never written with setcz_mflow.
		return sf.getLong(opStr, 0L);
	}
	/**
	 * 清除账号数据
	 */
	public void clear(){
		SharedPreferences sf = context.getSharedPreferences(ACCOUNT,Context.MODE_PRIVATE);
		// Removes every key in the acount file, including those saved under caller-supplied names
		// by setMineFlow, setcz_mflow, setNT and setNotifactionId; the version stored in the pic
		// file survives.
		sf.edit().clear().commit();
	}
	
	//保存今天签到没
	public void setcz_qd(String cz_flow){
		SharedPreferences sf = context.getSharedPreferences(ACCOUNT,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();
		editor.putString("cz_qd", cz_flow);
		editor.commit();
	}
	
	//获取上次签到的日期
	public String getcz_qd(){
		SharedPreferences sf  = context.getSharedPreferences(ACCOUNT, Context.MODE_PRIVATE);

		return sf.getString("cz_qd", XMLConstant.EMPTY);
	}
	
	//今天是否已签到，并把今天记为签到日期
	public  boolean IsNeedQd(){
		
		
		// If the stored value equals today's yyyy-MM-dd string, the result is true. On first use
		// the stored value is empty, so the result is false.
		Date nowdate= new Date();
		String myString = getcz_qd();
		// Locale.CHINA fixes the formatting whatever the device locale is; the default time zone
		// decides where the day boundary falls.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA); 
		String nowString=sdf.format(nowdate);
		boolean flag=nowString.equals(myString);
		// Today is written back only after the comparison, so a second call on the same day
		// returns true. A call made only to check therefore also marks today.
		setcz_qd(nowString);
		return flag;
	}
	
	
    //3g流量阀值
	public void setll_traffSet(String cz_flow){
		SharedPreferences sf = context.getSharedPreferences(ACCOUNT,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();
		editor.putString("remind_3g", cz_flow);
		editor.commit();
	}
	
	public int getNewMsg(){
		SharedPreferences sf  = context.getSharedPreferences(ACCOUNT, Context.MODE_PRIVATE);
		// Zero when no count has been saved.
		return sf.getInt("new_msg3", 0);
	}
	
	public void setNewMsg(int newMsg){
		SharedPreferences sf = context.getSharedPreferences(ACCOUNT,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();
		editor.putInt("new_msg3", newMsg);
		editor.commit();
	}
	
	
	public void setNotifactionId(String name,int state){
		SharedPreferences sf = context.getSharedPreferences(ACCOUNT,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();
		// name is the key, so each notification name keeps its own integer; getNotifactionId
		// returns 0 for names never set.
		editor.putInt(name, state);
		editor.commit();
	}
	
	public void setClickURl(String url){
		SharedPreferences sf = context.getSharedPreferences(ACCOUNT,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();
		editor.putString("c_url", url);
		editor.commit();
	}
	
	public String getClickUrl(){
		SharedPreferences sf  = context.getSharedPreferences(ACCOUNT, Context.MODE_PRIVATE);
		return sf.getString("c_url", XMLConstant.EMPTY);
	}
	
	public int getNotifactionId(String name){
		SharedPreferences sf=context.getSharedPreferences(ACCOUNT,Context.MODE_PRIVATE);
		return sf.getInt(name, 0);
	}
	
		//获取3g的提醒阀值
		public String getll_traffSet(){
			SharedPreferences sf  = context.getSharedPreferences(ACCOUNT, Context.MODE_PRIVATE);
			// Defaults to the text 80 when no threshold has been saved.
			return sf.getString("remind_3g", "80");
		}
	
	
	/**
	 * 设置三级菜单
	 * @param is
	 * @param name
	 */
	public void setNT(boolean is,String name){
		SharedPreferences sf = context.getSharedPreferences(ACCOUNT,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();
		editor.putBoolean(name, is);
		editor.commit();
	}
	
	public boolean getNT(String name){
		SharedPreferences sf  = context.getSharedPreferences(ACCOUNT, Context.MODE_PRIVATE);
		// False for any name never written with setNT.
		return sf.getBoolean(name, false);
	}
	
	/**
	 * 保存开关状态
	 * @param is
	 */
	public void setKG(boolean is){
		SharedPreferences sf = context.getSharedPreferences(ACCOUNT,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();
		editor.putBoolean("kg", is);
		editor.commit();
	}
	
	//获取是否打开流量监视
	public boolean getKG(){
		SharedPreferences sf  = context.getSharedPreferences(ACCOUNT, Context.MODE_PRIVATE);
		// Defaults to true, so the switch counts as on until setKG(false) is saved; getKG3g
		// behaves the same way under kg3g.
		return sf.getBoolean("kg", true);
	}
	
	
	
	/**
	 * 保存开关状态
	 * @param is
	 */
	public void setKG3g(boolean is){
		SharedPreferences sf = context.getSharedPreferences(ACCOUNT,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();
		editor.putBoolean("kg3g", is);
		editor.commit();
	}
	
	//获取是否打开流量监视
	public boolean getKG3g(){
		SharedPreferences sf  = context.getSharedPreferences(ACCOUNT, Context.MODE_PRIVATE);
		return sf.getBoolean("kg3g", true);
	}
	
	
	
	/**
	 * 保存开关状态
	 * @param is
	 */
	public void setKG3gSuccess(boolean is){
		SharedPreferences sf = context.getSharedPreferences(ACCOUNT,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();
		editor.putBoolean("kg3gsuccess", is);
		editor.commit();
	}
	//获取保存的开关状态,默认是false
	public boolean getKG3gSuccess(){
		SharedPreferences sf  = context.getSharedPreferences(ACCOUNT, Context.MODE_PRIVATE);
		return sf.getBoolean("kg3gsuccess", false);
	}
	
	public void setHead(String head) {
		SharedPreferences sf = context.getSharedPreferences(ACCOUNT,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();
		editor.putString("head", head);
		editor.commit();
	}
	
	public String getHead() {
		SharedPreferences sf  = context.getSharedPreferences(ACCOUNT, Context.MODE_PRIVATE);
		return sf.getString("head", XMLConstant.EMPTY);
	}
	
	
	public void setV(int v) {
		// Uses the separate file named pic, so clear does not reset this value.
		SharedPreferences s_login = context.getSharedPreferences("pic",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = s_login.edit();
		editor.putInt("version", v);
		editor.commit();
	}
	
	public int getV() {
		SharedPreferences sf  = context.getSharedPreferences("pic", Context.MODE_PRIVATE);
		// Returns 1 when no version has been stored.
		return sf.getInt("version", 1);
	}
	
}
