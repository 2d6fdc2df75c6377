// Stand-in for OnSpotlightStateChangedListener of takusemba's Spotlight library (com.takusemba:spotlight).
package com.takusemba.spotlight;

public interface OnSpotlightStateChangedListener {
    void onStarted();

    void onEnded();
}
