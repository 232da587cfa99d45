/*
 * Provides stateless Android helpers that read system state or a file name and return a value
 * directly, sharing no state between them; the MIME guess relies on the extension lists in
 * Constants, and parsing or package lookup failures become fallback values instead of exceptions.
 */
package com.example.smartswitch.utils

import android.content.Context
import android.location.LocationManager
import android.os.Build
import android.os.Environment
import android.widget.Toast
import java.io.File

object Utils
{
    fun showToast(context : Context, message : String)
    {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    fun getReceivedFileFolder(): String {
        // Android 11 and later use the public Downloads directory, older versions the external
        // storage root; only the path is built, no directory is created.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "Smart Switch"
            ).path
        } else {
            File(
                Environment.getExternalStorageDirectory(),"Smart Switch"
            ).path
        }
    }

    fun checkIfLocationIsEnabled(context: Context): Boolean
    {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Location is on when either the GPS or the network provider is on, as in a GPS-only or
        // network-only location mode.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(
            LocationManager.NETWORK_PROVIDER)
    }

    fun getFileType(file : File): String {
        var type = "*/*"
        try {
            val ext: String =
                file.absolutePath.substring(file.absolutePath.lastIndexOf("."))
            if (Constants.imagesExtList.contains(ext)) type = "image/*"
            else if (Constants.videosExtList.contains(ext)) type = "video/*"
            else if (Constants.audiosExtList.contains(ext)) type = "audio/*"
        } catch (_: StringIndexOutOfBoundsException) {
        }
        return type
    }

    fun checkSourceOfAppInstallation(context: Context): Boolean = try {
        val allowedInstallers = listOf(
            "com.android.vending", // Google Play Store
            "com.google.android.feedback"
        )
        val installer = context.packageManager?.getInstallerPackageName(context.packageName)
        // A null installer or any exception during the lookup yields false.
        installer != null && allowedInstallers.contains(installer)
    } catch (e: Exception) {
        false
    }
}
