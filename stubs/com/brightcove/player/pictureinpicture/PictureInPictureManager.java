// Stand-in for the Brightcove player SDK (no registry serves it): the picture-in-picture settings the player would use.
package com.brightcove.player.pictureinpicture;

import android.util.Rational;

public class PictureInPictureManager {
    private static PictureInPictureManager instance;
    private boolean closedCaptionsEnabled = true;
    private boolean onUserLeaveEnabled = true;
    private Rational aspectRatio = new Rational(16, 9);

    public static synchronized PictureInPictureManager getInstance() {
        if (instance == null) instance = new PictureInPictureManager();
        return instance;
    }

    /**
     * The value is only stored and this stub never reads it, while the SDK applies such settings
     * in picture-in-picture mode.
     */
    public PictureInPictureManager setClosedCaptionsEnabled(boolean enabled) {
        closedCaptionsEnabled = enabled;
        return this;
    }

    public PictureInPictureManager setOnUserLeaveEnabled(boolean enabled) {
        onUserLeaveEnabled = enabled;
        return this;
    }

    public PictureInPictureManager setAspectRatio(Rational aspectRatio) {
        this.aspectRatio = aspectRatio;
        return this;
    }
}
