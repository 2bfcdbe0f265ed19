/*
 * Keeps one shared list of detail entries, each holding a sequence id, name, remaining time, phone
 * number and image URL as strings. getInstance makes the store on first use and then returns that
 * same object; setItem appends, clear empties, and the two getItem methods read one entry or the
 * whole live list. Entries stay in insertion order, since nothing here sorts them.
 */
package app.dravitor;

import java.util.ArrayList;
import java.util.List;

public class DravitorDetailStore {

    private static DravitorDetailStore instance;

    private List<DravitorDetailItem> items = new ArrayList<DravitorDetailItem>();

    public static DravitorDetailStore getInstance() {

        if (instance == null) {
            instance = new DravitorDetailStore();
        }
        return instance;
    }


    public void clear() {
        items.clear();
    }

    /**
     * An index outside the list throws IndexOutOfBoundsException from ArrayList.get.
     */
    public DravitorDetailItem getItem(int location) {
        return items.get(location);
    }

    public void setItem(String seq, String dravitor_name, String remain_time,
                        String dravitor_tel, String img_url) {
        DravitorDetailItem item = new DravitorDetailItem();
        item.setItem(seq, dravitor_name, remain_time, dravitor_tel, img_url);
        items.add(item);
    }

    public List<DravitorDetailItem> getItem() {
        return items;
    }

    public class DravitorDetailItem {
        String seq;
        String dravitor_name;
        String remain_time;
        String dravitor_tel;
        String img_url;

        public String getImg_url() {
            return img_url;
        }

        /**
         * Despite the name, returns dravitor_name; getPcbangtel likewise returns dravitor_tel.
         */
        public String getPcbangname() {
            return dravitor_name;
        }

        public String getPcbangtel() {
            return dravitor_tel;
        }

        public String getRemaintime() {
            return remain_time;
        }

        public String getseq() {
            return seq;
        }

        public void setItem(String seq, String dravitor_name, String remain_time,
                            String dravitor_tel, String img_url) {
            this.seq = seq;
            this.dravitor_name = dravitor_name;
            this.remain_time = remain_time;
            this.dravitor_tel = dravitor_tel;
            this.img_url = img_url;
        }

    }
}
