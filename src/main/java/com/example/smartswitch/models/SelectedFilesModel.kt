/*
 * Data class for one file entry; equals and hashCode include the mutable appIcon and
 * isFileSelected.
 */
package com.example.smartswitch.models

import android.graphics.drawable.Drawable
import java.io.Serializable

data class SelectedFilesModel(
    val fileName: String,
    val filePath: String,
    val fileSize: String,
    var appIcon: Drawable?,
    val fileType: String,
    var isFileSelected: Boolean
) :
    Serializable
