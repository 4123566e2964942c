/*
 * Adapts a map-based result to one onResult call with separate fields; a failure passes its code
 * as status, with empty strings and port 0.
 */
package com.elvano.analysis.callback;

import java.util.HashMap;

/**
 * 网络探测结果：把探测得到的配置拆成状态码、耗时、客户端 ip、服务端 ip 和端口。
 * 失败时状态码为错误码，其余为空。
 */
public abstract class NetWorkStateCallback implements OnNewNetConfigCallback {

    public abstract void onResult(int status, String time, String clientIP, String serverIP, int port);

    @Override
    public void onSuccess(HashMap<String, String> config) {
        // Integer.parseInt throws if status or port is missing or not numeric.
        onResult(Integer.parseInt(config.get("status")), config.get("time"), config.get("client_ip"),
                config.get("server_ip"), Integer.parseInt(config.get("port")));
    }

    @Override
    public void onFail(int code, String msg) {
        onResult(code, "", "", "", 0);
    }
}
