/*
 * Both arguments are cast to RewardType, so sorting any other element type throws
 * ClassCastException.
 */
package app.image;

import kotlin.comparisons.ComparisonsKt;

import co.vellezo.offerwall.data.RewardType;

import java.util.Comparator;

/** Orders reward types by descending priority. */
public final class RewardTypePriorityComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        // The arguments are swapped to give descending order, and compareValues ranks a null
        // priority below any value.
        return ComparisonsKt.compareValues(((RewardType) obj2).getPriority(), ((RewardType) obj).getPriority());
    }
}
