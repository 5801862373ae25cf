/*
 * Writes each given social update into the socialupdate table with replace, converting it to
 * content values through SocialUpdateMapper. The list transaction base is handed the updates, and
 * itemValue reports 1 for each update the replace call stored and 0 otherwise.
 */
package velrato.android.virtuagym.domain.db.socialupdate.operation

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.domain.model.socialupdate.SocialUpdate
import velrato.android.common.domain.model.socialupdate.SocialUpdateMapper
import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.data.injection.component.DaggerDatabaseOperationComponent

import javax.inject.Inject

class ReplaceSocialUpdates(socialUpdates: List<SocialUpdate>) : AsyncDatabaseListTransaction<SocialUpdate>(socialUpdates) {
    @Inject
    lateinit var mapper: SocialUpdateMapper

    init {
        DaggerDatabaseOperationComponent.builder().applicationComponent(
                CommonInjector.getApplicationComponent()).build()
        // Assigned here so the lateinit mapper is set before itemValue reads it, since reading an
        // unset lateinit property throws.
        mapper = SocialUpdateMapper()
    }

    override fun itemValue(item: SocialUpdate): Int {
        // Each item counts 1 only when replace returns a positive row id (it returns -1 on
        // failure).
        return if (database.replace("socialupdate", null, mapper.contentValuesFor(item)) > 0) 1 else 0
    }
}
