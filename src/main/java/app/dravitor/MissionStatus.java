/*
 * Holds one shared set of five status strings, an event status, three mission states and a login
 * status, rather than a list. setItem overwrites all five at once, clear sets each to the empty
 * string, and the getters return them. getInstance creates the object on first call.
 */
package app.dravitor;

public class MissionStatus {

    private static MissionStatus instance;
    /**
     * These fields are null until setItem or clear runs, since they have no initializer.
     */
    private String event_status;
    private String login_mission_state;
    private String qr_mission_state;
    private String mileage_mission_state;
    private String m_login_status;

    public static MissionStatus getInstance() {

        if (instance == null) {
            instance = new MissionStatus();
        }
        return instance;
    }

    public void clear() {
	    event_status = "";
        login_mission_state = "";
        qr_mission_state = "";
        mileage_mission_state = "";
        m_login_status = "";
    }

    public String get_m_login_status() {
        return m_login_status;
    }

    public String get_mileage_mission_state() {
        return mileage_mission_state;
    }
    public String getevent_status() {
        return event_status;
    }
    public String getlogin_mission_state() {
        return login_mission_state;
    }
    public String getqr_mission_state() {
        return qr_mission_state;
    }

    public void setItem(final String event_status, final String login_mission_state, final String qr_mission_state,
                        String mileage_mission_state, final String m_login_status) {
        // All five fields are replaced together, so a null argument overwrites whatever value was
        // there before.
        this.event_status = event_status;
        this.login_mission_state = login_mission_state;
        this.qr_mission_state = qr_mission_state;
        this.mileage_mission_state = mileage_mission_state;
        this.m_login_status = m_login_status;

    }

}
