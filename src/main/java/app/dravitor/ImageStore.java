/*
 * Shared list of image entries, each holding a sequence id, title, a regdata string and an Android
 * Bitmap. The store is built on the first getInstance call and reused; setItem appends, clear
 * empties, and getItem reads by index or returns the live list.
 */
package app.dravitor;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class ImageStore {

    private static ImageStore instance;

    private List<ImageItem> items = new ArrayList<ImageItem>();

    public static ImageStore getInstance() {

        if (instance == null) {
            instance = new ImageStore();
        }
        return instance;
    }

    public void clear() {
        items.clear();
    }

    public ImageItem getItem(int location) {
        return items.get(location);
    }

    public void setItem(String seq, String title, String regdata, Bitmap img) {
        ImageItem item = new ImageItem();
        // The Bitmap reference is stored as given, so the entry and the caller share the same
        // bitmap object.
        item.setItem(seq, title, regdata, img);
        items.add(item);

    }


    public List<ImageItem> getItem() {
        return items;
    }

    public class ImageItem {
        String seq;
        String title;
        String regdata;
        Bitmap img;

        /**
         * Returns the stored Bitmap itself, not a URL string.
         */
        public Bitmap getImg_url() {
            return img;
        }

        public String getRegdata() {
            return regdata;
        }

        public String getTitle() {
            return title;
        }

        public String getseq() {
            return seq;
        }

        public void setItem(String seq, String title, String regdata, Bitmap img) {
            this.seq = seq;
            this.title = title;
            this.regdata = regdata;
            this.img = img;
        }
    }
}
