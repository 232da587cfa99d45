/*
 * Reports a click on the item at the given position.
 */
package com.example.smartswitch.interfaces

interface RVItemClickListeners {
    fun onClick(position: Int)
}
