package com.velsatra.hongyi.hb.push;

/**
 * 
 * ClassName:PushConfig
 * 文件描述: 推送配置类
 */
public class PushConfig 
{
	/**
	 * Null until MessageReceiver receives a client id.
	 */
	public static String clientId;
}
