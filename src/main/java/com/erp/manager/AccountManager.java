/*
 * Keeps two separate 15-minute caches in OwnSharePreference for the caller's network results. One
 * holds the flow query JSON, using the CZ_MFLOW timestamp and the MF key plus phone number. The
 * other holds the total-flow JSON, using the FLOWTOTALTIME timestamp and the FLOWTOTALCONTENT key
 * plus phone number. Callers ask isReQuery or isReQueryTotal whether the window has lapsed, then
 * either fetch and store with the setters or read the stored JSON back. Timestamps are shared by
 * all phone numbers, while the content keys are per number.
 */
package com.erp.manager;

import android.content.Context;

import com.erp.storage.OwnSharePreference;

/**
 * 处理小助手的客户拉取
 */
public class AccountManager
{

	private Context context;
	/**
	 * Cache lifetime in whole minutes, compared with the elapsed time after it is divided by
	 * MINUTE.
	 */
	private static final int EFFECTIVETIME = 15;// 如果在有效时间内就不从后台拉取，直接用缓存

	/**
	 * Milliseconds per minute, used to turn stored millisecond timestamps into whole minutes.
	 */
	private static final int MINUTE = 1000 * 60;

	public static final String CZ_MFLOW = "cz_mflow";

	public static final String MF = "mf";
	
	/**
	 * 流量总量
	 */
	public static final String FLOWTOTALTIME="flowtotaltime";//流量总量时间
	
	public static final String FLOWTOTALCONTENT="flowtotalcontent";//流量总量内容

	public AccountManager(Context context)
	{
		super();
		this.context = context;
	}

	public void SetCZ()
	{
		OwnSharePreference osp = new OwnSharePreference(context);
		osp.setcz_mflow(System.currentTimeMillis(), CZ_MFLOW);
	}

	public void SetCacheFlowJson(String json, String phonenum)
	{
		OwnSharePreference osp = new OwnSharePreference(context);
		// The content is stored per phone number, but its freshness is judged by the single
		// CZ_MFLOW stamp.
		osp.setMineFlow(json, MF + phonenum);
	}

	public String getCacheFlowJson(String phonenum)
	{
		OwnSharePreference osp = new OwnSharePreference(context);
		String json = osp.getMineFlow(MF + phonenum);
		return json;
	}

	/**
	 * 是否需要拉取数据，因为本地有缓存，以免频繁的请求，所以隔一段时间才执行一次
	 * 
	 */
	public boolean isReQuery()
	{
		boolean reQuery = false;
		OwnSharePreference osp = new OwnSharePreference(context);
		long start = osp.getcz_mflow(CZ_MFLOW);

		long end = System.currentTimeMillis();
		// Integer division truncates, so 14 min 59 s gives 14 and is still inside the window,
		// while exactly 15 min gives 15 and forces a refetch.
		long time_difference = (end - start) / MINUTE;
		System.out.println("time_difference:" + time_difference);
		// A start of zero or below counts as never queried, so the first call always returns true.
		if (start > 0 && time_difference < EFFECTIVETIME)
		{// 在有效时间内
			reQuery = false;
		}
		else
		{
			// 不在有效时间内,重置起点
			reQuery = true;
			// Stamping here makes a true result come once per window: a second call right after
			// sees a fresh start and returns false, even before the caller has fetched anything.
			SetCZ();
		}

		return reQuery;
	}

	/**************************************************************************************/
	
	/**
	 * 记录查询总流量的时间
	 */
	public void SetQueryTotalTime(){
		OwnSharePreference osp = new OwnSharePreference(context);
		osp.setcz_mflow(System.currentTimeMillis(), FLOWTOTALTIME);
	}
	
	
	public void SetQueryTotalContent(String json, String phonenum)
	{
		OwnSharePreference osp = new OwnSharePreference(context);
		osp.setMineFlow(json, FLOWTOTALCONTENT + phonenum);
	}

	public String getQueryTotalContent(String phonenum)
	{
		OwnSharePreference osp = new OwnSharePreference(context);
		String json = osp.getMineFlow(FLOWTOTALCONTENT + phonenum);
		return json;
	}
	
	/**
	 * 是否需要拉取数据，因为本地有缓存，以免频繁的请求，所以隔一段时间才执行一次
	 * 
	 */
	public boolean isReQueryTotal()
	{
		boolean reQuery = false;
		OwnSharePreference osp = new OwnSharePreference(context);
		long start = osp.getcz_mflow(FLOWTOTALTIME);

		long end = System.currentTimeMillis();
		long time_difference = (end - start) / MINUTE;
		
		// Same window rule as isReQuery but against the FLOWTOTALTIME stamp, so the two caches
		// expire independently.
		if (start > 0 && time_difference < EFFECTIVETIME)
		{// 在有效时间内
			reQuery = false;
		}
		else
		{
			// 不在有效时间内,重置起点
			reQuery = true;
			SetQueryTotalTime();
		}

		return reQuery;
	}
	
	
}
