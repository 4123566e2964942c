// Stand-in for the Xiaomi game SDK (sign-in and billing service): the kind of game.
package com.xiaomi.gamecenter.sdk.entry;

public enum MiAppType {
    online, offline
}
