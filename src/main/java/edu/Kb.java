/*
 * Wraps one Cb fixed at construction; getDoneCallback returns that same instance, null included.
 */
package edu;

/**
 * An ad request from the game, carrying the callback to run when the ad is done (a reward video
 * watched to the end).
 */
public class Kb {
    private final Cb doneCallback;

    public Kb(Cb doneCallback) {
        this.doneCallback = doneCallback;
    }

    public Cb getDoneCallback() {
        return doneCallback;
    }
}
