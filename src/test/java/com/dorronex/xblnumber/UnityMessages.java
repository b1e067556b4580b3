package com.dorronex.xblnumber;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLog;

// The messages that the library sent to the game's "Main Camera".NativeSendMessage, as the Unity
// stand-in logged them.
public class UnityMessages {
    private static final String TARGET = "Main Camera/NativeSendMessage: ";

    public static List<String> all() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            if (item.msg.startsWith(TARGET)) {
                messages.add(item.msg.substring(TARGET.length()));
            }
        }
        return messages;
    }
}
