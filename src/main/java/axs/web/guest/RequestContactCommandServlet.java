package axs.web.guest;

import axs.client.ModifyContactCommand;
import axs.wsm.beans.StationBean;
import axs.wsm.beans.VisitBean;
import axs.wsm.beans.VisitableUserBean;
import axs.wsm.data.DataException;
import axs.wsm.service.ServiceFactory;

import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * <p>
 * Richiede il cambio di {@link VisitableUserBean contatto} di riferimento col PCS
 * per la visita di interesse.
 * </p>
 * 
 */
public class RequestContactCommandServlet extends AbstractVisitCommandServlet
{
	//------------------------------------------------------------------------------------
	//									*** COSTANTI ***
	//------------------------------------------------------------------------------------

	/**
	 * <p>
	 * Identificatore versione per la serializzazione.
	 * </p>
	 */
	private static final long serialVersionUID = 5828206988610505750L;
	
	//------------------------------------------------------------------------------------
	//							*** METODI DELLA CLASSE BASE ***
	//------------------------------------------------------------------------------------

	@Override
	protected void executeCommand(ObjectNode node,VisitBean visit,VisitableUserBean visitable,StationBean station) throws DataException
	{
		VisitableUserBean newUser;
		ModifyContactCommand cmd;
	
		// Estraggo l'utente assegnato al contatto deciso
		newUser = loadUserByEmail(readTextField(node,"email"));
		
		// Modifico l'utente della visita tramite comando
		cmd = new ModifyContactCommand(visit,newUser);
		// The command is flagged as a request, since this servlet asks for the change of contact.
		cmd.setRequest(true);
		
		// Modifico l'utente e segnalo il cambiamento
		ServiceFactory.xpass().modifyContact(cmd,station,null);
		
		return;
	}
}
