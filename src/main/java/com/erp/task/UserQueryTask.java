/*
 * Looks up a member on a background thread, skips the request when there is no network, and posts
 * the result to the handler from the main thread.
 */
package com.erp.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.erp.net.AccountDao;
import com.erp.util.Network;
import com.erp.vo.Member;

/**
 * 查询会员资料，结果发给handler(what为1，obj为会员，查不到或没有网络时为null)
 */
public class UserQueryTask extends AsyncTask<String, Void, Member> {
	private Context context;
	private Handler handler;

	public UserQueryTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	protected Member doInBackground(String... params) {
		if (!Network.checkNetworkAvailable(context)) {
			return null;
		}
		// params[0] is the lookup key, so execute needs at least one argument.
		return new AccountDao().getMember(params[0]);
	}

	@Override
	protected void onPostExecute(Member member) {
		handler.obtainMessage(1, member).sendToTarget();
	}
}
