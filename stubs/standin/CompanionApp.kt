/*
 * Stand-in for the companion app's device content provider, which the library asks for the
 * watches the companion app already knows (ProbingDeviceScanner, once the companion app is
 * installed: content://<AUTHORITY>/devices/product_nbrs/<product number,product number,...>).
 * It answers from the watches a run gives it: one row for each watch whose product number the
 * query names, with the unit id (column 0), product number (2), name (6) and MAC address (7) the
 * library reads. The column names are chosen here (the library reads columns by position), and
 * the columns it does not read stay empty.
 */
package standin

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import java.util.concurrent.CopyOnWriteArrayList

class CompanionApp : ContentProvider() {
    /** The watches the companion app knows. */
    val watches: MutableList<Watch> = CopyOnWriteArrayList()

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        val asked = uri.lastPathSegment.orEmpty().split(',').toSet()
        val rows = MatrixCursor(COLUMNS)
        watches.filter { it.productNumber.toString() in asked }.forEach {
            rows.addRow(arrayOf<Any?>(it.unitId, null, it.productNumber.toString(), null, null, null, it.name, it.address))
        }
        return rows
    }

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0

    companion object {
        const val PACKAGE = "com.garmin.android.apps.connectmobile"
        const val AUTHORITY = "com.garmin.android.apps.connectmobile.contentprovider.devices.sdk"
        private val COLUMNS = arrayOf("unit_id", "column_1", "product_nbr", "column_3", "column_4", "column_5", "name", "mac_address")
    }
}
