package velrato.android.features.neohealth.domain.model;

import velrato.android.activity_core.domain.model.activity.ExternalOrigin;

import androidx.annotation.Nullable;

/**
 * A NeoHealth device the user can pair: its model, names, picture and shop page, whether this
 * app may use it, and the address of the paired band (null while none is paired).
 */
public abstract class NeoHealthDevice {

    /** The order is the one the connection overview relies on: 0 One, 1 Go, 2 Onyx, 3 Pulse. */
    public enum Model {
        ONE(ExternalOrigin.NEO_HEALTH_ONE), GO(ExternalOrigin.NEO_HEALTH_GO),
        ONYX(ExternalOrigin.NEO_HEALTH_ONYX), PULSE(ExternalOrigin.NEO_HEALTH_PULSE);

        private final ExternalOrigin externalOrigin;

        Model(ExternalOrigin externalOrigin) {
            this.externalOrigin = externalOrigin;
        }

        /** The origin that activities measured by this model are stored with. */
        public ExternalOrigin getExternalOrigin() { return externalOrigin; }
    }

    public abstract Model getModel();

    public abstract String getBuyUrl();

    @Nullable
    public abstract String getMacAddress();

    /** A band is paired once its address is stored. */
    public boolean isPaired() {
        return getMacAddress() != null;
    }

    public abstract boolean isEnabled();

    public abstract boolean isSupported();

    public abstract int getNameResId();

    public abstract int getSubtitleResId();

    public abstract int getThumbResId();

    /** The pattern the band's advertised name matches, for the scanner. */
    public String getNamePattern() {
        return "";
    }

    public String getDescription() {
        return "";
    }

    public boolean isConnected() {
        return getMacAddress() != null;
    }
}
