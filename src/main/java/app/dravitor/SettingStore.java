package app.dravitor;

/**
 * The search the "near me" list runs instead of the plain location list: a keyword and a pay
 * option, set when a page asks for PC rooms that take PicaPay; empty when none is set.
 */
public class SettingStore {

    private static SettingStore instance;

    private String keyword = "";
    private String option = "";

    public static SettingStore getInstance() {
        if (instance == null) {
            instance = new SettingStore();
        }
        return instance;
    }

    public void clear() {
        keyword = "";
        option = "";
    }

    public void setSearch(String keyword, String option) {
        this.keyword = keyword;
        this.option = option;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getOption() {
        return option;
    }
}
