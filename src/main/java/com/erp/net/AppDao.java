/*
 * Fetches app details and paged app lists from a signed HTTP interface and turns the JSON replies
 * into App and Topic objects. Both requests carry the same access token, a timestamp and an MD5
 * sign, then go through the inherited sendPost. After parsing, each app is checked against the
 * device through ApkUtil, using the Context given to the constructor, to fill its install and
 * update flags. The list call also builds a display line from the version name and a readable
 * size.
 */
package com.erp.net;

import android.content.Context;

import com.erp.util.ApkUtil;
import com.erp.util.MD5;
import com.erp.vo.App;
import com.erp.vo.Topic;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用接口
 * */
public class AppDao extends HttpUtils{

	private String APPIP="http://203.0.113.1/share_jiangsu/interface/";
	
	/**
	 * Sent as access_token and, together with the timestamp and uid, hashed into the sign
	 * parameter of every request in this class.
	 */
	private String token="YOUR_ACCESS_TOKEN";//验证令牌
	private String uid="YOUR_UID";
	
	/**
	 * Produces the 14-digit timestamp that is both sent and mixed into the sign, so each request
	 * formats it once and reuses that string for both.
	 */
	SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyyMMddHHmmss");
	/**
	 * One decimal place for KB and MB sizes, e.g. 2621440 bytes divided by 1048576 gives 2.5.
	 */
	DecimalFormat fnum = new DecimalFormat("##0.0");  
	private float bytesPerMb=1024.0f*1024.0f;
	private float bytesPerKb=1024.0f;
	private Context context;
	
	/**
	 * The Context is kept for the ApkUtil install and update checks run on every parsed app.
	 */
	public AppDao(Context context){
		super();
		this.context=context;
	}
	
	/**
	 * 获取APP详情
	 * */
	public App getAppByTypeId(int appId,String phonenum,String imsi){
		App app=null;
		String url=APPIP+"getAppDetail?";
		String timestamp=simpleDateFormat.format(new Date());
		HttpPost mPost=new HttpPost(url);
		List<BasicNameValuePair> params=new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("access_token",token));
		params.add(new BasicNameValuePair("timestamp",timestamp));
		// The sign is the MD5 of token, timestamp and uid joined in that order; the timestamp sent
		// must be the same string used here.
		params.add(new BasicNameValuePair("sign", MD5.encode(token+timestamp+uid)));
		params.add(new BasicNameValuePair("appId",appId+""));
		params.add(new BasicNameValuePair("mobile",""));
		params.add(new BasicNameValuePair("sim",""));
		String result=sendPost(mPost, params);
	
		// The App is created only after the outer reply parses, so a reply that is not a JSON
		// object returns null; a non-zero resCode returns an App holding only resCode and resDesc.
		try {
			JSONObject obj=new JSONObject(result);
			app=new App();
			int resCode=obj.optInt("resCode");
			app.resCode=resCode;
			app.resDesc=obj.optString("resDesc");
			if(resCode==0){
				// The item field holds a nested object that is read as a string and parsed again;
				// if that parse fails, the App keeps just resCode and resDesc.
				result=obj.optString("item");
				obj=new JSONObject(result);
				app.appId=obj.optInt("appId");
				app.appName=obj.optString("appName");
				int appSize=obj.optInt("appSize");
				app.appSize=appSize;
				app.author=obj.optString("author");
				app.downloadTimes=obj.optString("downloadTimes");
				app.downUrl=obj.optString("downUrl");
				String pkgName=obj.optString("pkgName");
				String versionName=obj.optString("versionName");
				app.pkgName=pkgName;
				app.iconUrl=obj.optString("iconUrl");
				app.versionName=versionName;
				app.appBrief=obj.optString("appBrief");
				app.cutUrl=obj.optString("cutUrl");
				// Any failure in the device checks is ignored and leaves isInstall and isUpdate
				// unset, so a bad package lookup does not lose the other details.
				try {
					boolean isInstall=ApkUtil.checkBrowser(pkgName, context);
					boolean isUpdate=ApkUtil.checkUpdate(context, pkgName, versionName);
					app.isInstall=isInstall;
					app.isUpdate=isUpdate;
				} catch (Exception e) {
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return app;
	}
	
	/**
	 * 获取应用列表
	 * */
	public Topic getAppByType(int topicId,int startIndex,String phonenum,String imsi){
		Topic top=null;
		String url=APPIP+"getAppByTopic?";
		String timestamp=simpleDateFormat.format(new Date());
		HttpPost mPost=new HttpPost(url);
		List<BasicNameValuePair> params=new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("access_token",token));
		params.add(new BasicNameValuePair("timestamp",timestamp));
		params.add(new BasicNameValuePair("sign", MD5.encode(token+timestamp+uid)));
		params.add(new BasicNameValuePair("startIndex",startIndex+""));
		// Asks for a page of at most 20 apps beginning at startIndex.
		params.add(new BasicNameValuePair("maxNum",20+""));
		params.add(new BasicNameValuePair("topicId",topicId+""));
		String result=sendPost(mPost, params);
		System.out.println(result);
		try {
			JSONObject obj=new JSONObject(result);
			top=new Topic();
			int resCode=obj.optInt("resCode");
			top.resCode=resCode;
			top.resDesc=obj.optString("resDesc");
			if(resCode==0){
				int itemCount=obj.optInt("itemCount");
				int currentCount=obj.optInt("currentCount");
				top.currentCount=currentCount;
				top.itemCount=itemCount;
				// The item array is parsed only when currentCount is positive; otherwise the Topic
				// carries counts and no apps.
				if(currentCount>0){
					result=obj.optString("item");
					JSONArray array=new JSONArray(result);
					JSONObject temp=null;
					if(array!=null&&array.length()>0){
						for (int i = 0; i < array.length(); i++) {
							temp=array.getJSONObject(i);
							App app=new App();
							app.appId=temp.optInt("appId");
							app.appName=temp.optString("appName");
							int appSize=temp.optInt("appSize");
							app.appSize=appSize;
							app.author=temp.optString("author");
							app.downloadTimes=temp.optString("downloadTimes");
							app.downUrl=temp.optString("downUrl");
							String pkgName=temp.optString("pkgName");
							String versionName=temp.optString("versionName");
							app.pkgName=pkgName;
							app.iconUrl=temp.optString("iconUrl");
							app.versionName=versionName;
							try {
								boolean isInstall=ApkUtil.checkBrowser(pkgName, context);
								boolean isUpdate=ApkUtil.checkUpdate(context, pkgName, versionName);
								app.isInstall=isInstall;
								app.isUpdate=isUpdate;
							} catch (Exception e) {
							}
							// Up to 1024 bytes print as bytes, 1025 to 1048575 as KB and 1048576
							// up as MB, e.g. 1024 gives 1024B, 1536 gives 1.5KB and 2621440 gives
							// 2.5MB; zero or negative sizes keep 0MB.
							String size="0MB";
							if(appSize>0&&appSize<bytesPerKb+1){
								size=appSize+"B";
							}
							if(appSize>bytesPerKb&&appSize<bytesPerMb){
								size=fnum.format(appSize/bytesPerKb)+"KB";
							}
							if(appSize>bytesPerMb-1){
								size=fnum.format(appSize/bytesPerMb)+"MB";
							}
							app.content="版本:"+versionName+" | "+size;
							top.apps.add(app);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		System.out.println(top);
		return top;
	}
	
}
