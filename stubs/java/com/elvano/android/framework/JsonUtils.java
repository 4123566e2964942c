/*
 * Stand-in for the JSON helper of the outside framework that the SDK was built against (a
 * repackaged xUtils 2 with a fastjson-style JSON): the served com.alibaba:fastjson does the work,
 * so parseObject and parseArray are fastjson's own.
 */
package com.elvano.android.framework;

import com.alibaba.fastjson.JSON;

public abstract class JsonUtils extends JSON {
}
