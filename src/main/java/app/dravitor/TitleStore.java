/*
 * Shared, sortable list of title entries with a sequence id, title, link and int order.
 * getInstance creates the store lazily; setItem appends, sort arranges entries by ascending order,
 * and clear empties the list. getItem(int) checks the bounds and returns null for a missing slot,
 * so callers must handle null.
 */
package app.dravitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TitleStore {

    private static TitleStore instance;

    private List<TitleItem> items = new ArrayList<TitleItem>();

    public static TitleStore getInstance() {

        if (instance == null) {
            instance = new TitleStore();
        }
        return instance;
    }

    public void clear() {
        items.clear();
    }

    public TitleItem getItem(int location) {
        // With 3 entries, locations 0 to 2 return an entry, while -1 or 3 return null instead of
        // throwing.
        if(location >= 0 && location < items.size())
            return items.get(location);
        else
            return null;
    }

    public void setItem(String seq, String title, String link, int order) {
        TitleItem item = new TitleItem();
        item.setItem(seq, title, link, order);
        items.add(item);
    }

    public void sort(){
        // Stable, so entries with the same order keep the order they were added in.
        Collections.sort(items, new TitleOrderComparator());
    }

    public List<TitleItem> getItem() {
        return items;
    }

    static class TitleOrderComparator implements Comparator<TitleItem> {
        @Override
        public int compare(TitleItem o1, TitleItem o2) {
            if (o1.order < o2.order)
                return -1;
            else if (o1.order > o2.order)
                return 1;
            else
                return 0;
        }
    }

    public class TitleItem {
        private String seq;
        private String title;
        private String link;
        private int order;

        public String getLink() {
            return link;
        }

        public int getOrder() {
            return order;
        }

        public String getSeq() {
            return seq;
        }

        public String getTitle() {
            return title;
        }

        public void setItem(String seq, String title, String link, int order) {
            this.seq = seq;
            this.title = title;
            this.link = link;
            this.order = order;
        }
    }
}
