/*
 * Shared list of image URL and link pairs, appended by setItem in call order, emptied by clear,
 * and read by index or as the live list. getInstance makes the store once and reuses it.
 */
package app.dravitor;

import java.util.ArrayList;
import java.util.List;

public class LinkStore {

    private static LinkStore instance;

    private List<LinkItem> items = new ArrayList<LinkItem>();

    public static LinkStore getInstance() {

        if (instance == null) {
            instance = new LinkStore();
        }
        return instance;
    }

    public void clear() {
        items.clear();
    }

    /**
     * Out-of-range indexes throw IndexOutOfBoundsException from ArrayList.get.
     */
    public LinkItem getItem(int location) {
        return items.get(location);
    }

    public void setItem(String img_url, String link) {
        LinkItem item = new LinkItem();
        item.setItem(img_url, link);
        items.add(item);
    }

    public List<LinkItem> getItem() {
        return items;
    }

    public class LinkItem {
        String img_url;
        String link;

        public String getImg_url() {
            return img_url;
        }

        public String getLink() {
            return link;
        }

        public void setItem(String img_url, String link) {
            this.img_url = img_url;
            this.link = link;
        }
    }
}
