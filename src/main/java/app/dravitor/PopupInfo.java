/*
 * Shared holder for a single popup's three title strings, type and link. setItem replaces all five
 * values at once, clear resets each to the empty string, and getInstance returns the one object,
 * built on first call.
 */
package app.dravitor;

public class PopupInfo {

    private static PopupInfo instance;
    /**
     * These fields are null until setItem or clear is first called.
     */
    private String title1;
    private String title2;
    private String title3;
    private String popup_type;
    private String link;

    public static PopupInfo getInstance() {

        if (instance == null) {
            instance = new PopupInfo();
        }
        return instance;
    }

    public void clear() {
	    title1 = "";
	    title2 = "";
        title3 = "";
        popup_type = "";
        link = "";
    }

    public String getlink() {
        return link;
    }
    public String getpopup_type() {
        return popup_type;
    }
    public String gettitle1() {
        return title1;
    }
    public String gettitle2() {
        return title2;
    }
    public String gettitle3() {
        return title3;
    }

    public void setItem(final String title1, final String title2, String title3,
                        String popup_type, final String link) {
        this.title1 = title1;
        this.title2 = title2;
        this.title3 = title3;
        this.popup_type = popup_type;
        this.link = link;

    }

}
