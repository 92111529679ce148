package com.fentarel.android.sdk.net;

import android.content.Context;
import android.os.Message;

/**
 * Static wrapper over the RequestUtil singleton. The address and port only take effect when
 * initClient next runs.
 */
public class RequestManager {

    /**
     * 发送请求到RequestUtil中
     *
     * @param ctx     调用对象的Context
     * @param request 请求对象
     * @param msg     接收数据的Message对象
     */
    public static void sendRequest(Context ctx, BaseRequest request, Message msg) {
        RequestUtil.getInstance().sendRequest(ctx, request, msg);
    }

    /**
     * 设置请求对象网关/ip地址
     *
     * @param gatewayIp 网关/ip地址
     */
    public static void setIPAddress(String gatewayIp) {
        RequestUtil.getInstance().setIpAddress(gatewayIp);
    }

    /**
     * 设置请求对象端口
     *
     * @param port 端口地址
     */
    public static void setPort(int port) {
        RequestUtil.getInstance().setPort(port);
    }
}
