/*
 * Shared holder for one key string: setItem replaces it, clear sets it to empty, and getUkey
 * returns it, which is null before either has run.
 */
package app.dravitor;

public class UkeyStore {
    private String ukey;
    private static UkeyStore instance;

    public static UkeyStore getInstance() {

        if (instance == null) {
            instance = new UkeyStore();
        }
        return instance;
    }

    public void clear() {
        ukey = "";
    }

    public String getUkey(){
        return ukey;
    }

    public void setItem(String key){
        ukey = key;
    }
}
