/*
 * One no-argument hook, held by Kb as an ad's done callback.
 */
package edu;

/**
 * A callback. Comm makes ad tasks of it; the game implements it through Unity's AndroidJavaProxy.
 */
public interface Cb {
    void callback();
}
