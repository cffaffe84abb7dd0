// Stand-in for com.umeng.socialize.UMShareAPI, UMeng's third-party sign-in. Answers as a phone without the platform's
// app (onError) unless a test signed in an account for that platform (kept in the app's SharedPreferences):
//   UMShareAPI.setAccount(Context context, SHARE_MEDIA platform, String uid, String name, String iconUrl)
// (a null uid signs out). Then getPlatformInfo gives onComplete {uid, name, iconurl} and ShareAction succeeds
// (WEIXIN_CIRCLE uses the WEIXIN account). onStart comes at once, the result is posted to the main looper.
package com.umeng.socialize;

import android.app.Activity;
import android.content.*;
import android.os.*;
import com.umeng.socialize.bean.SHARE_MEDIA;
import java.util.*;

public class UMShareAPI {
    private final SharedPreferences accounts;

    private UMShareAPI(Context context) {
        accounts = context.getApplicationContext().getSharedPreferences("umeng_accounts", Context.MODE_PRIVATE);
    }

    public static UMShareAPI get(Context context) { return new UMShareAPI(context); }

    public static void setAccount(Context context, SHARE_MEDIA platform, String uid, String name, String iconUrl) {
        get(context).accounts.edit().putString(platform + "uid", uid).putString(platform + "name", name)
                .putString(platform + "iconurl", iconUrl).apply();
    }

    Map<String, String> account(SHARE_MEDIA platform) {
        String p = (platform == SHARE_MEDIA.WEIXIN_CIRCLE ? SHARE_MEDIA.WEIXIN : platform).name();
        if (accounts.getString(p + "uid", null) == null) return null;
        Map<String, String> m = new HashMap<>();
        for (String k : new String[]{"uid", "name", "iconurl"}) m.put(k, accounts.getString(p + k, null));
        return m;
    }

    static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        Map<String, String> m = account(platform);
        post(() -> {
            if (m != null) listener.onComplete(platform, 2, m);
            else listener.onError(platform, 2, new IllegalStateException("未安装客户端: " + platform));
        });
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        setAccount(activity, platform, null, null, null);
        post(() -> listener.onComplete(platform, 1, new HashMap<>()));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
    public void onSaveInstanceState(Bundle outState) {}
    public void release() {}
}
