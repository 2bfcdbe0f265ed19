package drive.query.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.drive.metadata.SearchableCollectionMetadataField;
import com.google.android.gms.drive.metadata.SearchableMetadataField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilterTest {
    private static final SearchableMetadataField TITLE = new SearchableMetadataField("title");
    private static final SearchableMetadataField STARRED = new SearchableMetadataField("starred");
    private static final SearchableCollectionMetadataField PARENTS = new SearchableCollectionMetadataField("parents");

    private static <T> T roundTrip(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T read = creator.createFromParcel(parcel);
        parcel.recycle();
        return read;
    }

    @Test
    public void filterTreeSurvivesParcelAndIsPrintedAndEvaluated() {
        CompositeFilter tree = new CompositeFilter(new FieldName("and"),
                new FieldValueFilter(new FieldName("contains"), TITLE, "report"),
                new CompositeFilter(new FieldName("or"), new MetadataFilter(STARRED), new ConstantFilter()),
                new NestedFilter(new MetadataValueFilter(TITLE, "draft")),
                new CollectionFilter(PARENTS, "root"),
                new UnitFilter(),
                new StringFilter("budget"));
        String text = "Filter[and(contains(title, report), or(field(starred), constant), nested(cmp(title, draft)),"
                + " in(parents, root), all, text('budget'))]";
        assertEquals(text, tree.toString());

        CompositeFilter read = roundTrip(tree, CompositeFilter.CREATOR);
        assertEquals(text, read.toString());
        assertTrue(FilterEvaluator.matches(read));

        FieldSortOrder order = roundTrip(new FieldSortOrder("title", true), FieldSortOrder.CREATOR);
        assertEquals("FieldWithSortOrder[title ASC]", order.toString());
    }

    @Test
    public void evaluatorMatchesOnlyFiltersWithSearchText() {
        assertFalse(FilterEvaluator.matches(null));
        assertFalse(FilterEvaluator.matches(new StringFilter("")));
        assertFalse(FilterEvaluator.matches(new CompositeFilter(new FieldName("or"), new ConstantFilter(), new MetadataFilter(STARRED))));
        assertTrue(FilterEvaluator.matches(new NestedFilter(new StringFilter("x"))));
        // A text filter without its text field (null text is not written) reads back as no search text.
        assertFalse(FilterEvaluator.matches(roundTrip(new StringFilter(null), StringFilter.CREATOR)));
    }
}
