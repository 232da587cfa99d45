package com.example.smartswitch.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

/**
 * Draws a text as a QR code bitmap with zxing, at the error correction level and margin (in
 * modules) given.
 */
class GenerateQRCodeHelper private constructor(private val size: Int) {
    private var content = ""
    private var errorCorrectionLevel = ErrorCorrectionLevel.L
    private var margin = 4

    fun setContent(content: String): GenerateQRCodeHelper = apply { this.content = content }

    fun setErrorCorrectionLevel(level: ErrorCorrectionLevel): GenerateQRCodeHelper =
        apply { errorCorrectionLevel = level }

    fun setMargin(margin: Int): GenerateQRCodeHelper = apply { this.margin = margin }

    /** Null when the content does not fit in a QR code. */
    fun getQRCOde(): Bitmap? {
        val hints = mapOf(
            EncodeHintType.ERROR_CORRECTION to errorCorrectionLevel,
            EncodeHintType.MARGIN to margin,
            EncodeHintType.CHARACTER_SET to "UTF-8"
        )
        val matrix = try {
            QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints)
        } catch (e: WriterException) {
            return null
        }
        val pixels = IntArray(matrix.width * matrix.height) {
            if (matrix.get(it % matrix.width, it / matrix.width)) Color.BLACK else Color.WHITE
        }
        return Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
    }

    companion object {
        /** The code is 250 dp wide on the given context's screen. */
        fun newInstance(context: Context?): GenerateQRCodeHelper? =
            context?.let { GenerateQRCodeHelper((250 * it.resources.displayMetrics.density).toInt()) }
    }
}
