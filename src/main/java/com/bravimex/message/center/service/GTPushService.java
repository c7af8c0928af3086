package com.bravimex.message.center.service;

import com.igexin.sdk.PushService;

/**
 * 为了使用默认的接收消息服务PushService ,声明次类
 */
public class GTPushService extends PushService {

}
