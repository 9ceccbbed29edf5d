package com.xiaomi.gamecenter.sdk;

/** Stand-in for the Xiaomi game-center SDK's exit listener (the SDK spells it so). */
public interface OnExitListner {
    void onExit(int code);
}
