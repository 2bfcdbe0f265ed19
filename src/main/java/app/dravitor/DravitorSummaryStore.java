/*
 * Shared list of short entries with a sequence id, name and image URL. getInstance builds the
 * store once and returns it on every later call; setItem appends, clear empties, and getItem reads
 * by index or returns the live list.
 */
package app.dravitor;

import java.util.ArrayList;
import java.util.List;

public class DravitorSummaryStore {

    private static DravitorSummaryStore instance;

    private List<DravitorSummaryItem> items = new ArrayList<DravitorSummaryItem>();

    public static DravitorSummaryStore getInstance() {

        if (instance == null) {
            instance = new DravitorSummaryStore();
        }
        return instance;
    }


    public void clear() {
        items.clear();
    }

    public DravitorSummaryItem getItem(int location) {
        // ArrayList.get throws IndexOutOfBoundsException when location is out of range.
        return items.get(location);
    }

    public void setItem(String seq, String dravitor_name, String img_url) {
        DravitorSummaryItem item = new DravitorSummaryItem();
        item.setItem(seq, dravitor_name, img_url);
        items.add(item);
    }

    public List<DravitorSummaryItem> getItem() {
        return items;
    }

    public class DravitorSummaryItem {
        String seq;
        String dravitor_name;
        String img_url;

        public String getImg_url() {
            return img_url;
        }

        /**
         * Returns dravitor_name, whatever the method name suggests.
         */
        public String getPcbangname() {
            return dravitor_name;
        }


        public String getseq() {
            return seq;
        }

        public void setItem(String seq, String dravitor_name, String img_url) {
            this.seq = seq;
            this.dravitor_name = dravitor_name;
            this.img_url = img_url;

        }

    }
}
