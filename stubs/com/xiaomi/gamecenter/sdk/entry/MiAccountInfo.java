package com.xiaomi.gamecenter.sdk.entry;

/** Stand-in for the Xiaomi game-center SDK's signed-in account: nobody's details are held. */
public class MiAccountInfo {
}
