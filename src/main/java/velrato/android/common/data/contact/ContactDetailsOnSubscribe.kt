/*
 * Reads one contact from the Android contacts provider and emits it once to a Single subscriber.
 * call first gets the contact id and display name from uri. Only if an id was found does it run
 * five more queries keyed by that id, for structured name, phone, email, postal address and
 * birthday. Each query fills fields of one shared ContactDetails, runs synchronously on the
 * subscribing thread and closes its cursor before the next query starts. ContactRetriever supplies
 * the resolver, the contact_id selection text and column reads that turn null into an empty
 * string.
 */
package velrato.android.common.data.contact

import android.net.Uri
import android.provider.ContactsContract
import velrato.android.logging.Logger
import rx.Single
import rx.SingleSubscriber
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Reads the details of the contact at [uri] and emits them as a [ContactRetriever.ContactDetails].
 */
class ContactDetailsOnSubscribe<T> constructor(val retriever: ContactRetriever,
                                          val uri: Uri) : Single.OnSubscribe<T> {

    /**
     * If retriever.contentResolver is null, every query is skipped and a ContactDetails holding
     * only defaults, with id null, is emitted. A null cursor from any query makes its !! throw a
     * NullPointerException out of call.
     */
    override fun call(subscriber: SingleSubscriber<in T>) {
        // The later queries overwrite this object field by field; a field keeps its default when
        // its query finds no row.
        val contact = ContactRetriever.ContactDetails()

        //
        // Get the contact id and name (first query) that we're going to use to match.
        //
        retriever.contentResolver?.let { contentResolver ->
            val cursor = contentResolver.query(uri, null, null, null, null)!!

            // Only the first row of the uri query is read; with no row, id stays null and the
            // follow-up queries are skipped.
            if(cursor.moveToFirst()) {
                contact.id = retriever.getColumnString(cursor, ContactsContract.Contacts._ID)
                // The display name is only a fallback: the structured-name query below overwrites
                // firstName when it finds a row.
                contact.firstName = retriever.getColumnString(cursor, ContactsContract.Contacts.DISPLAY_NAME)
            }
            cursor.close()
        }

        // Copied into a val because contact.id is a mutable property and cannot be smart-cast to
        // non-null.
        val contactId = contact.id
        // we can't do the other queries without a contact id
        if (contactId != null) {

            //
            // Query for Name including first- and lastname.
            //
            retriever.contentResolver?.let { contentResolver ->
                val cursor = contentResolver.query(
                        ContactsContract.Data.CONTENT_URI,
                        arrayOf(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                                ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME),
                        retriever.buildContactSelection(contactId)
                                + " AND " + ContactsContract.Data.MIMETYPE + " = ?"
                                + " AND (" + ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME + " IS NOT NULL"
                                + " OR " + ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME + " IS NOT NULL"
                                + ")",
                        arrayOf(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE),
                        null
                )!!

                if(cursor.moveToFirst()) {
                    // A row with only a family name sets firstName to an empty string through
                    // getColumnString, replacing the display name.
                    contact.firstName = retriever.getColumnString(cursor, ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME)
                    contact.lastName = retriever.getColumnString(cursor, ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME)
                }
                cursor.close()
            }

            //
            // Query for phone number.
            //
            retriever.contentResolver?.let { contentResolver ->
                val cursor = contentResolver.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.Data.DATA2),
                        retriever.buildContactSelection(contactId)
                                + " AND " + ContactsContract.CommonDataKinds.Phone.NUMBER + " IS NOT NULL "
                                + " AND ("
                                + ContactsContract.Data.DATA2 + " = " + ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE + " OR "
                                + ContactsContract.Data.DATA2 + " = " + ContactsContract.CommonDataKinds.Phone.TYPE_MAIN + " OR "
                                + ContactsContract.Data.DATA2 + " = " + ContactsContract.CommonDataKinds.Phone.TYPE_HOME
                                + ")",
                        null,
                        "CASE "
                                + ContactsContract.Data.DATA2 + " " +
                                " WHEN " + ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE + " THEN 1 " +
                                " WHEN " + ContactsContract.CommonDataKinds.Phone.TYPE_MAIN + " THEN 2 " +
                                " ELSE 3 " +
                                "END, " +
                                ContactsContract.Data.DATA2 + " ASC"
                )!!

                // The CASE ordering ranks mobile rows 1, main rows 2 and home rows 3, so the first
                // row is the preferred number: a contact with both a home and a mobile number
                // yields the mobile one.
                if(cursor.moveToFirst()) {
                    // DATA1 is the column Phone.NUMBER names, so it is in the projection even
                    // though it is read here by its generic name.
                    contact.phoneMobile = retriever.getColumnString(cursor, ContactsContract.Data.DATA1)
                }
                cursor.close()
            }

            //
            // Query for email address.
            //
            retriever.contentResolver?.let { contentResolver ->
                val cursor = contentResolver.query(
                        ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                        arrayOf(ContactsContract.CommonDataKinds.Email.DATA, ContactsContract.Data.DATA2),
                        retriever.buildContactSelection(contactId) + " AND " + ContactsContract.CommonDataKinds.Email.DATA + " IS NOT NULL",
                        null,
                        ContactsContract.Data.DATA2 + " ASC"
                )!!

                // Rows are ordered by the email type column ascending, and only the first one is
                // used.
                if(cursor.moveToFirst()) {
                    contact.email = retriever.getColumnString(cursor, ContactsContract.CommonDataKinds.Email.DATA)
                }
                cursor.close()
            }

            //
            // Query for Address
            //
            retriever.contentResolver?.let { contentResolver ->
                val cursor = contentResolver.query(
                        ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI,
                        arrayOf(ContactsContract.CommonDataKinds.StructuredPostal.STREET,
                                ContactsContract.CommonDataKinds.StructuredPostal.CITY,
                                ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE,
                                ContactsContract.CommonDataKinds.StructuredPostal.TYPE),
                        retriever.buildContactSelection(contactId) + " AND " + ContactsContract.CommonDataKinds.StructuredPostal.TYPE + " != " + ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK,
                        null,
                        ContactsContract.Data.DATA2 + " ASC")!!
                    // loop over the rows and stop as soon as we have a HOME record otherwise keep the last one. order by makes sure home is first etc.

                    while(cursor.moveToNext()) {
                        // All three address fields are overwritten from the same row, so they
                        // never mix values from different addresses.
                        contact.streetName = retriever.getColumnString(cursor, ContactsContract.CommonDataKinds.StructuredPostal.STREET)
                        contact.city = retriever.getColumnString(cursor, ContactsContract.CommonDataKinds.StructuredPostal.CITY)
                        contact.zipCode = retriever.getColumnString(cursor, ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE)

                        val type = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE))
                        // With no home row, the fields end up holding the last row read; with no
                        // rows at all they stay null.
                        if(type == ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME) {
                            break // we know its a home address so break
                        }
                    }
                    cursor.close()
                }

            //
            // Query birthday
            //
            retriever.contentResolver?.let { contentResolver ->
                val cursor = contentResolver.query(
                        ContactsContract.Data.CONTENT_URI,
                        arrayOf(ContactsContract.CommonDataKinds.Event.START_DATE),
                        retriever.buildContactSelection(contactId) + " AND " +
                                ContactsContract.Data.MIMETYPE + " = ? " +
                                "AND " + ContactsContract.CommonDataKinds.Event.TYPE + " = " + ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY + " " +
                                "AND " + ContactsContract.CommonDataKinds.Event.START_DATE + " IS NOT NULL",
                        arrayOf(ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE),
                        null)!!

                if(cursor.moveToFirst()) {
                    var birthdaySQL = retriever.getColumnString(cursor, ContactsContract.CommonDataKinds.Event.START_DATE)
                    // getColumnString turns a null date into an empty string, which this check
                    // skips, leaving birthday null.
                    if(birthdaySQL.length > 0) {
                        try {
                            val simpleFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                            // A value such as 1990-05-14 parses to midnight of that day in the
                            // default time zone.
                            contact.birthday = simpleFormat.parse(birthdaySQL)

                        } catch(e: Exception) {
                            // Any parse failure is logged and swallowed, so birthday stays null
                            // and the contact is still emitted.
                            Logger.log("Import from contact, birthday parse failed for : $birthdaySQL")
                        }

                    }
                }
                cursor.close()
            }
        }

        //
        // Log the details that were read from the contacts provider.
        //
        Logger.log("Contact Details: $contact")

        // onSuccess runs only after every query and the logging have finished, on the subscribing
        // thread. The cast is not checked here, so a mismatched T fails where the caller uses the
        // value.
        subscriber.onSuccess(contact as T) // unchecked cast, T is erased
    }
}
