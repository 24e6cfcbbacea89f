// Stand-in for the vendor's device SDK (native library and cloud servers), which cannot be had here.
package com.lib;

import android.os.Message;

public interface IFunSDKResult {
    int OnFunSDKResult(Message msg, MsgContent ex);
}
