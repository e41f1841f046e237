/*
 * Checked failure of the data layer. It extends RemoteException, so DAO methods can declare it
 * across remote calls.
 */
package axs.wsm.data;

import java.rmi.RemoteException;

/** A failure of the WSM data layer. */
public class DataException extends RemoteException {

    private static final long serialVersionUID = 1L;

    public DataException(final int code) {
        super("Data error " + code);
    }

    public DataException(final String message) {
        super(message);
    }

    /**
     * Builds a message from type and id: id 12 of type 5 gives "No bean of type 5 with id 12".
     */
    public static DataException nonExistentBean(final int id, final short beanType) {
        return new DataException("No bean of type " + beanType + " with id " + id);
    }
}
