/*
 * Shared, sortable list of entries, each holding a code, name, image URL, link and int order.
 * getInstance creates the single store lazily; callers clear it, append with setItem, then call
 * sort so the list runs by ascending order before reading it by index or as the whole live list.
 * Until sort runs, entries sit in insertion order.
 */
package app.dravitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FcStore {

    private static FcStore instance;

    private List<FcItem> items = new ArrayList<FcItem>();

    public static FcStore getInstance() {

        if (instance == null) {
            instance = new FcStore();
        }
        return instance;
    }


    public void clear() {
        items.clear();
    }

    public FcItem getItem(int location) {
        return items.get(location);
    }

    public void setItem(String fccode, String fcname, String img_url,
                        String link, int order) {
        FcItem item = new FcItem();
        item.setItem(fccode, fcname, img_url, link, order);
        items.add(item);
    }

    public void sort(){
        // Stable sort, so entries with equal order keep their insertion order: with orders 2, 0,
        // 2, 1 the result is 0, 1, 2, 2, the two 2s staying as added.
        Collections.sort(items, new FcOrderComparator());
    }

    public List<FcItem> getItem() {
        return items;
    }

    static class FcOrderComparator implements Comparator<FcItem> {
        @Override
        public int compare(FcItem o1, FcItem o2) {
            // Compares with < and > rather than subtracting, so no int overflow can flip the sign
            // even for values near the int limits; returns -1, 0 or 1.
            if (o1.order < o2.order)
                return -1;
            else if (o1.order > o2.order)
                return 1;
            else
                return 0;
        }
    }

    public class FcItem {
        String fccode;
        String fcname;
        String img_url;
        String link;
        int order;


        public String getFccode() {
            return fccode;
        }

        public String getFcname() {
            return fcname;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getLink() {
            return link;
        }

        public int getOrder() {
            return order;
        }



        public void setItem(String fccode, String fcname, String img_url,
                            String link, int order) {
            this.fccode = fccode;
            this.fcname = fcname;
            this.img_url = img_url;
            this.link = link;
            this.order = order;

        }
    }
}
