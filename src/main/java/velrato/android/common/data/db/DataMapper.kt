/*
 * Base for entity–row mappers. The two helpers pair up: a null id gives "col IS NULL" with no
 * args, and any other id gives "col = ?" with one arg.
 */
package velrato.android.common.data.db

abstract class DataMapper {

  interface Insert<in Entity>

  interface Update<in Entity>

  interface Delete<in Entity>

  fun getEntityIdArgs(entityId: Long?): Array<String> = when (entityId) {
    null -> emptyArray()
    else -> arrayOf(entityId.toString())
  }

  fun getEntityIdSelection(entityIdColumnName: String, entityId: Long?): String = when (entityId) {
    null -> String.format("%s IS NULL", entityIdColumnName)
    else -> String.format("%s = ?", entityIdColumnName)
  }
}
