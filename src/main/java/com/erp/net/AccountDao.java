/*
 * Sends account, sign-in, gift, profile and flow requests through sendPost or getUrlContent
 * inherited from HttpUtils, mostly as form posts carrying phonenum. It returns the raw reply text
 * or a value object parsed by JsonUtil or read inline from JSON. The cached flow queries sit on
 * AccountManager: they ask whether the window has lapsed, then fetch or read the cached JSON and
 * parse it. If the cached copy fails to parse they refetch once, and they store only replies that
 * parsed. getEveryFlow writes six past months into HistoryFlowDB and then records the query month.
 */
package com.erp.net;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.erp.datebase.HistoryFlowDB;
import com.erp.manager.AccountManager;
import com.erp.storage.OwnSharePreference;
import com.erp.util.Base64;
import com.erp.util.JsonUtil;
import com.erp.util.MainfestUtil;
import com.erp.vo.Flow;
import com.erp.vo.FlowCard;
import com.erp.vo.FlowTotal;
import com.erp.vo.Member;
import com.example.hellojni.HelloJni;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountDao extends HttpUtils
{

	/**
	 * 登陆
	 * 
	 * @param phonenum
	 * @param imsi
	 * @return
	 */
	public String login(String phonenum, String imsi, Context context)
	{
		// Returned unchanged when phonenum equals "-2", in which case no request is sent.
		String result = "请求失败";
		String url = "http://203.0.113.10:9002/fcs/account?action=rl";
		if (phonenum.equals("-2"))
		{
			return result;
		}
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		// The device identifier from TelephonyManager is sent as the meid field beside the phone
		// number and IMSI.
		String meid = tm.getDeviceId();

		MainfestUtil mainfestUtil = new MainfestUtil(context);

		HttpPost mPost = new HttpPost(url);
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("phonenum", phonenum));
		pairs.add(new BasicNameValuePair("imsi", imsi));
		pairs.add(new BasicNameValuePair("meid", meid));
		// The app version name and Build.MODEL go with the identity fields, so each login reports
		// the installed version and device model.
		pairs.add(new BasicNameValuePair("version", mainfestUtil
				.getVersionName()));
		pairs.add(new BasicNameValuePair("model", Build.MODEL));
		result = sendPost(mPost, pairs);

		return result;
	}

	/**
	 * 签到
	 * 
	 * @param phonenum
	 * @return
	 */
	public String qianDao(String phonenum)
	{
		// Sends only the phone number and returns the reply as is; unlike login, hasGet and rec
		// there is no "-2" check here.
		String url = "http://203.0.113.10:9002/fcs/account?action=qd";
		HttpPost mPost = new HttpPost(url);
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("phonenum", phonenum));

		String result = sendPost(mPost, pairs);

		return result;
	}

	/**
	 * 领取日期判断
	 * 
	 * @param phonenum
	 * @return
	 */
	public String recBirth(String phonenum)
	{

		String url = "http://203.0.113.10:9002/fcs/account?action=rec";
		HttpPost mPost = new HttpPost(url);
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("phonenum", phonenum));

		String result = sendPost(mPost, pairs);

		return result;

	}

	/**
	 * 查询是否已经领
	 * 
	 * @param phonenum
	 * @param imsi
	 * @return
	 */
	public String hasGet(String phonenum, String imsi)
	{
		String result = "请求失败";
		String url = "http://203.0.113.10:9002/fcs/account?action=isget";
		// The same "-2" short-circuit as login: the failure text is returned without contacting
		// the server.
		if (phonenum.equals("-2"))
		{
			return result;
		}
		HttpPost mPost = new HttpPost(url);
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("phonenum", phonenum));
		pairs.add(new BasicNameValuePair("imsi", imsi));
		result = sendPost(mPost, pairs);
		return result;
	}

	/**
	 * 领取
	 * 
	 * @param phonenum
	 * @param imsi
	 * @return
	 */
	public String rec(String phonenum, String imsi)
	{
		String result = "请求失败";
		String url = "http://203.0.113.10:9002/fcs/account?action=get";
		if (phonenum.equals("-2"))
		{
			return result;
		}
		HttpPost mPost = new HttpPost(url);
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("phonenum", phonenum));
		pairs.add(new BasicNameValuePair("imsi", imsi));
		result = sendPost(mPost, pairs);

		return result;
	}

	/**
	 * 卸载
	 * 
	 * @param phonenum
	 */
	public void Uninstall(String phonenum)
	{
		String url = "http://203.0.113.10:9002/fcs/account?action=un";
		HttpPost mPost = new HttpPost(url);
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("phonenum", phonenum));
		// The reply is discarded, so the caller cannot tell whether the request reached the
		// server.
		sendPost(mPost, pairs);
	}

	/**
	 * 上传个人信息
	 * 
	 * @param phonenum
	 * @param info
	 * @param birthday
	 * @return
	 */
	public String UploadInfo(String phonenum, String info, String birthday)
	{
		// info and birthday are sent as given; UploadInfoOverBrith sends the same request minus
		// birthday to the umd action.
		String url = "http://203.0.113.10:9002/fcs/account?action=imd";
		HttpPost mPost = new HttpPost(url);
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("phonenum", phonenum));
		pairs.add(new BasicNameValuePair("info", info));
		pairs.add(new BasicNameValuePair("birthday", birthday));
		String result = sendPost(mPost, pairs);
		return result;
	}

	/**
	 * 覆盖上传个人信息
	 * 
	 * @param phonenum
	 * @param info
	 * @return
	 */
	public String UploadInfoOverBrith(String phonenum, String info)
	{
		String url = "http://203.0.113.10:9002/fcs/account?action=umd";
		HttpPost mPost = new HttpPost(url);
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("phonenum", phonenum));
		pairs.add(new BasicNameValuePair("info", info));

		String result = sendPost(mPost, pairs);

		return result;
	}

	/**
	 * 查询客户信息
	 * 
	 * @param phonenum
	 * @return
	 */
	public Member getMember(String phonenum)
	{
		String url = "http://203.0.113.10:9002/fcs/account?action=query";
		HttpPost mPost = new HttpPost(url);
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("phonenum", phonenum));
		String result = sendPost(mPost, pairs);

		// member stays null only when the reply is not valid JSON; the JSONObject constructor
		// never yields null, so any parsed object gives a Member whose missing fields become 0 or
		// an empty string through optInt and optString.
		Member member = null;
		try
		{
			JSONObject json = new JSONObject(result);
			if (json != null)
			{
				member = new Member();
				member.id = json.optInt("id");
				member.birthday = json.optString("birthday");
				String headurl = json.optString("head");
				// A relative head path gets the server base prefixed, so callers receive a full
				// URL; an absent path stays empty rather than becoming a bare base URL.
				if (TextUtils.isEmpty(headurl))
				{
					member.headurl = "";
				}
				else
				{
					member.headurl = "http://203.0.113.10:9002/fcs/" + headurl;
				}
				member.consume = json.optInt("consume");
				member.imsi = json.optString("imsi");
				member.phonenum = json.optString("phonenum");
				member.level = json.optInt("level");
				member.info = json.optString("info");
				member.memebername = json.optString("membername");
				member.isbirthday = json.optInt("isbirthday");
			}
		}
		catch (JSONException e)
		{

			e.printStackTrace();
		}

		return member;
	}

	/**
	 * 加密过所以要解密下
	 * 
	 * @param imsi
	 * @return
	 */
	public String getPhoneNumByUDB(String imsi)
	{

		// The request address is built at run time: a Base64-decoded constant goes to the native
		// HelloJni method, the IMSI is appended to its result, and that is fetched with 5000 as
		// the timeout argument.
		String rs = new String(Base64.decode("MjNmc2Rmcw=="));
		HelloJni helloJni = new HelloJni();
		String url = helloJni.stringFromJNI(rs) + imsi;
		String result = getUrlContent(url, 5000);
		return result;

	}

	/******************************************************************************************/
	/**
	 * 获取月份
	 * 
	 * @param monthOffset
	 *            月份偏移
	 */
	public String getUpMouth(int monthOffset)
	{
		// The offset is in calendar months and may be negative; Calendar.add rolls the year, so -1
		// in January gives December of the year before, formatted as yyyy-MM.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, monthOffset);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
		String time = format.format(c.getTime());
		return time;
	}

	/**
	 * 查询每个月的流量，并且将其存储到本地数据库
	 * 
	 * @param phonenum
	 * @return 0000(0/1代表成功还是不成功)
	 */
	public String getEveryFlow(String phonenum, Context context)
	{
		// Collects one character per month, the last month first: six characters, each 1 when the
		// month parsed and was inserted and 0 otherwise, such as 110101.
		String tmp="";

		String url = "http://203.0.113.10:9002/fcs/account?action=qf4";
		JsonUtil jsonUtil = new JsonUtil();

		HistoryFlowDB historyFlowDB = new HistoryFlowDB(context);

		// 查询前6个月 不含当月
		for (int i = 1; i < 7; i++)
		{
			// i runs from 1 to 6, so the offsets -1 to -6 cover the six months before the current
			// one.
			String date = getUpMouth(i * -1);

			HttpPost mPost = new HttpPost(url);
			List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
			pairs.add(new BasicNameValuePair("phonenum", phonenum));
			// The server gets the month without the hyphen, turning yyyy-MM into yyyyMM.
			pairs.add(new BasicNameValuePair("date", date.replaceAll("-", "")));
			String result = sendPost(mPost, pairs);
			
			// Only replies containing cumulationAlready are parsed for the remaining amount; any
			// other reply still gets a row, holding -1.0.
			if (result.contains("cumulationAlready"))
			{
				float left = jsonUtil.getLeft(result);
				boolean flag = historyFlowDB.insert(left, date);
				
				
				// A failed insert counts as 0 even though the reply parsed.
				tmp+=flag?"1":"0";
			}
			else
			{
				historyFlowDB.insert(-1.0F, date);// 这里代表解析有问题
				tmp+="0";
			}

		}
		
		OwnSharePreference osp = new OwnSharePreference(context);
		// The current month is stored after all six months are attempted, whatever their outcome.
		osp.setQueryDate(getUpMouth(0));
		
		
		return tmp;
	}

	/**********************************************
	 * 流量相关接口
	 **************************************************/

	/**
	 * 用户剩余流量查询
	 * 
	 * @param phonenum
	 * @return
	 */
	public FlowCard getFlowCard(String phonenum)
	{
		FlowCard flowCard = null;
		String url = "http://203.0.113.10:9002/fcs/account?action=qf5";
		HttpPost mPost = new HttpPost(url);
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("phonenum", phonenum));
		String result = sendPost(mPost, pairs);
		// Only a reply whose result field is the string 0 is parsed; any other reply returns null.
		if (result.contains("\"result\":\"0\""))
		{
			JsonUtil json = new JsonUtil();
			flowCard = json.getCardLeft(result);
		}

		return flowCard;
	}

	/**
	 * 小助手业务订购月流量总量及累积和剩余查询
	 * 
	 * @param phonenum
	 * @return
	 */
	public String getFlow(String phonenum)
	{
		String url = "http://203.0.113.10:9002/fcs/account?action=qf3";
		HttpPost mPost = new HttpPost(url);
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("phonenum", phonenum));
		String result = sendPost(mPost, pairs);
		return result;
	}

	/**
	 * 查询总流量
	 * 
	 * @param phonenum
	 * @return
	 */
	public String getFlowTotal(String phonenum)
	{
		String url = "http://203.0.113.10:9002/fcs/account?action=queryFlowTotal";
		HttpPost mPost = new HttpPost(url);
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("phonenum", phonenum));
		String result = sendPost(mPost, pairs);

		return result;
	}

	/**
	 * 24小时包查询 使用缓存
	 * 
	 * @param phonenum
	 * @return 使用缓存
	 */
	public Flow getFlow24HPKG(String phonenum, Context context)
	{
		Flow flows = null;

		// Shares the CZ_MFLOW stamp and MF cache with getFlowByStr_Cache, so a call to either
		// restarts the window for both; the cached text is the raw qf3 reply, which each method
		// parses its own way.
		AccountManager aManager = new AccountManager(context);

		String result;

		if (aManager.isReQuery())
		{
			result = this.getFlow(phonenum);
			JsonUtil jsonUtil = new JsonUtil();
			flows = jsonUtil.analyze_ByJson_To24hFloat(result);
			// A null here means parsing failed, so nothing is cached and null is returned.
			if (flows != null)
			{
				// 成功解析才进行缓存
				aManager.SetCZ();
				aManager.SetCacheFlowJson(result, phonenum);
			}
		}
		else
		{
			result = aManager.getCacheFlowJson(phonenum);// 读取缓存

			JsonUtil jsonUtil = new JsonUtil();
			flows = jsonUtil.analyze_ByJson_To24hFloat(result);

			if (flows == null)
			{// 出错 重试
				// Only one network retry is made; if it also fails to parse, null is returned and
				// the old cached text stays.
				result = this.getFlow(phonenum);
				flows = jsonUtil.analyze_ByJson_To24hFloat(result);
				if (flows != null)
				{
					// 成功解析才进行缓存
					aManager.SetCZ();
					aManager.SetCacheFlowJson(result, phonenum);
				}
			}
		}

		return flows;

	}

	/**
	 * 流量查询总流量
	 * 
	 * @param phonenum
	 * @return
	 */
	public FlowTotal getFlowByFloat(String phonenum, Context context)
	{
		// Always queries the server, ignoring the window, but refreshes the total-flow cache on a
		// good parse, so a later getFlowByFloat_Cache call can reuse it.
		AccountManager aManager = new AccountManager(context);

		FlowTotal flowTotal = null;

		String result = this.getFlowTotal(phonenum);
		JsonUtil jsonUtil = new JsonUtil();
		flowTotal = jsonUtil.getFlowTotal(result);
		if (flowTotal != null)
		{// 不为空才缓存

			aManager.SetQueryTotalTime();
			aManager.SetQueryTotalContent(result, phonenum);
		}

		return flowTotal;
	}

	/**
	 * 流量查询总流量
	 * 
	 * @param phonenum
	 * @return
	 */
	public FlowTotal getFlowByFloat_Cache(String phonenum, Context context)
	{
		AccountManager aManager = new AccountManager(context);
		String result ;
		FlowTotal flowTotal;
		
		// When isReQueryTotal returns true it has already stamped the time, so a failed fetch here
		// leaves the window running over whatever content was cached before.
		if(aManager.isReQueryTotal()){
			//需要重新查询
			result = this.getFlowTotal(phonenum);
			JsonUtil jsonUtil = new JsonUtil();
			flowTotal = jsonUtil.getFlowTotal(result);
			if (flowTotal != null)
			{// 不为空才缓存

				aManager.SetQueryTotalTime();
				aManager.SetQueryTotalContent(result, phonenum);
			}
			
		}
		else{
			//从缓存
			result = aManager.getQueryTotalContent(phonenum);
			
			JsonUtil jsonUtil = new JsonUtil();
			flowTotal = jsonUtil.getFlowTotal(result);

			// An empty cached string also triggers the refetch, besides a failed parse.
			if (flowTotal == null||TextUtils.isEmpty(result))
			{// 出错 重试
			
				result = this.getFlowTotal(phonenum);
				flowTotal = jsonUtil.getFlowTotal(result);
				
				if (flowTotal != null)
				{
					// 成功解析才进行缓存
					aManager.SetQueryTotalTime();
					aManager.SetQueryTotalContent(result, phonenum);
				}
			
			}
		}
		
		
		
		return flowTotal;
	}
	
	
	/**
	 * 查询剩余流量
	 * @param phonenum
	 * @param context
	 * @return
	 */
	public List<Flow> getFlowByStr_Cache(String phonenum, Context context)
	{
		AccountManager aManager = new AccountManager(context);
				
				
				String result ;
				List<Flow> flows;

				// An empty list is treated like a failed parse: it is neither cached after a fetch
				// nor accepted from the cache.
				if (aManager.isReQuery())
				{
					//不使用缓存，重新查询
					
					result = this.getFlow(phonenum);
					
					JsonUtil jsonUtil = new JsonUtil();
					flows = jsonUtil.analyze_ByJson_ToStr(result);
					if (flows != null&&flows.size()>0)
					{
						// 如果不为空则缓存
						aManager.SetCZ();
						aManager.SetCacheFlowJson(result, phonenum);
					}
				}
				else
				{
					
					result = aManager.getCacheFlowJson(phonenum);// 读取缓存
					
					JsonUtil jsonUtil = new JsonUtil();
					flows = jsonUtil.analyze_ByJson_ToStr(result);

					if (flows == null||flows.size()==0)
					{// 出错 重试
					
						// One retry only; if it also gives no items, the possibly null or empty
						// list is returned and the cache is left as it was.
						result = this.getFlow(phonenum);
						flows = jsonUtil.analyze_ByJson_ToStr(result);
						
						if (flows != null&&flows.size()>0)
						{
							// 成功解析才进行缓存
							aManager.SetCZ();
							aManager.SetCacheFlowJson(result, phonenum);
						}
					
					}
				}
				
				return flows;
	}

	/***************************************************************************************/
	public String getIntegrat(String phonenum)
	{
		String url = "http://points.example/apkQueryIntegral.do";
		HttpPost mPost = new HttpPost(url);
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("accNbr", phonenum));
		String result = sendPost(mPost, pairs);

		// An empty reply, or one containing 重试, is turned into the string 0 instead of being
		// passed on.
		if (TextUtils.isEmpty(result) || result.contains("重试"))
		{
			result = "0";
		}

		return result;
	}

	/**
	 * 头像上传
	 * 
	 * @param headBytes
	 * @return
	 */
	public String UploadHead(String imsi, String phonenum, byte[] headBytes)
	{
		// Uses its own DefaultHttpClient with the system proxy instead of sendPost, because the
		// body is multipart: two UTF-8 text parts plus the image bytes under the file name
		// tmp.png.
		HttpClient httpClient = new DefaultHttpClient();
		useSystemProxy(httpClient);
		String url = "http://203.0.113.10:9002/fcs/account?action=head";
		String line;
		HttpPost postRequest = new HttpPost(url);

		StringBuilder s = new StringBuilder();

		MultipartEntity reqEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);
		try
		{
			StringBody s1 = new StringBody(phonenum,Charset.forName("UTF-8"));
			reqEntity.addPart("phonenum", s1);
			StringBody s2 = new StringBody(imsi,Charset.forName("UTF-8"));
			reqEntity.addPart("imsi", s2);

			ByteArrayBody bab = new ByteArrayBody(headBytes, "tmp.png");// 图片
			reqEntity.addPart("head", bab);
			postRequest.setEntity(reqEntity);
			HttpResponse response = httpClient.execute(postRequest);
			// Only a 200 status has its body read; any other status, or a caught I/O error,
			// returns an empty string.
			if (response.getStatusLine().getStatusCode() == 200)
			{
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						response.getEntity().getContent(), "UTF-8"));
				while ((line = reader.readLine()) != null)
				{
					// Lines are joined without separators, so line breaks in the reply are
					// dropped.
					s = s.append(line);
				}
				reader.close();
			}
		}
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// Reached after a normal return or a caught exception, releasing the connections of this
		// per-call client.
		httpClient.getConnectionManager().shutdown();

		return s.toString();
	}
}
