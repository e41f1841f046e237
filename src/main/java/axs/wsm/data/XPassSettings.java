package axs.wsm.data;

/** Access module settings: how many days an approval lasts, 0 for ever. */
public class XPassSettings {

    public static final String XPASS_SETTINGS_NAME = "XPassSettings";

    private int privacyApprovalExpiration;
    private int filmApprovalExpiration;

    public int getPrivacyApprovalExpiration() {
        return privacyApprovalExpiration;
    }

    public int getFilmApprovalExpiration() {
        return filmApprovalExpiration;
    }
}
