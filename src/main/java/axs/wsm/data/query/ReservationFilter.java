package axs.wsm.data.query;

import java.util.UUID;

/** Selects reservations; a field left unset selects all. */
public class ReservationFilter {

    private UUID uuidCode;

    public UUID getUuidCode() {
        return uuidCode;
    }

    public void setUuidCode(final UUID uuidCode) {
        this.uuidCode = uuidCode;
    }
}
