/*
 * Saves the logged-in user's club membership details to app prefs. updatePrefs writes the super
 * club id, the member id and the pro flag at once when the given member belongs to the current
 * user. Then, if a super club id was found, it reads the external member id and the club member id
 * from the club member table on the io thread and stores both on the main thread. Each such
 * background read is kept in subscriptions.
 */
package velrato.android.common.domain.db.clubmember

import velrato.android.common.extensions.subscribeLoggingErrors
import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.model.club.member.ClubMember
import javax.inject.Inject
import rx.Single
import rx.subscriptions.CompositeSubscription

class ClubMemberInteractor @Inject constructor() {

    @Inject
    lateinit var dataMapper: ClubMemberDataMapper

    @Inject
    lateinit var clubMemberRepository: ClubMemberRepository

    /**
     * Collects the subscription of each background read started by updatePrefs.
     */
    val subscriptions = CompositeSubscription()

    fun updatePrefs(clubMember: ClubMember?) {
        // Stays null when the member is null, belongs to another user or has no super club id, and
        // in those cases no database read runs.
        var clubId: Long? = null
        if (clubMember != null && clubMember.userId == VelratoAppBase.prefs.userId.toLong()) {
            clubId = clubMember.superClubId
            if (clubId != null) {
                VelratoAppBase.prefs.putLong("profile.primary_super_club", clubId)
            }
            VelratoAppBase.prefs.putLong("member.member_id", clubMember.memberId)
            // A null pro flag is stored as false.
            VelratoAppBase.prefs.putBoolean("member.pro", clubMember.pro ?: false)
        }

        if (clubId != null) {
            val selectedIdsQuery = SqlQueryBuilder()
                    .select(ClubMemberTable.EXTERNAL_MEMBER_ID)
                    .from(ClubMemberTable.TABLE)
                    .where(ClubMemberTable.SUPER_CLUB_ID).equalTo(clubId)
                    .and(ClubMemberTable.EXTERNAL_MEMBER_ID).isNotNull()
                    .limit(1)
                    .build()

            // Both queries look only at rows of this super club and take at most one row whose
            // column is not null. The mapper gives null for an empty result.
            val selectedIdsOperation = SelectDatabaseOperation(selectedIdsQuery).toSingle()
                    .map(SelectExternalIdMapper)

            val selectedMembersQuery = SqlQueryBuilder()
                    .select(ClubMemberTable.CLUB_MEMBER_ID)
                    .from(ClubMemberTable.TABLE)
                    .where(ClubMemberTable.SUPER_CLUB_ID).equalTo(clubId)
                    .and(ClubMemberTable.CLUB_MEMBER_ID).isNotNull()
                    .limit(1)
                    .build()

            val selectClubMembersOperation = SelectDatabaseOperation(selectedMembersQuery).toSingle()
                    .map(SelectClubMemberIdMapper)

            // zip emits only after both reads finish, pairing the external id with the club member
            // id. Either may be null and is stored as it is.
            val subscription = Single.zip(selectedIdsOperation, selectClubMembersOperation,
                    { externalMemberId, clubMemberId -> Pair(externalMemberId, clubMemberId) })
                    .subscribeOnIoObserveOnMain()
                    .subscribeLoggingErrors {
                        VelratoAppBase.prefs.putString("member.external_member_id", it.first)
                        VelratoAppBase.prefs.putString("member.club_member_id", it.second)
                    }

            subscriptions.add(subscription)
        }
    }

}
