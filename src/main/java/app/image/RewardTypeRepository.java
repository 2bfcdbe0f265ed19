/*
 * Process-wide store of reward types parsed from a JSON array string. setRawData keeps the raw
 * string and, when it changes, rebuilds the list by parsing each array element with
 * RewardType.Companion.fromJson and dropping the elements for which it returns null. Lookups by id
 * and by top priority read that list. The state is static, so all callers share one copy.
 */
package app.image;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

import co.vellezo.offerwall.data.RewardType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public final class RewardTypeRepository {
    public static final RewardTypeRepository INSTANCE = new RewardTypeRepository();
    /**
     * Starts empty, so both lookups return null until data is set.
     */
    private static List<RewardType> rewardTypes = CollectionsKt.emptyList();
    private static String rawData = "";

    private RewardTypeRepository() {
    }

    public final String getRawData() {
        return rawData;
    }

    public final RewardType getRewardTypeWithId(int id) {
        Object obj;
        // Linear scan that returns the first entry with a matching id, or null; with duplicate ids
        // the earlier entry wins.
        Iterator it = rewardTypes.iterator();
        while (true) {
            if (!it.hasNext()) {
                obj = null;
                break;
            }
            obj = it.next();
            if (((RewardType) obj).getId() == id) {
                break;
            }
        }
        return (RewardType) obj;
    }

    public final List<RewardType> getRewardTypes() {
        return rewardTypes;
    }

    public final RewardType getTopPriorityRewardType() {
        // Sorts a copy by descending priority and takes its head, giving null for an empty list.
        return (RewardType) CollectionsKt.firstOrNull(CollectionsKt.sortedWith(rewardTypes, new RewardTypePriorityComparator()));
    }

    public final void setRawData(String value) throws JSONException {
        Intrinsics.checkNotNullParameter(value, "value");
        // Setting the same string again skips reparsing and keeps the current list.
        if (Intrinsics.areEqual(rawData, value)) {
            return;
        }
        rawData = value;
        JSONArray jSONArray = new JSONArray(rawData);
        ArrayList arrayList = new ArrayList();
        int length = jSONArray.length();
        int i = 0;
        while (i < length) {
            RewardType.Companion companion = RewardType.Companion;
            String string = jSONArray.getString(i);
            Intrinsics.checkNotNullExpressionValue(string, "arr.getString(i)");
            RewardType fromJson = companion.fromJson(string);
            if (fromJson != null) {
                arrayList.add(fromJson);
            }
            i++;
        }
        setRewardTypes(arrayList);
    }

    public final void setRewardTypes(List<RewardType> value) {
        Intrinsics.checkNotNullParameter(value, "value");
        rewardTypes = value;
    }
}
