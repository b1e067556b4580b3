/*
 * Receives callbacks from the WXAPI SDK. onCreate builds an IWXAPI for Setting.WeChatAppId and
 * passes the launching intent to handleIntent, which calls back onReq or onResp on this activity.
 * onResp forwards results to the Unity object "Main Camera" through NativeSendMessage as strings
 * with a "$" prefix. It shows a toast for some error codes, then finishes the activity.
 */
package com.dorronex.xblnumber.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;
import com.dorronex.xblnumber.Setting;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI _api;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appId = Setting.WeChatAppId;
        _api = WXAPIFactory.createWXAPI(this.getApplicationContext(), appId);
        // An exception from handleIntent is only printed and not rethrown, so onCreate still
        // completes.
        try {
            _api.handleIntent(getIntent(), this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

        // Share results are sent before the errCode switch, whatever their code: errCode 0 yields
        // "32$0". A cancelled share therefore reaches Unity and also shows the cancel toast.
        if (baseResp instanceof SendMessageToWX.Resp) {
            SendMessageToWX.Resp resp = (SendMessageToWX.Resp) baseResp;
            UnityPlayer.UnitySendMessage("Main Camera", "NativeSendMessage", "32$" + resp.errCode);
        }

        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Toast.makeText(this, "用户拒绝授权", Toast.LENGTH_LONG).show();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toast.makeText(this, "取消微信登录", Toast.LENGTH_LONG).show();
                break;
            // On success, only auth and subscribe responses send more data. A successful share
            // response matches neither branch because it was already reported above.
            case BaseResp.ErrCode.ERR_OK:
                if (baseResp instanceof SendAuth.Resp) {
                    SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                    String authCode = resp.code;
                    UnityPlayer.UnitySendMessage("Main Camera", "NativeSendMessage", "30$" + authCode);
                } else if (baseResp instanceof SubscribeMessage.Resp) {
                    SubscribeMessage.Resp resp = (SubscribeMessage.Resp) baseResp;

                    // Fields are joined with ^ after the 33$ prefix. A null field appears as the
                    // text "null" through string concatenation.
                    String content = "33$" + resp.action + "^" + resp.openId + "^" + resp.templateID + "^" + resp.scene + "^" + resp.reserved;
                    UnityPlayer.UnitySendMessage("Main Camera", "NativeSendMessage", content);

                }
                // 用户同意
                break;
            // Every other errCode, including failed share codes, gets this generic toast.
            default:
                Toast.makeText(this, "返回", Toast.LENGTH_LONG).show();
                // 其他
                break;
        }
        // No layout is ever set, so finishing closes this blank activity once the response is
        // handled.
        finish();
    }
}
