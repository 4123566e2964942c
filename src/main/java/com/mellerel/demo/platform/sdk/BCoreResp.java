package com.mellerel.demo.platform.sdk;

/**
 * The data of the demo sandbox's login answer.
 */
public class BCoreResp {
    public String game_id;
}
