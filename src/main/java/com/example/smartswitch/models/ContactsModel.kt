package com.example.smartswitch.models

import java.io.Serializable

/**
 * Serializable because TransferFilesFragment sends the contacts list through an object stream.
 */
class ContactsModel(
    val contactName: String,
    val contactNumber: String

) : Serializable
