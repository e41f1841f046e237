/*
 * Three reservation states: isAwaitConfirmation is true for MUST_CONFIRM and MAY_CONFIRM, and
 * false for READY.
 */
package axs.xatlas.types;

/** Reservation states. */
public final class ReservationStatus {

    private ReservationStatus() {
    }

    public enum Status {
        READY, MUST_CONFIRM, MAY_CONFIRM;

        public boolean isAwaitConfirmation() {
            return (this == MUST_CONFIRM) || (this == MAY_CONFIRM);
        }
    }
}
