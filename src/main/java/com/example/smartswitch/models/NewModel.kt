/*
 * Keeps only mName; length and byteArray are constructor parameters, not stored.
 */
package com.example.smartswitch.models

class NewModel(
    var mName: String,
    length: Int,
    byteArray: ByteArray
) {
}
