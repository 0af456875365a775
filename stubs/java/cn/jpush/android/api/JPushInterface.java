// Stand-in for the JPush push service: no push server, answers at once with resultCode.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
    /** The stand-in's answer: 0 success; a test may set 6002 to play a time-out. */
    public static int resultCode = 0;

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        if (callback != null) {
            callback.gotResult(resultCode, alias, tags);
        }
    }
}
