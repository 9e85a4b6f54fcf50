package com.yk.wifi.measurement.ui.translate

import android.content.Context
import android.os.Environment
import java.io.File

object CSFileUtilSup {

    /**
     * A file named [fileName] in the app's own pictures folder (internal storage when external
     * storage is unavailable); the folder is created when missing.
     */
    @JvmStatic
    fun getSaveFile(context: Context, fileName: String): File {
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            ?: File(context.filesDir, Environment.DIRECTORY_PICTURES)
        if (!dir.exists()) dir.mkdirs()
        return File(dir, fileName)
    }
}
