/*
 * Holds a station's confirmation policy. The field has no initializer or setter here, so
 * getConfirmation returns null until the field is populated by other means.
 */
package axs.wsm.beans;

import axs.xatlas.types.StationConstants;

/** How a station handles reservations. */
public class ReservationConfiguration {

    private StationConstants.ReservationConfirmation confirmation;

    public StationConstants.ReservationConfirmation getConfirmation() {
        return confirmation;
    }
}
