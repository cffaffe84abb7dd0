// Stand-in for com.umeng.socialize.ShareAction: shares a web link; succeeds only for a platform UMShareAPI has an
// account for (see there), else reports onError as a phone without the platform's app.
package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) { this.activity = activity; }
    public ShareAction setPlatform(SHARE_MEDIA platform) { this.platform = platform; return this; }
    public ShareAction withMedia(UMWeb web) { this.web = web; return this; }
    public ShareAction setCallback(UMShareListener listener) { this.listener = listener; return this; }

    public void share() {
        if (listener != null) listener.onStart(platform);
        boolean signedIn = UMShareAPI.get(activity).account(platform) != null;
        UMShareAPI.post(() -> {
            if (signedIn) Log.i("ShareAction", platform + " " + web);
            if (listener == null) return;
            if (signedIn) listener.onResult(platform);
            else listener.onError(platform, new IllegalStateException("未安装客户端: " + platform));
        });
    }
}
