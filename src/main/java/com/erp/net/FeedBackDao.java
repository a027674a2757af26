/*
 * Posts user feedback and reads back a phone number's feedback history from the feedback service,
 * both through the inherited sendPost. Submitting returns the service's raw reply, while reading
 * parses a JSON array into FeedBack objects.
 */
package com.erp.net;

import com.erp.vo.FeedBack;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description:意见反馈
 * */
public class FeedBackDao extends HttpUtils{

	/**
	 * @description:提交意见
	 * */
	public String postMsg(String phonenum,String content){
		String url="http://203.0.113.2:9002/fcs/feedBack?action=addis";
		HttpPost mPost=new HttpPost(url);
		List<BasicNameValuePair> params=new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("phonenum", phonenum));
		params.add(new BasicNameValuePair("content", content));
		// The reply is returned unparsed, so judging success is left to the caller.
		return sendPost(mPost, params);
	}
	
	/**
	 * @description:获取反馈信息
	 * */
	public List<FeedBack> getFeedBacks(String phonenum){
		// An empty array yields an empty list, while a reply that fails to parse as a JSON array
		// yields null, so callers must handle both.
		List<FeedBack> list=new ArrayList<FeedBack>();
		String url="http://203.0.113.2:9002/fcs/feedBack?action=getfb";
		HttpPost mPost=new HttpPost(url);
		List<BasicNameValuePair> params=new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("phonenum", phonenum));
		String result=sendPost(mPost, params);
		try {
			JSONArray array=new JSONArray(result);
			if(array!=null && array.length()>0){
				JSONObject obj=null;
				for (int i = 0; i < array.length(); i++) {
					FeedBack fb=new FeedBack();
					obj=array.getJSONObject(i);
					fb.id=obj.optInt("id");
					fb.answer=obj.optString("answer");
					fb.antime=obj.optString("antime");
					fb.issue=obj.optString("issue");
					fb.istime=obj.optString("istime");
					fb.num=obj.optString("num");
					list.add(fb);
				}
			}
		} catch (JSONException e) {
			list=null;
		}
		return list;
	}
	
}
