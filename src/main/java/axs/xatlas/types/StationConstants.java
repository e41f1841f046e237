package axs.xatlas.types;

/** Station settings. */
public final class StationConstants {

    private StationConstants() {
    }

    /** Whether a station's reservations must be confirmed. */
    public enum ReservationConfirmation {
        MANDATORY, OPTIONAL
    }
}
