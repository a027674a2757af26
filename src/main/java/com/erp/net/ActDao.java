/*
 * Fetches the ad and version notice and the activity picture list with getUrlContent inherited
 * from HttpUtils, reading each JSON reply field by field into Ad and ActPic objects.
 */
package com.erp.net;

import com.erp.vo.ActPic;
import com.erp.vo.Ad;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActDao extends HttpUtils
{

	/**
	 * 版本更新
	 * @return
	 */
	public Ad getAd()
	{
		
		String url = "http://203.0.113.10:9002/fcs/act?action=ad";
		String reuslt = getUrlContent(url, 5000);
		JSONObject jsonObject;
		// ad stays null when the reply is not a JSON object; fields missing from a valid object
		// become an empty string or 0.
		Ad ad = null;
		try
		{
			jsonObject = new JSONObject(reuslt);
			ad = new Ad();
			ad.msg = jsonObject.optString("msg");
			ad.msgurl = jsonObject.optString("msgurl");
			ad.version = jsonObject.optInt("version");
			
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return ad;
	}
	
	
	/**
	 * 活动
	 * @return
	 */
	public List<ActPic> getActPic(String phonenum)
	{
		// The phone number is appended to the query unencoded, as the hd parameter.
		String url = "http://203.0.113.10:9002/fcs/act?action=actPic&v=1&hd="+phonenum;
		String reuslt = getUrlContent(url, 5000);
		JSONArray obj;
		// Returned empty, never null, when the reply is not a JSON array or holds no items.
		List<ActPic> actPics = new ArrayList<ActPic>();
		try
		{
			obj = new JSONArray(reuslt);
			if(obj!=null&&obj.length()>0){
			
				for(int i=0;i<obj.length();i++){
					// getJSONObject throws if an element is not an object, which ends the loop and
					// returns the items read so far.
					JSONObject jsonObject =obj.getJSONObject(i);
					ActPic actPic = new ActPic();
					
					actPic.pic = jsonObject.optString("pic");
					actPic.title = jsonObject.optString("title");
					actPic.url = jsonObject.optString("url");
					actPic.version = jsonObject.optInt("version");
					
					actPics.add(actPic);
					
				}
				
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return actPics;
	}
}
