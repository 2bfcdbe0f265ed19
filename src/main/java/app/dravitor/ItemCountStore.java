/*
 * Shared store holding a list of entries (sequence id, title, image URL, link) plus three
 * independent int counters for main, event and etc. getInstance makes the store on first call;
 * setItem appends entries, while the setItem_*count methods overwrite a counter. The counters are
 * set apart from the list, so nothing ties them to its size, and clear resets the list and all
 * three counters in one step.
 */
package app.dravitor;

import java.util.ArrayList;
import java.util.List;

public class ItemCountStore {

    private static ItemCountStore instance;

    /**
     * These counters start at 0 until set, and clear returns them to 0.
     */
    private int maincount;
    private int eventcount;
    private int etccount;
    private List<ItemEntry> items = new ArrayList<>();

    public static ItemCountStore getInstance() {

        if (instance == null) {
            instance = new ItemCountStore();
        }
        return instance;
    }

    public void clear() {
        items.clear();
        maincount = 0;
        eventcount = 0;
        etccount = 0;
    }

    public ItemEntry getItem(int location) {
        return items.get(location);
    }

    public int getItem_etccount() {
        return etccount;
    }



    public int getItem_eventcount() {
        return eventcount;
    }

    public int getItem_maincount() {
        return maincount;
    }



    public void setItem(String seq, String title, String img_url, String link) {

        ItemEntry item1 = new ItemEntry();
        item1.setItem(seq, title, img_url, link);
        items.add(item1);

    }

    /**
     * Replaces the value rather than adding to it; calling with 3 and then 5 leaves 5.
     */
    public void setItem_etccount(int count) {

        etccount = count;

    }

    public void setItem_eventcount(int count) {

        eventcount = count;

    }

    public void setItem_maincount(int count) {

        maincount = count;

    }

    public List<ItemEntry> getItem() {
        return items;
    }

    public class ItemEntry {
        String seq;
        String title;
        String img_url;
        String link;

        public String getImg_url() {
            return img_url;
        }

        public String getLink() {
            return link;
        }

        public String getSeq() {
            return seq;
        }

        public String getTitle() {
            return title;
        }

        public void setItem(String seq, String title, String img_url, String link) {
            this.seq = seq;
            this.title = title;
            this.img_url = img_url;
            this.link = link;
        }

        /**
         * These setters change a single field of an entry already in the list, as reached through
         * getItem.
         */
        public void setItem_Link(String link) {
            this.link = link;
        }

        public void setItem_img_url(String img_url) {
            this.img_url = img_url;
        }

        public void setItem_seq(String seq) {
            this.seq = seq;
        }

        public void setItem_title(String title) {
            this.title = title;
        }


    }
}
