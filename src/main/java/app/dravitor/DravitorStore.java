/*
 * Collects entries of five strings each, a sequence id, title, game image, name and distance,
 * appended in arrival order by setItem. Readers fetch one entry by index or take the whole live
 * list, and clear empties it before a reload. Nothing sorts or removes duplicates, so calling
 * setItem twice with the same values stores two entries.
 */
package app.dravitor;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared list of DravitorItem entries, created on the first getInstance call and reused afterwards.
 */
public class DravitorStore {

    private static DravitorStore instance;

    /**
     * getItem() returns this list itself, so a caller that adds to or clears it changes the shared
     * store.
     */
    private List<DravitorItem> items = new ArrayList<DravitorItem>();

    public static DravitorStore getInstance() {

        if (instance == null) {
            instance = new DravitorStore();
        }
        return instance;
    }

    public void clear() {
        items.clear();
    }

    /**
     * Throws IndexOutOfBoundsException for an index below 0 or at or past the size.
     */
    public DravitorItem getItem(int location) {
        return items.get(location);
    }

    public void setItem(String seq, String title, String game_img,
                        String pcbangname, String distance) {
        DravitorItem item = new DravitorItem();
        item.setItem(seq, title, game_img, pcbangname, distance);
        items.add(item);
    }

    public List<DravitorItem> getItem() {
        return items;
    }

    /**
     * Inner class bound to a store instance; its fields are package-private and are set here only
     * through setItem.
     */
    public class DravitorItem {
        String seq;
        String title;
        String game_img;
        String pcbangname;
        String distance;

        public String getDistance() {
            return distance;
        }

        public String getGame_img() {
            return game_img;
        }

        public String getPcbangname() {
            return pcbangname;
        }

        public String getTitle() {
            return title;
        }

        public String getseq() {
            return seq;
        }

        public void setItem(String seq, String title, String game_img,
                            String pcbangname, String distance) {
            this.seq = seq;
            this.title = title;
            this.game_img = game_img;
            this.pcbangname = pcbangname;
            this.distance = distance;
        }

    }
}
