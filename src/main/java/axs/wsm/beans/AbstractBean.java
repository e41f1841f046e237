package axs.wsm.beans;

/** A bean stored by the WSM server under its id, 0 until stored. */
public abstract class AbstractBean {

    private int id;

    public int getId() {
        return id;
    }

    public void setId(final int id) {
        this.id = id;
    }
}
