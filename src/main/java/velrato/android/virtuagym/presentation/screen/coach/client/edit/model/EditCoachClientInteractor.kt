/*
 * Gives the client-edit screens the currently selected coach client and a way to save edits to it.
 * Both returned Singles run on IO and deliver on the main thread. The repository and mapper are
 * field-injected, so injection must finish before either member is used.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.edit.model

import velrato.android.common.extensions.subscribeOnIoObserveOnMain

import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.data.unit.Timestamp

import javax.inject.Inject

import rx.Single

class EditCoachClientInteractor @Inject constructor() {

    @Inject lateinit var coachClientRepository: CoachClientRepository
    @Inject lateinit var coachClientDataMapper: CoachClientDataMapper

    /**
     * Each read builds a new Single with no caching, and subscribers must handle a null client.
     */
    val coachClient: Single<CoachClient?>
        get() = coachClientRepository.findSelected().subscribeOnIoObserveOnMain()

    fun saveCoachClient(coachClient: CoachClient): Single<Int> {
        // Mutates the caller's object before the update runs, so it keeps the new timestamp and
        // dirty flag even if saving fails.
        coachClient.lastModified = Timestamp.now()
        coachClient.dirty = true

        coachClientDataMapper.prepareForUpdate(coachClient)

        // The save subscriptions ignore the returned count and only finish the view.
        return coachClientDataMapper.update(coachClient).subscribeOnIoObserveOnMain()
    }
}
