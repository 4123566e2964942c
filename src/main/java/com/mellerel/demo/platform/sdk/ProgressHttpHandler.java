package com.mellerel.demo.platform.sdk;

import com.alibaba.fastjson.JSON;
import com.elvano.bcore.base.BCoreHttp;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * Reads a demo sandbox answer {status, msg, data}: status 1 hands on data as a T, anything else
 * an exception with the message.
 */
abstract class ProgressHttpHandler<T> implements BCoreHttp.BCoreHttpListener {

    public abstract void onPostExecute(T value, BCoreException exception);

    @Override
    public void onResult(String result) {
        T value;
        try {
            JSONObject json = new JSONObject(result);
            if (json.optInt("status") != 1) {
                onPostExecute(null, new BCoreException(json.optString("msg", result)));
                return;
            }
            Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            value = JSON.parseObject(json.optString("data", "{}"), type);
        } catch (Exception e) {
            onPostExecute(null, new BCoreException("bad answer: " + result));
            return;
        }
        onPostExecute(value, null);
    }
}
