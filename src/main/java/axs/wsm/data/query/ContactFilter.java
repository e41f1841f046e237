package axs.wsm.data.query;

/** Selects contacts; a field left unset selects all. */
public class ContactFilter {

    private byte enabled;
    private String email;

    /** 2 for enabled contacts only. */
    public byte getEnabled() {
        return enabled;
    }

    public void setEnabled(final byte enabled) {
        this.enabled = enabled;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(final String email) {
        this.email = email;
    }
}
