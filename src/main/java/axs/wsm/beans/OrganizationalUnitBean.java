/*
 * Read-only company record holding a name and a description on top of the stored id; this class
 * has no setters.
 */
package axs.wsm.beans;

/** A company, own or external. */
public class OrganizationalUnitBean extends AbstractBean {

    private String name;
    private String description;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
