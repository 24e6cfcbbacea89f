/*
 * Receives the results that the WeChat app sends back through its SDK. onCreate and onNewIntent
 * both pass the incoming intent to the IWXAPI, which calls back onReq or onResp. A failed response
 * shows a toast. A successful auth response whose state is "wechat" is posted on the default
 * EventBus as a WeChatLoginEvent carrying the auth code. The FunSDK callbacks are empty.
 */
package com.mobile.myeye.pro.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import core.app.common.base.BaseActivity;
import sdk.app.common.event.login.WeChatLoginEvent;
import uikit.base.ActivityHelper;
import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	public IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// results are delivered to onReq / onResp
		api.handleIntent(getIntent(), this);
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		return 0;
	}

	@Override
	public void onStatusCode(int code) {
	}

	@Override
	public void onSavedState(Bundle bundle) {
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newer intent instead of the one that
		// first started the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		ActivityHelper.showProgress(FunSDK.TS("Logining2"));
		// Any errCode other than ERR_OK means the login failed. The progress shown just above is
		// dismissed only on this path.
		if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
			ActivityHelper.dismissProgress();
			Toast.makeText(this, FunSDK.TS("wechat_login_failed"), Toast.LENGTH_LONG).show();
		} else {
			// The cast assumes every successful response reaching this activity is an auth
			// response.
			SendAuth.Resp res = (SendAuth.Resp) resp;
			String state = res.state;
			// A response with any other state posts no event, but the activity still finishes
			// below.
			if (state.equals("wechat")) {
				String code = res.code;
				// post the auth code as an event
				WeChatLoginEvent loginEvent = new WeChatLoginEvent(code);
				EventBus.getDefault().post(loginEvent);
			}
		}
		// Runs on both the success and failure paths, so the activity closes after every response
		// it handles.
		finish();
	}
}
