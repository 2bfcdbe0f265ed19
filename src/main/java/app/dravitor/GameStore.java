/*
 * Keeps one shared list of game entries with six string fields: sequence id, title, address, name,
 * distance and game name. setItem builds an entry and appends it with no sorting or deduplication,
 * so list order is call order. getInstance returns the single store, made on first call, and
 * getItem() exposes the live list to callers.
 */
package app.dravitor;

import java.util.ArrayList;
import java.util.List;

public class GameStore {

    private static GameStore instance;

    private List<GameItem> items = new ArrayList<GameItem>();

    public static GameStore getInstance() {

        if (instance == null) {
            instance = new GameStore();
        }
        return instance;
    }


    public void clear() {
        items.clear();
    }

    /**
     * The index must lie within 0 to size minus one, otherwise ArrayList.get throws
     * IndexOutOfBoundsException.
     */
    public GameItem getItem(final int location) {
        return items.get(location);
    }

    /**
     * The final modifiers only stop the parameters being reassigned inside the method; callers see
     * no difference.
     */
    public void setItem(String seq, String title, final String address,
                        final String pcbangname, final String distance, final String game_name) {
        GameItem item = new GameItem();
        item.setItem(seq, title, address, pcbangname, distance, game_name);
        items.add(item);
    }

    public List<GameItem> getItem() {
        return items;
    }

    /**
     * Inner class tied to the store instance, with package-private fields filled only through
     * setItem.
     */
    public class GameItem {
        String seq;
        String title;
        String address;
        String pcbangname;
        String distance;
        String game_name;

        public String getAddress() {
            return address;
        }

        public String getDistance() {
            return distance;
        }

        public String getPcbangname() {
            return pcbangname;
        }

        public String getTitle() {
            return title;
        }

        public String getgame_name() {
            return game_name;
        }

        public String getseq() {
            return seq;
        }

        public void setItem(String seq, String title, final String address,
                            final String pcbangname, final String distance, final String game_name) {
            this.seq = seq;
            this.title = title;
            this.address = address;
            this.pcbangname = pcbangname;
            this.distance = distance;
            this.game_name = game_name;
        }

    }
}
