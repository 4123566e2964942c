/*
 * mInstance is built by class initialization on first access to this holder.
 */
package com.elvano.analysis.internal;

/**
 * OpenIdUtils 单例的持有类，JVM 保证只创建一次
 */
class OpenIdUtils$InstanceImpl {
    static final OpenIdUtils mInstance = new OpenIdUtils();
}
