package axs.wsm.beans;

/** A visitable user who works for an external company. */
public class ExternalUserBean extends VisitableUserBean {

    private int externalCompanyId;

    public int getExternalCompanyId() {
        return externalCompanyId;
    }
}
