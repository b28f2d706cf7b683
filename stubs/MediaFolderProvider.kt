/*
 * Stand-in for the device's media store, which can't be had off a device: a ContentProvider for
 * MediaStore's `media` authority that serves the image files of one folder, sorted by name, as the
 * rows 1, 2, 3... of the image collection. Queries answer _ID, DISPLAY_NAME, WIDTH and HEIGHT (read
 * from each file); opening a row's content URI opens that file.
 */
package run.nabla.gallerypicker.stubs

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore.Images.Media
import java.io.File
import javax.imageio.ImageIO

class MediaFolderProvider(private val folder: File) : ContentProvider() {

    private fun photos(): List<File> = folder.listFiles().orEmpty()
        .filter { it.extension.lowercase() in setOf("png", "jpg", "jpeg", "gif", "bmp") }
        .sortedBy { it.name }

    override fun onCreate() = true

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?,
    ): Cursor {
        val columns = projection ?: arrayOf(Media._ID, Media.DISPLAY_NAME, Media.WIDTH, Media.HEIGHT)
        val cursor = MatrixCursor(columns)
        photos().forEachIndexed { index, file ->
            val image = ImageIO.read(file)
            val row = mapOf(
                Media._ID to index + 1L,
                Media.DISPLAY_NAME to file.name,
                Media.WIDTH to image?.width,
                Media.HEIGHT to image?.height,
            )
            cursor.addRow(columns.map { row[it] })
        }
        return cursor
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = ParcelFileDescriptor.open(
        photos()[ContentUris.parseId(uri).toInt() - 1],
        ParcelFileDescriptor.MODE_READ_ONLY
    )

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = throw UnsupportedOperationException()

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int =
        throw UnsupportedOperationException()

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int =
        throw UnsupportedOperationException()
}
