/*
 * Points every NeoHealth One intent at NeoHealthOneService; the controller then adds the action
 * and extras.
 */
package velrato.android.features.neohealth.domain.model.jstyle.device.one;

import android.content.Context;
import android.content.Intent;

import velrato.android.features.neohealth.domain.model.jstyle.common.service.JStyleCommandFactory;

import javax.inject.Inject;

public class NeoHealthOneCommandFactory extends JStyleCommandFactory {

    /**
     * The context is injected into this field after construction, so it must be set before any
     * intent is made.
     */
    @Inject
    public Context context;

    @Inject
    public NeoHealthOneCommandFactory() {
    }

    @Override
    public Intent createServiceIntent() {
        return new Intent(context, NeoHealthOneService.class);
    }
}
