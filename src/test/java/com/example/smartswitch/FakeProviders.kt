/*
 * Two ContentProviders are registered under the real media store and contacts authorities, so the
 * app's queries and inserts reach data the test keeps in each companion object. Each install
 * clears what an earlier test left, then registers a new provider, so a test calls it before the
 * app reads. The media provider answers with the columns the caller asks for, one row per file of
 * the queried collection. The contacts provider answers both the contact list and the phone
 * lookups from one list, and adds to it the contacts the app inserts.
 */
package com.example.smartswitch

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.MediaStore
import org.robolectric.Robolectric
import java.io.File

/**
 * The phone's media store: rows for the files a test made, by collection (images, video, audio,
 * file); null is a row with neither name nor path. While a gate is set, each query waits for it.
 */
class FakeMediaProvider : ContentProvider() {
    companion object {
        /**
         * Keyed by collection name, matched against the second path segment of the query URI.
         */
        val files = mutableMapOf<String, List<File?>>()
        /**
         * A latch that holds each query until the test counts it down; install clears it.
         */
        var gate: java.util.concurrent.CountDownLatch? = null

        fun install(vararg collections: Pair<String, List<File?>>) {
            gate = null
            files.clear()
            files.putAll(collections)
            // Data is set before the provider is registered, so its first query already sees it.
            Robolectric.setupContentProvider(FakeMediaProvider::class.java, MediaStore.AUTHORITY)
        }
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
        // Blocks the querying thread, not the test, until the gate opens.
        gate?.await()
        val cursor = MatrixCursor(projection)
        files[uri.pathSegments[1]].orEmpty().forEachIndexed { i, file ->
            cursor.addRow(projection!!.map {
                when (it) {
                    // The row index, so ids start at 0: two files get ids 0 and 1.
                    MediaStore.MediaColumns._ID -> i
                    MediaStore.MediaColumns.DISPLAY_NAME -> file?.name
                    MediaStore.MediaColumns.DATA -> file?.path
                    // A null file gives null name, path and size; File.length is 0 for a file that
                    // does not exist.
                    MediaStore.MediaColumns.SIZE -> file?.length()
                    else -> null
                }
            })
        }
        return cursor
    }

    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null
    /**
     * Only queries are served: inserts return null and writes change no rows.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

/** The phone's contacts: each contact has one number; inserted raw contacts and their rows join the list. */
class FakeContactsProvider : ContentProvider() {
    companion object {
        /** (name, number); a contact's id is its index plus one. */
        val contacts = mutableListOf<Pair<String, String>>()
        /**
         * Given names by raw contact id, kept until the phone row that completes the contact
         * arrives.
         */
        private val pendingNames = mutableMapOf<Long, String>()
        /**
         * Set once any insert runs on the main thread and kept so until install clears it.
         */
        var insertedOnMainThread = false

        fun install(vararg known: Pair<String, String>) {
            insertedOnMainThread = false
            contacts.clear()
            contacts.addAll(known)
            Robolectric.setupContentProvider(FakeContactsProvider::class.java, ContactsContract.AUTHORITY)
        }
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
        // Ids are 1-based; with selection args only the id equal to the first arg remains, so
        // three contacts and args ["2"] give only id 2. The selection text itself is not read.
        val ids = contacts.indices.map { it + 1 }.filter { args == null || it.toString() == args[0] }
        // The contacts URI lists every contact with has_phone_number 1; any other URI is answered
        // as phone data.
        return if (uri == ContactsContract.Contacts.CONTENT_URI) {
            MatrixCursor(arrayOf("_id", "display_name", "has_phone_number")).apply {
                ids.forEach { addRow(arrayOf(it, contacts[it - 1].first, 1)) }
            }
        } else {
            // Used when the caller passes no projection.
            val columns = projection ?: arrayOf("_id", "display_name", Phone.NUMBER, Phone.CONTACT_ID)
            MatrixCursor(columns).apply {
                ids.forEach { id ->
                    addRow(columns.map {
                        // Any other column, _id and the contact id included, gets the contact's
                        // id.
                        when (it) {
                            "display_name" -> contacts[id - 1].first
                            Phone.NUMBER -> contacts[id - 1].second
                            else -> id
                        }
                    })
                }
            }
        }
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        insertedOnMainThread = insertedOnMainThread || Looper.myLooper() == Looper.getMainLooper()
        // A raw contact insert only hands back an id: 1000 plus the names pending, so 1000 before
        // any name row and 1001 after one.
        if (uri == ContactsContract.RawContacts.CONTENT_URI) return ContentUris.withAppendedId(uri, pendingNames.size + 1000L)
        // Data rows carry the raw contact id that the raw insert handed back.
        val raw = values!!.getAsLong(ContactsContract.Data.RAW_CONTACT_ID)
        when (values.getAsString(ContactsContract.Data.MIMETYPE)) {
            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE ->
                pendingNames[raw] = values.getAsString(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME)
            // A phone row needs the name row for its raw id inserted first; it joins the list, so
            // its contact id becomes the new list size.
            Phone.CONTENT_ITEM_TYPE -> contacts.add(pendingNames[raw]!! to values.getAsString(Phone.NUMBER))
        }
        // Data rows answer with the data URI and the raw id appended.
        return ContentUris.withAppendedId(uri, raw)
    }

    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}
