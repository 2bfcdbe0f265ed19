package app.dravitor;

import java.util.ArrayList;
import java.util.List;

/**
 * The PC-room list of the "near me" tab as loaded so far (the rows of all loaded pages) and the
 * number of the last loaded page, so the tab shows them again when its view is rebuilt.
 */
public class DraviTorDataStore {

    private static DraviTorDataStore instance;

    private final List<DravitorInfo> items = new ArrayList<DravitorInfo>();
    private int page = 0;

    public static DraviTorDataStore getInstance() {
        if (instance == null) {
            instance = new DraviTorDataStore();
        }
        return instance;
    }

    public void clear() {
        items.clear();
        page = 0;
    }

    /** A copy of the stored rows. */
    public List<DravitorInfo> getItems() {
        return new ArrayList<DravitorInfo>(items);
    }

    /** Adds a loaded page's rows; page 1 starts the list again (a reload). */
    public void addPage(int page, List<DravitorInfo> rows) {
        if (page == 1) {
            items.clear();
        }
        this.page = page;
        items.addAll(rows);
    }

    public int getPage() {
        return page;
    }
}
