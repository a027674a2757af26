/*
 * Turns JSON response text about data-usage amounts into Flow, FlowCard and FlowTotal value
 * objects, summing or formatting the numbers along the way. Most methods build a JSONObject, go on
 * only when its "result" field is "0", then walk an array that is stored as a string under a key,
 * reading amounts with Float.parseFloat. Every exception is swallowed, so callers get whatever was
 * built before the failure: zero, null, or an empty or partial list. The date and number
 * formatters are shared instance fields, and SimpleDateFormat keeps internal state, so concurrent
 * calls on one instance can garble parsing.
 */
package com.erp.util;

import com.erp.vo.Flow;
import com.erp.vo.FlowCard;
import com.erp.vo.FlowTotal;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {
    
    /**
     * Fourteen-digit year-to-second form, used both to parse the startTime/endTime strings and to
     * format the current time so the two can be compared as long values.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    SimpleDateFormat simpleDateFormatMinute=new SimpleDateFormat("yyyy-MM-dd HH:mm");
    SimpleDateFormat simpleDateFormatDay=new SimpleDateFormat("yyyy-MM-dd");
    
    
	/**
	 * One decimal place, used only by delFloat.
	 */
	DecimalFormat fnum = new DecimalFormat("##0.0");
	
	/**
	 * Adds up cumulationAlready over every CumUlationResp entry; a result other than "0" or
	 * unparsable text gives 0, and an entry that fails to parse returns the sum of the entries
	 * before it.
	 */
	public float getLeft(String result) 
	{
		float left = 0;
		try
        {
            JSONObject json = new JSONObject(result);
            String TSR_RESULT = json.optString("result");
            if("0".equals(TSR_RESULT))
            {
            	JSONArray array = new JSONArray(json.optString("CumUlationResp"));
				for(int i = 0; i < array.length(); i++)
				{
				    float cumulationAlready;
				    JSONObject obj = array.getJSONObject(i);
					cumulationAlready = Float.parseFloat(obj.optString("cumulationAlready"));
					left+=cumulationAlready;
				}
				return left;
            }
        }
        catch(Exception e)
        {
        }
        return left;
	}
	/**
	 * Sums FLOW_LEFT over FLOW_ACCUlist without checking a result code, keeping only the last
	 * entry's EXP_DATE_DETAIL; returns null if the text or array fails to parse, or a card with
	 * only some fields set if a later step throws.
	 */
	public FlowCard getCardLeft(String result) 
	{
		float left = 0;
		FlowCard flowCard=null;
		try
        {
            JSONObject json = new JSONObject(result);
            JSONArray array = new JSONArray(json.optString("FLOW_ACCUlist"));
            flowCard=new FlowCard();
			for(int i = 0; i < array.length(); i++)
			{
			    JSONObject obj = array.getJSONObject(i);
				float FLOW_LEFT = Float.parseFloat(obj.optString("FLOW_LEFT"));
				left+=FLOW_LEFT;
				flowCard.exp_date_detail=obj.optString("EXP_DATE_DETAIL");
			}
			// Converts the kept expiry from the compact form to yyyy-MM-dd; if that parse throws,
			// flow_left is never filled in.
			flowCard.exp_date_detail=simpleDateFormatDay.format(simpleDateFormat.parse(flowCard.exp_date_detail));
			flowCard.flow_left=delFloat(left);
			return flowCard;
        }
        catch(Exception e)
        {}
        return flowCard;
	}
	/**
	 * Missing keys read as 0 through optLong, and a FlowTotal is returned even when the text is
	 * not valid JSON.
	 */
	public FlowTotal getFlowTotal(String result) 
	{
		FlowTotal flowTotal=new FlowTotal();
		try
        {
            JSONObject json = new JSONObject(result);
         
            flowTotal.left=json.optLong("left");
            flowTotal.total=json.optLong("total");
            flowTotal.total_dx=json.optLong("total_dx");
            flowTotal.used=json.optLong("used");
        }
        catch(Exception e)
        {
        }
        return flowTotal;
	}
	/**
	 * Treats the input as K and switches units by thresholds of 999 and 999*1024: 500 gives
	 * "500.0K", 1500 gives 1500/1024 = "1.5M", and 1000 already gives "1.0M".
	 */
	private String delFloat(float f)
     {
		String text = f + "K";
     	if(f>999){
     		text = fnum.format(f/1024f)+"M";
     	}
     	if(f>999*1024f){
     		text = fnum.format(f/(1024f*1024f))+"G";
     	}
             return text;
     }
    /**
     * Builds one Flow per entry with a colon appended to accuName, dropping 24-hour packages whose
     * end time has been reached; a failure partway returns the flows added so far.
     */
    public List<Flow> analyze_ByJson_ToFloat(String result)
    {
    	List<Flow> flows = new ArrayList<Flow>();
    	try
        {
            JSONObject json = new JSONObject(result);
            String TSR_RESULT = json.optString("result");
            if("0".equals(TSR_RESULT))
            {
            	JSONArray array = new JSONArray(json.optString("CumUlationResp"));
				for(int i = 0; i < array.length(); i++)
				{
				    JSONObject obj = array.getJSONObject(i);
					float cumulationAlready = Float.parseFloat(obj.optString("cumulationAlready"));
					float cumulationLeft = Float.parseFloat(obj.optString("cumulationLeft"));
					float cumulationTotal = Float.parseFloat(obj.optString("cumulationTotal"));
					Flow flow = new Flow();
					flow.accuName = obj.optString("accuName") + ":";
					flow.offerName = obj.optString("offerName");
					flow.cumulationTotal = cumulationTotal;
					flow.cumulationAlready = cumulationAlready;
					flow.cumulationLeft = cumulationLeft;
					
					if(flow.offerName.contains("24小时"))
                    {
						// Both values have the same fourteen-digit layout, so numeric order
						// matches time order; only the sign of the difference matters, and zero
						// counts as expired.
						long sjend=Long.valueOf(simpleDateFormat.format(new Date()));
                        long endTime =Long.valueOf(obj.optString("endTime"));
                        System.out.println("sjend"+sjend+"endTime"+endTime);
                        if((sjend-endTime)>=0)
                        {
                        	System.out.println("24小时包过期");
                    		continue;
                        }
                        
                    }
					flows.add(flow);
					
				}
				return flows;
            }
        }
        catch(Exception e)
        {
        }
        return flows;
    }
    
    /**
     * Returns the 24-hour entry that comes last in the array, or null if there is none; when that
     * entry has expired flow becomes null even if an earlier 24-hour entry was still valid.
     */
    public Flow analyze_ByJson_To24hFloat(String result)
    {
    	Flow flow = null;
    	try
        {
            JSONObject json = new JSONObject(result);
            String TSR_RESULT = json.optString("result");
            if("0".equals(TSR_RESULT))
            {
            	JSONArray array = new JSONArray(json.optString("CumUlationResp"));
				for(int i = 0; i < array.length(); i++)
				{
				    JSONObject obj = array.getJSONObject(i);
				    String offerName = obj.optString("offerName");
					if(offerName.contains("24小时"))
					{
						flow=new Flow();
						flow.offerName=offerName;
						float cumulationAlready = Float.parseFloat(obj.optString("cumulationAlready"));
						float cumulationLeft = Float.parseFloat(obj.optString("cumulationLeft"));
						float cumulationTotal = Float.parseFloat(obj.optString("cumulationTotal"));
						flow.cumulationTotal = cumulationTotal;
						flow.cumulationAlready = cumulationAlready;
						flow.cumulationLeft = cumulationLeft;
						long sjend=Long.valueOf(simpleDateFormat.format(new Date()));
                        long endTime =Long.valueOf(obj.optString("endTime"));
                        System.out.println("sjend"+sjend+"endTime"+endTime);
                        if((sjend-endTime)>=0)
                        {
                        	System.out.println("24小时定时更新 过期");
                            flow=null;
                    	}
					}
					
				}
				return flow;
            }
        }
        catch(Exception e)
        {
        }
        return flow;
    }
    /**
     * Same walk as analyze_ByJson_ToFloat but also fills string forms in M with two decimals,
     * using a local fnum that hides the one-decimal field; accuName gets no colon here.
     */
    public List<Flow> analyze_ByJson_ToStr(String result)
    {
    	List<Flow> flows = new ArrayList<Flow>();
    	DecimalFormat fnum = new DecimalFormat("##0.00");
    	try
        {
            JSONObject json = new JSONObject(result);
            String TSR_RESULT = json.optString("result");
            if("0".equals(TSR_RESULT))
            {
            	JSONArray array = new JSONArray(json.optString("CumUlationResp"));
				for(int i = 0; i < array.length(); i++)
				{
				    JSONObject obj = array.getJSONObject(i);
					float cumulationAlready = Float.parseFloat(obj.optString("cumulationAlready"));
					float cumulationLeft = Float.parseFloat(obj.optString("cumulationLeft"));
					float cumulationTotal = Float.parseFloat(obj.optString("cumulationTotal"));
					Flow flow = new Flow();
					flow.accuName = obj.optString("accuName");
					flow.offerName = obj.optString("offerName");
					// For example a total of 2048 becomes 2048/1024 = "2.00M".
					flow.scumulationTotal = fnum.format((cumulationTotal/1024))+"M";
					flow.scumulationAlready = fnum.format((cumulationAlready/1024))+"M";
					flow.scumulationLeft = fnum.format((cumulationLeft/1024))+"M";
					flow.cumulationTotal = cumulationTotal;
					flow.cumulationAlready = cumulationAlready;
					flow.cumulationLeft = cumulationLeft;
					
					//24小时包：显示有效期，已过期则跳过
					if(flow.offerName.contains("24小时"))
                    {
                         String endTime = obj.optString("endTime");
                         String startTime = obj.optString("startTime");
                         // A malformed start or end time throws here, ending the walk and
                         // returning only the earlier flows.
                         endTime=simpleDateFormatMinute.format(simpleDateFormat.parse(endTime));
                         startTime=simpleDateFormatMinute.format(simpleDateFormat.parse(startTime));
                         // The validity range is added before the expiry check, but expired
                         // packages are still left out by the continue below.
                         flow.accuName += "\n(有效期从 "+startTime+" 至 "+endTime+")";
                         long sjend=Long.valueOf(simpleDateFormat.format(new Date()));
                         long endTime2 =Long.valueOf(obj.optString("endTime"));
                         System.out.println("sjend"+sjend+"endTime2"+endTime);
                         if((sjend-endTime2)>=0)
                         {
                        	 System.out.println("24小时包过期，截止"+endTime);
                        	 continue;
                         }
                    }
					flows.add(flow);
				}
				return flows;
            }
        }
        catch(Exception e)
        {
        }
        return flows;
    }
}
