/*
 * Orders plan definitions by where their localId appears in the given list.
 */
package velrato.android.activity_core.domain.db.plandefinition

import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition

class PlanIdOrderComparator(private val list: List<Long?>) : Comparator<PlanDefinition> {
    override fun compare(o1: PlanDefinition, o2: PlanDefinition): Int {
        // An id missing from the list gives -1, so such plans sort before all listed ones.
        val indexOfA = list.indexOf(o1.localId)
        val indexOfB = list.indexOf(o2.localId)
        
        return indexOfA.compareTo(indexOfB)
    }
}
