package com.braroto.oss.barista.tabs

import android.view.View

/**
 * A tag chip of ANTagListView; view is the chip's current view, whose selected state shows the
 * selection.
 */
data class ANTagItem(val name: String, val slug: String) {
    var view: View? = null

    fun select() {
        view?.isSelected = true
    }

    fun unselect() {
        view?.isSelected = false
    }
}
