package axs.wsm.data.query;

import java.util.UUID;

/** Selects visits; a field left unset selects all. */
public class VisitFilter {

    private UUID uuidCode;
    private byte visitStatus;
    private long timestampTo;

    public UUID getUuidCode() {
        return uuidCode;
    }

    public void setUuidCode(final UUID uuidCode) {
        this.uuidCode = uuidCode;
    }

    /** 1 for open visits. */
    public byte getVisitStatus() {
        return visitStatus;
    }

    public void setVisitStatus(final byte visitStatus) {
        this.visitStatus = visitStatus;
    }

    /** Latest start of the card validity, 0 for any. */
    public long getTimestampTo() {
        return timestampTo;
    }

    public void setTimestampTo(final long timestampTo) {
        this.timestampTo = timestampTo;
    }
}
