package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for Unity's UnityPlayer: the engine is not here, so a message to a game object is
 * logged under the tag "Unity".
 */
public class UnityPlayer {
    /**
     * Only logs; Unity's calls the GameObject's method.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
