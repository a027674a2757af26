/*
 * Loads flow-package data of a given type with GET requests through the inherited getUrlContent,
 * passing 5 * 1000 as its second argument, and maps the JSON array reply to SortFlow objects.
 * getSortFlowsInfo fills code, name, price, type, title and detail; getSortFlowsList fills only
 * title and detail.
 */
package com.erp.net;

import com.erp.vo.SortFlow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlowBackDao extends HttpUtils{


	public List<SortFlow> getSortFlowsInfo(String type){
		// type is appended to the query string as given, without encoding, so it must already be
		// URL-safe.
		String url="http://203.0.113.2:9002/fcs/selectFlowPack?action=getFlowPacksInfo&type="+type;
		String result=getUrlContent(url,5 * 1000);
		// The list is never null: a parse failure is logged and returns whatever items were added
		// before it, possibly none.
		List<SortFlow> list=new ArrayList<SortFlow>();
		try {
			JSONArray array=new JSONArray(result);
			if(array!=null&&array.length()>0){
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj=array.getJSONObject(i);
					SortFlow fb=new SortFlow();
					fb.code=obj.optString("code");
					fb.name=obj.optString("name");
					fb.price=obj.optInt("price");
					fb.type=obj.optString("type");
					fb.title=obj.optString("title");
					fb.detail=obj.optString("detail");
					list.add(fb);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public List<SortFlow> getSortFlowsList(String type){
		String url="http://203.0.113.2:9002/fcs/selectFlowPack?action=getFlowPacksList&type="+type;
		String result=getUrlContent(url,5 * 1000);
		List<SortFlow> list=new ArrayList<SortFlow>();
		try {
			JSONArray array=new JSONArray(result);
			if(array!=null&&array.length()>0){
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj=array.getJSONObject(i);
					SortFlow fb=new SortFlow();
					fb.title=obj.optString("title");
					fb.detail=obj.optString("detail");
					list.add(fb);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
}
