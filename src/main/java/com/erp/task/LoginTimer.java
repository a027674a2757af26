/*
 * A TimerTask whose run posts an empty message to a Handler bound to the constructing thread. Each
 * timer tick therefore starts a new LoginTask on that thread and not on the timer thread.
 */
package com.erp.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.TimerTask;

public class LoginTimer extends TimerTask{

	private Context context;
	private Handler handler;
	public LoginTimer(Context context){
		this.context = context;
		handler = new Handler(){
			@Override
			public void handleMessage(Message message) {
				LoginTask loginTask = new LoginTask(LoginTimer.this.context);
				loginTask.execute();
			}
		};
	}
	
	@Override
	public void run() {
		handler.sendEmptyMessage(0);
	}

}
