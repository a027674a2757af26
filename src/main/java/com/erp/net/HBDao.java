/*
 * Fetches the red packets (HB) available to a phone number by posting the number to the service
 * and parsing the JSON array reply into HB objects, cutting each expiry value to at most ten
 * characters.
 */
package com.erp.net;

import com.erp.vo.HB;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description:获取红包
 * */
public class HBDao extends HttpUtils{

	public List<HB> getHBs(String jmPhone){
		List<HB> list=null;
		String url="http://203.0.113.2:9002/doubleEle/coulduse";
		HttpPost mPost=new HttpPost(url);
		List<BasicNameValuePair> params=new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("phone", jmPhone));
		String result=sendPost(mPost, params);
		System.out.println("====="+result);
		// null covers both a missing reply and one containing the timeout text.
		if(result==null||result.contains("请求超时")){
			list=null;
		}else{
			try {
				JSONArray array=new JSONArray(result);
				// The list is created only after the array parses, so an unparsable reply also
				// returns null, while a failure partway keeps the items read so far.
				list=new ArrayList<HB>();
				if(array!=null && array.length()>0){
					JSONObject obj=null;
					HB hb=null;
					for (int i = 0; i < array.length(); i++) {
						obj=array.getJSONObject(i);
						hb=new HB();
						hb.amount=obj.optString("amount");
						String losedate=obj.optString("losedate");
						// Longer values keep characters 0 to 9, e.g. a 19-character value becomes
						// its first 10.
						if(losedate.length()>10){
							losedate=losedate.substring(0, 10);
						}
						hb.losedate=losedate;
						hb.phone=obj.optString("phone");
						hb.sequence=obj.optString("sequence");
						hb.status=obj.optString("status");
						list.add(hb);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
}
