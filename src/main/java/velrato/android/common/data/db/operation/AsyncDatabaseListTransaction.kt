/*
 * Runs a list of items in one transaction, adding up the integer each item's itemValue returns.
 */
package velrato.android.common.data.db.operation

abstract class AsyncDatabaseListTransaction<ListType>(list: List<ListType>) : AsyncDatabaseTransaction() {

    val items: List<ListType> = list

    override fun sumItems(): Int =
            items.sumBy { itemValue(it) }

    abstract fun itemValue(item: ListType): Int
}
