package axs.wsm.beans;

import java.util.Date;

/** An employee that guests can visit. */
public class VisitableUserBean extends AbstractBean {

    private String email;
    private String lastname;
    private String firstname;
    private int company;
    private boolean enabled;
    /**
     * Null means the validity never ends.
     */
    private Date validityEnd;
    /**
     * Built with the bean, so getAddressBook has an object to return even when none was filled in.
     */
    private AddressBook addressBook = new AddressBook();

    public String getEmail() {
        return email;
    }

    public String getLastname() {
        return lastname;
    }

    public String getFirstname() {
        return firstname;
    }

    public int getCompany() {
        return company;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** End of the user's validity, in epoch milliseconds; {@link Long#MAX_VALUE} when it has no end. */
    public long getValidityEnd() {
        // A null end thus compares later than every real time stamp and never reads as past.
        return validityEnd == null ? Long.MAX_VALUE : validityEnd.getTime();
    }

    public AddressBook getAddressBook() {
        return addressBook;
    }
}
