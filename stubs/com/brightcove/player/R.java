// Stand-in for the Brightcove player SDK (no registry serves it): the one SDK resource the app names, the SDK's white.
package com.brightcove.player;

public final class R {
    public static final class color {
        public static final int white = android.R.color.white;
    }
}
