package com.bravimex.hub.phone.wxapi;

import com.bravimex.pay.wechat.BaseWeixinPayActivity;

/**
 * WeChat locates this class by its package and name, so keep both unchanged.
 */
public class WXPayEntryActivity extends BaseWeixinPayActivity {
}
