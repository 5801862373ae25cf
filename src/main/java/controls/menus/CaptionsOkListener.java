/*
 * On a dialog button click, emits "captionsDialogOk" with no properties on the controller's
 * emitter, then dismisses the dialog; which button was pressed is ignored.
 */
package controls.menus;

import android.content.DialogInterface;

import com.brightcove.player.controller.BrightcoveClosedCaptioningController;

public final class CaptionsOkListener implements DialogInterface.OnClickListener {
    public final BrightcoveClosedCaptioningController captioningController;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        captioningController.eventEmitter.emit("captionsDialogOk");
        dialog.dismiss();
    }

    public CaptionsOkListener(BrightcoveClosedCaptioningController captioningController) {
        this.captioningController = captioningController;
    }
}
