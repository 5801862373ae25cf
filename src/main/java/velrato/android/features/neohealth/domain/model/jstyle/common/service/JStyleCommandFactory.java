package velrato.android.features.neohealth.domain.model.jstyle.common.service;

import android.content.Intent;

/** Makes the intents that reach a band model's service. */
public abstract class JStyleCommandFactory {
    public abstract Intent createServiceIntent();
}
