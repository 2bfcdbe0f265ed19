/*
 * Holds one shared visit record of four strings, a name, visit date, remaining time and state.
 * setItem replaces all four together and clear sets each to the empty string; getInstance builds
 * the object on first call.
 */
package app.dravitor;

public class VisitStatus {

    private static VisitStatus instance;
    /**
     * These fields are null until setItem or clear has run.
     */
    private String dravitor_name;
    private String visit_date;
    private String remain_time;
    private String visit_state;

    public static VisitStatus getInstance() {

        if (instance == null) {
            instance = new VisitStatus();
        }
        return instance;
    }

    public void clear() {
	    dravitor_name = "";
	    visit_date = "";
        remain_time = "";
        visit_state = "";
    }

    public String getDravitorName() {
        return dravitor_name;
    }
    public String getRemainTime() {
        return remain_time;
    }
    public String getVisitDate() {
        return visit_date;
    }
    public String getVisitState() {
        return visit_state;
    }

    public void setItem(String dravitor_name, final String visit_date, final String remain_time, final String visit_state) {
        this.dravitor_name = dravitor_name;
        this.visit_date = visit_date;
        this.remain_time = remain_time;
        this.visit_state = visit_state;
    }

}
