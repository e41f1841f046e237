/*
 * Holds five reservation confirmation messages that are exposed only through getters.
 * CFG_SETTINGS_NAME fits WSM.getCachedConfiguration, which takes a configuration name plus a
 * settings object.
 */
package axs.gui.util;

/** Web application settings: the custom messages of the reservation pages, empty when not configured. */
public class WebAppSettings {

    public static final String CFG_SETTINGS_NAME = "WebAppSettings";

    /**
     * Each message is initialized here, so its getter returns a non-null string until something
     * replaces the value.
     */
    private String reservationConfirmMessage = "";
    private String reservationAllConfirmMessage = "";
    private String reservationSecPrivConfirmMessage = "";
    private String reservationPrivacyConfirmMessage = "";
    private String reservationSecurityConfirmMessage = "";

    public String getReservationConfirmMessage() {
        return reservationConfirmMessage;
    }

    public String getReservationAllConfirmMessage() {
        return reservationAllConfirmMessage;
    }

    public String getReservationSecPrivConfirmMessage() {
        return reservationSecPrivConfirmMessage;
    }

    public String getReservationPrivacyConfirmMessage() {
        return reservationPrivacyConfirmMessage;
    }

    public String getReservationSecurityConfirmMessage() {
        return reservationSecurityConfirmMessage;
    }
}
