/*
 * One file by name, path and type, Serializable for Java serialization.
 */
package com.example.smartswitch.models

import java.io.Serializable

class DataTransferModel(val fileName: String, val filePath: String, val fileType: String) : Serializable
