/*
 * Data class pairing ssID with preSharedKey, compared by value.
 */
package com.example.smartswitch.models

data class HotSpotModel(
    val ssID: String,
    val preSharedKey: String
)
