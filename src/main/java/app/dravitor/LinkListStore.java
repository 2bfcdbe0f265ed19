/*
 * Shared sortable list of link entries, each with a sequence id, link URL, image URL, link type
 * and int order. getInstance creates the store on first call, but the constructor is public too,
 * and an object made with it has its own separate list. Callers fill the list with setItem and
 * call sort to arrange entries by ascending order before reading them.
 */
package app.dravitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LinkListStore {
    private static LinkListStore instance;
    private List<LinkListItem> items;

    public static LinkListStore getInstance(){
        if(instance == null)
            instance = new LinkListStore();
        return instance;
    }

    public LinkListStore() {
        // The list is created here, so each instance, the shared one included, starts with an
        // empty list of its own.
        this.items = new ArrayList<>();
    }

    public void clear() {
        items.clear();
    }

    public LinkListItem getItem(int location) {
        return items.get(location);
    }

    public void setItem(String seq, String link_url, String img_url, int order, String link_type) {
        LinkListItem item = new LinkListItem();
        item.setItem(seq, link_url, img_url, order, link_type);
        items.add(item);
    }

    public void sort(){
        // Stable sort, so equal orders keep insertion order; orders 5, 2, 5 become 2, 5, 5.
        Collections.sort(items, new LinkOrderComparator());
    }

    public List<LinkListItem> getItem() {
        return items;
    }

    static class LinkOrderComparator implements Comparator<LinkListItem> {
        @Override
        public int compare(LinkListItem o1, LinkListItem o2) {
            if (o1.order < o2.order)
                return -1;
            else if (o1.order > o2.order)
                return 1;
            else
                return 0;
        }
    }

    /**
     * Private fields, so entries are read only through the getters and filled only by setItem.
     */
    public class LinkListItem {
        private String seq;
        private String link_url;
        private String img_url;
        private String link_type;
        private int order;

        public String getImg_url() {
            return img_url;
        }

        public String getLink_type() {
            return link_type;
        }

        public String getLink_url() {
            return link_url;
        }

        public int getOrder() {
            return order;
        }

        public String getSeq() {
            return seq;
        }

        public void setItem(String seq, String link_url, String img_url, int order, String link_type) {
            this.seq = seq;
            this.link_url = link_url;
            this.img_url = img_url;
            this.order = order;
            this.link_type = link_type;
        }
    }
}
