/*
 * Runs as the flatMap step after a member picture upload. Given the selected coach client, it
 * stamps the uploaded file name, the rounded-picture flag and the current time, then returns the
 * Single from the data mapper's update. With no client, it logs and returns a Single of 0, so the
 * chain still emits one value.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.detail.model

import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.data.unit.Timestamp
import velrato.android.logging.Logger

import rx.Single
import rx.functions.Func1
import rx.internal.util.ScalarSynchronousSingle

class MemberPictureOnApiResponseFunc(private val interactor: MemberPictureInteractor, private val imageFileName: String) : Func1<Any?, Single<*>> {

    override fun call(parsedResponse: Any?): Single<*> {

        // A null input passes the nullable cast, but any non-CoachClient value throws
        // ClassCastException.
        val coachClient = parsedResponse as CoachClient?
        val observable: Single<*>

        if (coachClient != null) {
            coachClient.filename = imageFileName
            coachClient.showRoundedPicture = true
            coachClient.lastModified = Timestamp.now()

            interactor.coachClientDataMapper.update(coachClient)
            observable = interactor.coachClientDataMapper.update(coachClient)
        } else {
            Logger.log("No selected client to set member picture for.")
            // Emits 0 synchronously, so a downstream map, such as the one in
            // MemberPictureUploadResponseFunc, still runs.
            observable = ScalarSynchronousSingle.create(0)
        }
        return observable
    }
}
