package axs.wsm.beans;

/** Where a user can be visited. */
public class AddressBook {

    private boolean visitableSomewhere;

    public boolean isVisitableSomewhere() {
        return visitableSomewhere;
    }
}
