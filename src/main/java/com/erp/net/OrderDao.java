/*
 * Wraps the flow-package ordering service: requesting an order code, ordering or gifting a
 * package, checking a coupon, cancelling, and listing or counting past orders. Every call posts
 * form fields through the inherited sendPost. sendSms, queryYHQ, getOrderFroms and
 * getOrderFromsCount parse or normalise the reply, and the rest hand the raw reply string back.
 * sendSms stores the reply's id field as pid, and orderFlowPkg sends a pid alongside the package
 * id.
 */
package com.erp.net;

import android.text.TextUtils;

import com.erp.vo.Coupon;
import com.erp.vo.OrderFrom;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description:订购接口
 * */
public class OrderDao extends HttpUtils{

	
	public OrderFrom sendSms(String phonenum,String id){
		String url="http://203.0.113.2:9002/fcs/orderFlowPack?action=ksdg";
		HttpPost mPost=new HttpPost(url);
		List<BasicNameValuePair> params=new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("phonenum", phonenum));
		params.add(new BasicNameValuePair("id", id));
		System.out.println("phonum:"+phonenum+",id:"+id);
		String result=sendPost(mPost, params);
		// The OrderFrom is built before parsing, so a reply that is not JSON returns an empty
		// object rather than null.
		OrderFrom orderFrom=null;
		try {
			orderFrom=new OrderFrom();
			JSONObject obj=new JSONObject(result);
			orderFrom.msg=obj.optString("msg");
			orderFrom.pid=obj.optString("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return orderFrom;
	}
	
	/**
	 * Returns the unparsed reply; the caller decides whether the order went through.
	 */
	public String orderFlowPkg(String phonenum,String code,String id,String pid,String hb){
		String url="http://203.0.113.2:9002/fcs/orderFlowPack?action=zbdg2";
		System.out.println("phonenum:"+phonenum+",code:"+code+",id:"+id+",pid:"+pid);
		HttpPost mPost=new HttpPost(url);
		List<BasicNameValuePair> params=new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("phonenum", phonenum));
		params.add(new BasicNameValuePair("code", code));
		params.add(new BasicNameValuePair("id", id));
		params.add(new BasicNameValuePair("pid", pid));
		params.add(new BasicNameValuePair("hb", hb));
		return sendPost(mPost, params);
	}
	
	/**
	 * Posts to the same action as orderFlowPkg but sends fdphone in place of id, pid and hb.
	 */
	public String giveFlowPkg(String phonenum,String code,String fdphone){
		String url="http://203.0.113.2:9002/fcs/orderFlowPack?action=zbdg2";
		System.out.println("phonenum:"+phonenum+",code:"+code+",fdphone:"+fdphone);
		HttpPost mPost=new HttpPost(url);
		List<BasicNameValuePair> params=new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("phonenum", phonenum));
		params.add(new BasicNameValuePair("code", code));
		params.add(new BasicNameValuePair("fdphone", fdphone));
		return sendPost(mPost, params);
	}
	
	public Coupon queryYHQ(String phonenum,String id){
		String url="http://203.0.113.2:9002/fcs/orderFlowPack?action=yhj";
		Coupon coup=null;
		HttpPost mPost=new HttpPost(url);
		List<BasicNameValuePair> params=new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("phonenum", phonenum));
		params.add(new BasicNameValuePair("id", id));
		String result=sendPost(mPost, params);
		// Result codes: -2 when the reply is null or empty, 0 when the reply's result field is
		// "0", -1 for any other value; a reply that is not JSON returns null.
		if(TextUtils.isEmpty(result)){
			coup=new Coupon();
			coup.result="-2";
		}else{
			try {
				JSONObject obj=new JSONObject(result);
				if(obj.optString("result").equals("0")){
					coup=new Coupon();
					coup.result="0";
					coup.msg=obj.optString("resultMsg");
				}else{
					coup=new Coupon();
					coup.result="-1";
					coup.msg=obj.optString("resultMsg");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		return coup;
	}
	/**
	 * Same request as queryYHQ, but the reply string is returned without interpretation.
	 */
	public String queryYHQ2(String phonenum,String id){
		String url="http://203.0.113.2:9002/fcs/orderFlowPack?action=yhj";
		HttpPost mPost=new HttpPost(url);
		List<BasicNameValuePair> params=new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("phonenum", phonenum));
		params.add(new BasicNameValuePair("id", id));
		return sendPost(mPost, params);
	}
	
	/**
	 * Returns the raw reply of the cancel request.
	 */
	public String cancleFlowPkg(String phonenum,String code,String id){
		String url="http://203.0.113.2:9002/fcs/orderFlowPack?action=td";
		HttpPost mPost=new HttpPost(url);
		List<BasicNameValuePair> params=new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("phonenum", phonenum));
		params.add(new BasicNameValuePair("code", code));
		params.add(new BasicNameValuePair("id", id));
		return sendPost(mPost, params);
	}
	
	/**
	 * @description:获取订购信息
	 * */
	public List<OrderFrom> getOrderFroms(String phonenum,String id){
		// An empty array gives an empty list, while a parse failure gives null.
		List<OrderFrom> list=new ArrayList<OrderFrom>();
		String url="http://203.0.113.2:9002/fcs/orderFlowPack?action=query";
		HttpPost mPost=new HttpPost(url);
		List<BasicNameValuePair> params=new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("phonenum", phonenum));
		params.add(new BasicNameValuePair("id", id));
		String result=sendPost(mPost, params);
		try {
			JSONArray array=new JSONArray(result);
			if(array!=null && array.length()>0){
				JSONObject obj=null;
				for (int i = 0; i < array.length(); i++) {
					OrderFrom order=new OrderFrom();
					obj=array.getJSONObject(i);
					order.id=obj.optInt("id");
					order.code=obj.optString("code");
					order.dgtime=obj.optString("dgtime");
					order.xdtime=obj.optString("xdtime");
					order.phonenum=obj.optString("phonenum");
					order.name=obj.optString("name");
					list.add(order);
				}
			}
		} catch (JSONException e) {
			list=null;
		}
		return list;
	}
	
	public String getOrderFromsCount(String phonenum,String id){
		String url="http://203.0.113.2:9002/fcs/orderFlowPack?action=queryCount";
		HttpPost mPost=new HttpPost(url);
		List<BasicNameValuePair> params=new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("phonenum", phonenum));
		params.add(new BasicNameValuePair("id", id));
		String count=sendPost(mPost, params);
		// An empty reply or one containing the retry text becomes "0"; any other reply, numeric or
		// not, passes through unchanged.
		if(TextUtils.isEmpty(count)||count.contains("稍后重试")){
			count="0";
		}
		return count;
	}
}
