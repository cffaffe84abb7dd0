// Stand-in for com.umeng.socialize.bean.SHARE_MEDIA: the platforms of UMeng's sign-in and sharing service.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA { WEIXIN, WEIXIN_CIRCLE, QQ, SINA }
