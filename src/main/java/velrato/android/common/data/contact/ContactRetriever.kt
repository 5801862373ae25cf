package velrato.android.common.data.contact

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.provider.ContactsContract
import java.io.Serializable
import java.util.Date
import javax.inject.Inject

class ContactRetriever @Inject constructor() {

    @Inject lateinit var context: Context
    /**
     * Stays null until a caller sets it; every query in ContactDetailsOnSubscribe is skipped while
     * it is null.
     */
    var contentResolver: ContentResolver? = null

    data class ContactDetails(var id: String? = null,
                              var firstName: String = "",
                              var lastName: String = "",
                              var email: String? = null,
                              var phoneMobile: String? = null,
                              var birthday: Date? = null,
                              // address
                              var streetName: String? = null,
                              var zipCode: String? = null,
                              var city: String? = null): Serializable

    /**
     * Gets the requested column from the cursor.
     * If the value is null it will return an empty string.
     *
     * @param cursor The cursor to fetch from.
     *
     * @param columnName The column to fetch
     *
     * @return Returns the requested value
     */
    fun getColumnString(cursor: Cursor, columnName: String): String {
        // A null column value becomes "", so callers cannot tell an empty value from a missing
        // one.
        return cursor.getString(cursor.getColumnIndex(columnName)) ?: ""
    }

    /**
     * Creates the where contact_id = to use in queries.
     *
     * @param contactId The contact id to use.
     *
     * @return The string to use for contact_id
     */
    fun buildContactSelection(contactId: String?): String {
        // The id is inserted as is, e.g. "contact_id = 42"; a null id gives "contact_id = null",
        // which matches no rows.
        return ContactsContract.Data.CONTACT_ID + " = " + contactId
    }
}
