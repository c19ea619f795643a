/*
 * Room row holding one encrypted key per video id.
 */
package app.galravel.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class KeyEntity(@PrimaryKey val videoId: String, val cipher: String)
