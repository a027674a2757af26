package com.erp.down;

/**
 * 固定的下载列表
 * 
 */
public class JamendoGet2ApiImpl {

	private static String GET_API = "http://203.0.113.10/androidBack/candelimg/file/";

	public static String[] urls = new String[] { "qqbrowser.apk",
			"trafficHelper.apk", "aiqiyi.apk", "tianyireader.apk",
			"tianyiSpace.apk", "tianyiMap.apk", "tianyiVideo.apk", "liao.apk",
			"yipai.apk", "189mail.apk" };

	public static String[] names = new String[] { "QQ浏览器", "流量统计助手", "爱奇艺影视",
			"天翼阅读", "天翼空间", "天翼导航", "天翼视讯", "翼聊", "翼支付", "189邮箱" };

	
	/***
	 * 获取名称
	 * */
	public static String getNmae(String name) {
		String back = "";
		for(int i = 0 ; i < urls.length; i ++) {
			if(name.equals(urls[i]))
			back = names[i];
		}
		return back;
	}

	/**
	 * 获取下载列表
	 * */
	public static Track[] getTracksByTracksId(String listID) {
		Track[] track = new Track[urls.length];
		for (int i = 0; i < urls.length; i++) {
			Track tra = new Track();
			tra.setUrl(GET_API + urls[i]);
			tra.setName(urls[i]);
			track[i] = tra;
		}
		return track;

	}

	/**
	 * 获取下载列表
	 * */
	public static Track[] getTracksByTracksId() {

		Track[] track = new Track[urls.length];
		for (int i = 0; i < urls.length; i++) {
			Track tra = new Track();
			tra.setUrl(GET_API + urls[i]);
			tra.setName(urls[i]);
			track[i] = tra;
		}
		return track;
	}
}
