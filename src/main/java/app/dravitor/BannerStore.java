/*
 * Holds one process-wide list of banner entries that every caller of getInstance reads and writes,
 * since the store is built on the first call and returned on each later one. setItem builds an
 * entry from its arguments and appends it, sort reorders the list by each entry's int order, and
 * clear empties it. A refill therefore runs clear, then setItem once per entry, then sort before
 * the list is read.
 */
package app.dravitor;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BannerStore {

    private static BannerStore instance;

    /**
     * Shared by every caller of getInstance; getItem() hands out this live list, so changes made
     * through it show up here.
     */
    private List<BannerItem> items = new ArrayList<BannerItem>();

    public static BannerStore getInstance() {

        if (instance == null) {
            instance = new BannerStore();
        }
        return instance;
    }


    public void clear() {
        items.clear();
    }

    /**
     * Delegates to ArrayList.get, so an index outside 0 to size minus one throws
     * IndexOutOfBoundsException.
     */
    public BannerItem getItem(int location) {
        return items.get(location);
    }

    public void setItem(String seq, String link, String simg_url, int order,
                        String link_type, String rate) {
        BannerItem item = new BannerItem();
        item.setItem(seq, link, simg_url, order, link_type, rate);
        items.add(item);

    }

    public void sort(){
        // Collections.sort is stable, so entries with equal order keep the order they were added
        // in; orders 3, 1, 2 end as 1, 2, 3.
        Collections.sort(items, new BannerOrderComparator());
    }


    public List<BannerItem> getItem() {
        return items;
    }

    static class BannerOrderComparator implements Comparator<BannerItem> {
        @Override
        public int compare(BannerItem o1, BannerItem o2) {
            if (o1.order < o2.order)
                return -1;
            else if (o1.order > o2.order)
                return 1;
            else
                return 0;
        }
    }

    /**
     * Inner (non-static) class, so each entry is created through a store instance, as setItem
     * does.
     */
    public class BannerItem{
        String seq;
        String link;
        String simg_url;
        int order;
        String link_type;
        String rate;
        Bitmap img;

        public Bitmap getImg_url(){
            return img;
        }

        public String getLink() {
            return link;
        }

        public String getLinkType() {
            return link_type;
        }

        public int getOrder() {
            return order;
        }

        public String getRate() {
            return rate;
        }

        public String getseq() {
            return seq;
        }

        public String getsimg_url() {
            return simg_url;
        }

        public void setItem(String seq, String link, String simg_url, int order, String link_type, String rate) {
            this.seq = seq;
            this.link = link;
            this.simg_url = simg_url;
            this.order = order;
            this.link_type = link_type;
            this.rate = rate;
        }
    }
}
