/*
 * Builds the bare explicit Intent that targets NeoHealthGoService through the injected context.
 * Callers add the action and any extras.
 */
package velrato.android.features.neohealth.domain.model.jstyle.device.go;

import android.content.Context;
import android.content.Intent;

import velrato.android.features.neohealth.domain.model.jstyle.common.service.JStyleCommandFactory;

import javax.inject.Inject;

public class NeoHealthGoCommandFactory extends JStyleCommandFactory {

    @Inject
    public Context context;

    @Inject
    public NeoHealthGoCommandFactory() {
    }

    public Intent createServiceIntent() {
        return new Intent(context, NeoHealthGoService.class);
    }
}
