// Stand-in for the Xiaomi game SDK (sign-in and billing service): the game's orientation.
package com.xiaomi.gamecenter.sdk.entry;

public enum ScreenOrientation {
    vertical, horizontal
}
