package app.galravel.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/** The app's Room database: downloads, their keys, offline titles and queued progress. */
@Database(
    entities = [DownloadEntity::class, KeyEntity::class, OfflineTitleEntity::class, PendingProgressEntity::class],
    version = 1,
    exportSchema = false,
)
abstract class GalravelDatabase : RoomDatabase() {
    abstract fun dao(): GalravelDao
}

fun galravelDatabase(context: Context): GalravelDatabase =
    Room.databaseBuilder(context, GalravelDatabase::class.java, "galravel.db").build()
