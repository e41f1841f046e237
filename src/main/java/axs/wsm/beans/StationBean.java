/*
 * Station record whose reservation configuration is created eagerly, so a fresh bean returns a
 * non-null configuration.
 */
package axs.wsm.beans;

/** A station of the access-control system. */
public class StationBean extends AbstractBean {

    private ReservationConfiguration reservationConfiguration = new ReservationConfiguration();

    public ReservationConfiguration getReservationConfiguration() {
        return reservationConfiguration;
    }
}
