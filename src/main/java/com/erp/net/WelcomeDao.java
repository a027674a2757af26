/*
 * Loads the welcome-screen activity pictures and reports clicks on them to the recommend service,
 * both through the inherited sendPost.
 */
package com.erp.net;

import com.erp.vo.PicV;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description:活动图接口
 * */
public class WelcomeDao extends HttpUtils{

	public List<PicV> getPicvs(){
		List<PicV> picVs=new ArrayList<PicV>();
		String url="http://203.0.113.2:9002/fcs/recommend?action=hd";
		HttpPost mPost=new HttpPost(url);
		List<BasicNameValuePair> params=new ArrayList<BasicNameValuePair>();
		// No form fields are sent; the empty list still goes to sendPost.
		String result=sendPost(mPost, params);
		// Any failure, including a missing or malformed reply, is swallowed, so the result is
		// never null and keeps the pictures parsed before the error.
		try {
			JSONArray array=new JSONArray(result);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj=array.getJSONObject(i);
				PicV picV=new PicV();
				picV.version=obj.optInt("version");
				// The reply's pic field is the image address and its url field the click target.
				picV.url=obj.optString("pic");
				picV.click=obj.optString("url");
				picVs.add(picV);
			}
		} catch (Exception e) {
		}
		System.out.println("picVs:"+picVs.size());
		return picVs;
	}
	
	public void click(String imsi,String urls){
		String url="http://203.0.113.2:9002/fcs/recommend?action=click";
		HttpPost mPost=new HttpPost(url);
		List<BasicNameValuePair> params=new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("url", urls));
		params.add(new BasicNameValuePair("imsi", imsi));
		// The reply is discarded.
		sendPost(mPost, params);
	}
	
}
