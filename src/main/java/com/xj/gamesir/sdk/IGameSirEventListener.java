package com.xj.gamesir.sdk;

/**
 * Receives the gamepad's events. The SDK calls it on the main thread.
 */
public interface IGameSirEventListener {

    void onGamesirAxisEvent(AxisEvent axisEvent);

    void onGamesirButtonEvent(ButtonEvent buttonEvent);

    void onGamesirCompositeButtonEvent(CompositeButtonEvent compositeButtonEvent);
}
