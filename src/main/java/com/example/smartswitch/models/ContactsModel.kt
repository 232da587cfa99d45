package com.example.smartswitch.models

class ContactsModel(
    val contactName: String,
    val contactNumber: String

)
