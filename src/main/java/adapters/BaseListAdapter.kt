package adapters

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/**
 * A ListAdapter that pages endlessly: with more than one item it reports a huge count and wraps
 * each position onto the list, starting far from zero so it can also be scrolled back.
 */
abstract class BaseListAdapter<T>(diffCallback: DiffUtil.ItemCallback<T>) :
    ListAdapter<T, RecyclerView.ViewHolder>(diffCallback) {

    val infinityFirstPosition: Int
        get() = if (currentList.size > 1) currentList.size * 1000 else 0

    fun getAbsolutePosition(position: Int): Int =
        if (currentList.size > 1) position % currentList.size else 0

    override fun getItem(position: Int): T = super.getItem(getAbsolutePosition(position))

    override fun getItemCount(): Int =
        if (currentList.size > 1) Int.MAX_VALUE else currentList.size
}
