/*
 * Entry activity for Yixin sharing; the base handler does the work, and onReceiveMessageFromYX has
 * an empty body, so messages arriving after a share are not acted on.
 */
package com.rd.llbld.yxapi;

import cn.sharesdk.yixin.utils.YXMessage;
import cn.sharesdk.yixin.utils.YixinHandlerActivity;

/**
 * 易信分享需要的入口类
 **/

public class YXEntryActivity extends YixinHandlerActivity {

	@Override
	public void onReceiveMessageFromYX(YXMessage msg) {
		// 如果需要接收易信分享后的回调消息，请在该方法中处理
	}

}
