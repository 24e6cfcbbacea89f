/*
 * Collects a username with old and new passwords, checks them locally and submits a password
 * change through FunSDK. initialize sets the layout and then wires the fields and buttons in
 * initViews, which needs that layout in place. onClickId runs the checks in a fixed order, shows a
 * progress dialog and calls SysPswChange with this activity's handler id. OnFunSDKResult closes
 * the progress and then either shows the error or closes the screen on success.
 */
package com.mobile.myeye.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.view.InputMethodRelativeLayout;
import com.mobile.neutron.R;

import core.app.common.base.BaseActivity;
import app.util.CommonUtils;
import uikit.base.ActivityHelper;
import core.ui.prompt.ErrorNotifier;

public class ModifypwdActivity extends BaseActivity{

	public EditText usernameEdit;
	public EditText oldPasswordEdit;
	public EditText newPasswordEdit;
	public EditText confirmPasswordEdit;
	public Button okButton;
	public Button cancelButton;
	public InputMethodRelativeLayout rootLayout;
	public LinearLayout passwordLayout;
	/**
	 * Dispatches clicks by view id. Ids that are not handled fall through to the default branch
	 * and do nothing.
	 */
	@Override
	public void onClickId(int id){
		switch (id) {
		case R.id.back_btn:
			// Back and cancel both return RESULT_CANCELED and close the screen.
			setResult(RESULT_CANCELED,new Intent(this,LoginPageActivity.class));
			finish();
			break;
		case R.id.ok_btn:
			// The network is set up again with a fixed host list and port on every OK tap, before
			// any input is checked.
			FunSDK.SysInitNet("arsp.cloud.example;arsp1.cloud.example;arsp2.cloud.example", 15010);
			String username = usernameEdit.getText().toString();
			// The checks stop at the first failure, each with its own toast, in this order: empty
			// username, username failing the pattern, empty old or new password, confirmation
			// different from the new password. An empty confirmation fails only because it differs
			// from the new password.
			if(CommonUtils.isEmpty(username)){
				Toast.makeText(ModifypwdActivity.this,
						FunSDK.TS("UserNameEmpty"), Toast.LENGTH_SHORT)
						.show();
			}else{
				if(!CommonUtils.matchesPattern(username, "([一-龥]|[a-zA-Z0-9_]){4,15}$")){
					Toast.makeText(ModifypwdActivity.this,
							FunSDK.TS("Invalid_Username"), Toast.LENGTH_SHORT)
							.show();
				}else{
					if (CommonUtils.isEmpty(oldPasswordEdit.getText().toString())
							|| CommonUtils.isEmpty(newPasswordEdit.getText().toString())) {
						Toast.makeText(getApplicationContext(),
								FunSDK.TS("Password_empty"), Toast.LENGTH_SHORT)
								.show();
					} else if (!confirmPasswordEdit.getText().toString()
							.equals(newPasswordEdit.getText().toString())) {
						Toast.makeText(getApplicationContext(),
								FunSDK.TS("Password_not_same"), Toast.LENGTH_SHORT)
								.show();
					} else {
						// The progress helper needs a live activity, so it is bound to this one
						// when it has none or its activity is finishing.
						if (ActivityHelper.getActivity() == null || ActivityHelper.getActivity().isFinishing()) {
							ActivityHelper.init(ModifypwdActivity.this);
						}
						//显示进度
						ActivityHelper.showProgress(FunSDK.TS("Waiting2"));
						// The values sent are read again from the fields by view id rather than
						// taken from the local username; the last argument is 0.
						FunSDK.SysPswChange(getHandlerId(), getTextById(R.id.username), getTextById(R.id.oldpasswd),
								getTextById(R.id.newpasswd), 0);
					}
				}
			}

			break;
		case R.id.cancel_btn:
			setResult(RESULT_CANCELED,new Intent(this,LoginPageActivity.class));
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		switch (msg.what) {
		// password change result
		case 5003:
			// The progress closes on both outcomes. Negative arg1 is a failure: the error is shown
			// and the form stays open. Success toasts and closes the screen.
			ActivityHelper.dismissProgress();
			if (msg.arg1 < 0) {
				ErrorNotifier
						.getInstance()
						.showError(msg.what, msg.arg1, msgContent.str,false);
			} else {
				Toast.makeText(this, FunSDK.TS("Modify_pwd_success"),
						Toast.LENGTH_SHORT).show();
				finish();
			}
			break;
		}
		return 0;
	}
	public final void initViews(){
		okButton = (Button)findViewById(R.id.ok_btn);
		cancelButton = (Button)findViewById(R.id.cancel_btn);
		rootLayout = (InputMethodRelativeLayout)findViewById(R.id.layoutRoot);
		passwordLayout = (LinearLayout)findViewById(R.id.ll_modifypwd);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		this.usernameEdit = ((EditText)findViewById(R.id.username));
		this.oldPasswordEdit = ((EditText)findViewById(R.id.oldpasswd));
		this.newPasswordEdit = ((EditText)findViewById(R.id.newpasswd));
		this.confirmPasswordEdit = ((EditText)findViewById(R.id.surepwd));
		// The form is centred vertically while the keyboard is shown, and fully centred when it is
		// hidden.
		rootLayout.setOnSizeChangedListenner(new InputMethodRelativeLayout.OnSizeChangedListener() {
			@Override
			public void onSizeChanged(boolean inputShown, int w, int h)
			{
				if(inputShown){
					passwordLayout.setGravity(Gravity.CENTER_VERTICAL);
				}else{
					passwordLayout.setGravity(Gravity.CENTER);
				}
			}
		});
		rootLayout.setOnTouchListener(this);
	}
	@Override
	public void initialize(Bundle bundle) {
		// Must come before initViews, because initViews looks up views in this layout.
		setContentView(R.layout.modifypwd);
		initViews();
		MyEyeApplication.getInstance().addActivity(this);
	}
	
}
