/*
 * Robolectric tests that start WXEntryActivity with an Intent shaped like one from WeChat,
 * carrying a login or share response. They check the strings recorded by UnityMessages, any toast,
 * and that the activity finishes. Both tests build their Intent through fromWeChat, and setup()
 * drives the activity through start-up, so the assertions see what it did with that Intent.
 */
package com.dorronex.xblnumber.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.dorronex.xblnumber.UnityMessages;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    // The Intent that the WeChat app starts WXEntryActivity with: the response's bundle and the
    // token, content, SDK version, package and checksum that the SDK's handleIntent checks.
    private static Intent fromWeChat(BaseResp resp) {
        Bundle bundle = new Bundle();
        // Writes the response's fields into the bundle, so the response can be rebuilt from the
        // Intent extras.
        resp.toBundle(bundle);
        String content = "weixin://sendresp";
        int sdkVersion = 0x26080000;
        String appPackage = "com.tencent.mm";
        // The checksum is computed from the same content, SDK version and package placed in the
        // extras, so the three values must stay in step.
        return new Intent().putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", appPackage)
                .putExtra("_mmessage_checksum", a.a(content, sdkVersion, appPackage));
    }

    @Test
    public void loginSendsTheCodeToUnityAndFinishes() {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "auth-code";
        // setup() runs create, start and resume.
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(resp)).setup().get();
        // The expected string is a number, a '$', then the auth code.
        assertEquals(Arrays.asList("30$auth-code"), UnityMessages.all());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelledShareSendsItsCodeToastsAndFinishes() {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(resp)).setup().get();
        // -2 is the value of ERR_USER_CANCEL, so a cancelled share reports its errCode.
        assertEquals(Arrays.asList("32$-2"), UnityMessages.all());
        assertEquals("取消微信登录", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
