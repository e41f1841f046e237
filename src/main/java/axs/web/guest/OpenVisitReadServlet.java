package axs.web.guest;

import axs.util.StringUtils;
import axs.util.UuidUtils;
import axs.web.Parameters;
import axs.web.jackson.Jackson;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.UUID;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>
 * Permette la lettura via HTTP di una visita. 
 * </p>
 *   
 */
public final class OpenVisitReadServlet extends HttpServlet
{
	//------------------------------------------------------------------------------------
	//									*** COSTANTI ***
	//------------------------------------------------------------------------------------
	
	/**
	 * <p>
	 * Versione per la serializzazione.
	 * </p>
	 */
	private static final long serialVersionUID = 1L;
	
	
	//------------------------------------------------------------------------------------
	//							*** METODI DELLA CLASSE BASE ***
	//------------------------------------------------------------------------------------
	
	/**
	 * <p>
	 * Risponde alla chiamata GET di tipo AJAX con il dato richiesto, trasferendolo nel 
	 * formato impostato.
	 * </p>
	 * 
	 * @param request richiesta NON NULL da analizzare
	 * @param response risposta NON NULL coinvolta nella richiesta
	 * @throws NullPointerException qualora non siano specificati gli argomenti 
	 * @throws ServletException se la richiesta non riesce a compiere un'operazione di GET
	 * @throws IOException se avviene un errore di input/output durante l'operazione
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		OpenVisitJsonDao.SingleOpenVisitReader visitReader;
		ObjectNode rootNode,record;
		UUID uuid;
		int separatorIndex;
		String id,userEmail;
		
		// Estraggo l'UUID dai parametri
		id = Parameters.get(request,"id");
		rootNode = Jackson.newMapper().getNodeFactory().objectNode();
		// indexOf finds the first colon, so everything after it, including any further colon,
		// becomes the email.
		separatorIndex = (id != null ? id.indexOf(':') : -1);
		// A separator index above 0 requires a non-empty UUID part. A missing id, a missing colon
		// or a leading colon leaves both uuid and userEmail null.
		uuid = (separatorIndex > 0 ? UuidUtils.tryParse(id.substring(0,separatorIndex)) : null);
		userEmail = (separatorIndex > 0 ? id.substring(separatorIndex + 1) : null);
		
		// Trasferisco i dati della visita
		if(uuid != null && !StringUtils.isEmptyString(userEmail))
		{
			// The record is added before reading. If read throws, the exception leaves doGet,
			// since RemoteException is an IOException, and no response body is written.
			record = rootNode.putArray("records").addObject();
			visitReader = OpenVisitJsonDao.byUuidAndUser(uuid,userEmail);
			visitReader.read(record);
			rootNode.put("total",1);
		}
		else
		{
			rootNode.putArray("records");
			rootNode.put("total",0);
		}
		// This is reached only when nothing above threw, so success is always true here.
		rootNode.put("success",true);
		
		// Scrivo il nodo di risposta
		response.setStatus(HttpServletResponse.SC_OK);
		Jackson.writeJsonTree(response,rootNode);
		
		return;
	}
}
