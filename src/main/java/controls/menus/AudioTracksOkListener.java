/*
 * On a dialog button click, emits "audioTracksDialogOk" with no properties on the controller's
 * emitter, then dismisses the dialog; which button was pressed is ignored.
 */
package controls.menus;

import android.content.DialogInterface;

import com.brightcove.player.controller.BrightcoveAudioTracksController;

public final class AudioTracksOkListener implements DialogInterface.OnClickListener {
    public final BrightcoveAudioTracksController audioTracksController;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        audioTracksController.eventEmitter.emit("audioTracksDialogOk");
        dialog.dismiss();
    }

    public AudioTracksOkListener(BrightcoveAudioTracksController audioTracksController) {
        this.audioTracksController = audioTracksController;
    }
}
