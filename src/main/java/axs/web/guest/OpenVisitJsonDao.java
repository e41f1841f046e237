package axs.web.guest;

import axs.web.jackson.JsonDao;
import axs.wsm.beans.ExternalUserBean;
import axs.wsm.beans.OrganizationalUnitBean;
import axs.wsm.beans.VisitBean;
import axs.wsm.beans.VisitableUserBean;
import axs.wsm.beans.VisitorBean;
import axs.wsm.dao.DaoAbstractFactory;
import axs.wsm.data.DataException;
import axs.wsm.data.query.ContactFilter;
import axs.wsm.data.query.VisitFilter;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.common.collect.Iterables;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.UUID;

/**
 * <p>
 * Classe di utilità per la conversione in formato JSON del{@link VisitBean}.
 * </p>
 * 
 */
public abstract class OpenVisitJsonDao
{
	
	//------------------------------------------------------------------------------------
	//						*** COSTRUTTORI E METODI DI COSTRUZIONE ***
	//------------------------------------------------------------------------------------
	
	/**
	 * <p>
	 * Costruttore privato disponibile solo per le sotto-classi.
	 * </p>
	 */
	private OpenVisitJsonDao()
	{
	}
	
	//------------------------------------------------------------------------------------
	//								*** METODI PROTETTI ***
	//------------------------------------------------------------------------------------
	
	/**
	 * <p>
	 * Trasferisce le informazioni dal{@link VisitBean} nel {@link ObjectNode JSON}.
	 * </p>
	 * 
	 * @param visit visita da convertire
	 * @param user utente connesso
	 * @param visitor visitatore della visita
	 * @param contact contatto a cui è assegnata la visita
	 * @param company azienda a cui è associata la visita
	 * @param node nodo JSON destinazione della conversione
	 */
	protected void openVisitToJson(VisitBean visit,VisitableUserBean user,VisitorBean visitor,VisitableUserBean contact,OrganizationalUnitBean company,ObjectNode node)
	{
		// The id is "<visit UUID>:<email>". OpenVisitReadServlet splits it at the first colon, and
		// a UUID string has no colon, so the UUID must stay first.
		node.put("id",visit.getUuidCode().toString() + ':' + user.getEmail());
		node.put("userLastName",user.getLastname());
		node.put("userFirstName",user.getFirstname());
		// The numeric bean id is sent alongside the UUID-based id above.
		node.put("beanId",visit.getId());
		node.put("visitorLastName",visitor.getLastname());
		node.put("visitorFirstName",visitor.getFirstname());
		node.put("visitorSociety",visitor.getSociety());
		node.put("visitorSocietyDescription",visitor.getSocietyDescription());
		node.put("visitorEmail",visitor.getEmail());
		node.put("contactLastName",contact.getLastname());
		node.put("contactFirstName",contact.getFirstname());
		// The company comes from the external company or the internal company table, depending on
		// the contact type read in SingleOpenVisitReader.read.
		node.put("contactCompany",company.getName());
		node.put("contactCompanyDescription",company.getDescription());
		node.put("contactEmail",contact.getEmail());
		JsonDao.putDate(node,"cardValidityStart",visit.getCardStartValidity());
		JsonDao.putDate(node,"cardValidityEnd",visit.getCardEndValidity());
		JsonDao.putDate(node,"dismissalDate",visit.getDismissalDate());
		// Derived from the date, so it is false whenever no dismissal date is stored.
		node.put("dismissed",visit.getDismissalDate() != null);
		// Closed means a visit end is stored; the end time itself is not written to the node.
		node.put("closed",visit.getVisitEnd() != null);
		
		return;
	}
	
	/**
	 * <p>
	 * Scrive all'interno di un oggetto JSON l'ID dell'immagine di interesse o, se questo è 
	 * assente, un riferimento all'immagine indicata. 
	 * </p>
	 * 
	 * @param node nodo JSON in cui scrivere l'ID dell'immagine
	 * @param key chiave di scrittura all'interno del nodo JSON
	 * @param imageId ID dell'immagine
	 * @param defaultSrc URL dell'immagine predefinita
	 */
	protected final void putImageSrc(ObjectNode node,String key,int imageId,String defaultSrc)
	{
		// An id of 0 means no image and selects the default URL; otherwise the image servlet path
		// is built, e.g. 42 gives "/web/image?id=42".
		node.put(key,imageId == 0 ? defaultSrc : "/web/image?id=" + imageId);
		
		return;
	}
	
	//------------------------------------------------------------------------------------
	//								*** METODI STATICI ***
	//------------------------------------------------------------------------------------
	
	/**
	 * <p>
	 * Costruisce un oggetto in grado di fornire un {@link VisitBean} al formato JSON.
	 * </p>
	 * 
	 * @param uuid UUID della visita di interesse
	 * @param userEmail riferimento all'utente connesso
	 * @return oggetto in grado di fornire il {@link VisitBean} in formato JSON
	 */
	public static SingleOpenVisitReader byUuidAndUser(UUID uuid, String userEmail)
	{
		// Only stores the arguments; the database is read only when read is called.
		return new SingleOpenVisitReader(uuid,userEmail);
	}
	
	//------------------------------------------------------------------------------------
	//							*** SINGLE OPEN VISIT READER ***
	//------------------------------------------------------------------------------------
	
	/**
	 * <p>
	 * Classe di utilità interna in grado di scrivere un {@link VisitBean} in formato JSON.
	 * </p>
	 * 
	 */
	public static final class SingleOpenVisitReader extends OpenVisitJsonDao
	{
		//--------------------------------------------------------------------------------
		//							*** ATTRIBUTI MEMBRO ***
		//--------------------------------------------------------------------------------
		
		/**
		 * <p>
		 * UUID del{@link VisitBean} di interesse.
		 * </p>
		 */
		private final UUID visitUuid;
		
		/**
		 * <p>
		 * Riferimento alla mail dell'utente connesso.
		 * </p>
		 */
		private final String userEmail;
		
		/**
		 * <p>
		 * {@link VisitBean Visita} di interesse.
		 * </p>
		 */
		private VisitBean visit;
		
		/**
		 * <p>
		 * {@link VisitorBean Visitatore} associato alla visita.
		 * </p>
		 */
		private VisitorBean visitor;
		
		/**
		 * <p>
		 * Contatto di riferimento nella visita.
		 * </p>
		 */
		private VisitableUserBean contact;
		
		/**
		 * <p>
		 * Impiegato di riferimento nella visita.
		 * </p>
		 */
		private VisitableUserBean user;
		
		/**
		 * <p>
		 * Azienda associata al contatto interessato.
		 * </p>
		 */
		private OrganizationalUnitBean company;
		
		//--------------------------------------------------------------------------------
		//						*** COSTRUTTORI E METODI DI COSTRUZIONE ***
		//--------------------------------------------------------------------------------
		
		/**
		 * <p>
		 * Costruttore privato disponibile solo per le classi esterne.
		 * </p>
		 * 
		 * @param visitUuid UUID della {@link VisitBean visita} di interesse
		 * @param userEmail email dell'utente connesso
		 */
		private SingleOpenVisitReader(UUID visitUuid,String userEmail)
		{
			// No lookup happens here; the bean fields stay null until read fills them.
			this.visitUuid = visitUuid;
			this.userEmail = userEmail;
		}
		
		//--------------------------------------------------------------------------------
		//								*** METODI PUBBLICI ***
		//--------------------------------------------------------------------------------
		
		/**
		 * <p>
		 * Trasferisce le informazioni dell'istanza in formato JSON.
		 * </p>
		 * 
		 * @param node nodo di destinazione
		 * @throws RemoteException qualora le operazioni con il mondo esterno non abbiano
		 *         successo
		 */
		public void read(ObjectNode node) throws RemoteException
		{
			VisitFilter visitFilter;
			Collection<VisitBean> visits;
			ContactFilter contactFilter;
			Collection<VisitableUserBean> contacts;
			
			// Estraggo il bean associato all'UUID
			visitFilter = new VisitFilter();
			// The visit is found by UUID. None found raises nonExistentBean with code 51, and more
			// than one makes Guava's getOnlyElement throw IllegalArgumentException.
			visitFilter.setUuidCode(visitUuid);
			visits = DaoAbstractFactory.getContainerfactory().visit().readBean(visitFilter);
			if(visits.isEmpty()) throw DataException.nonExistentBean(0,(short) 51);
			visit = Iterables.getOnlyElement(visits);
			
			// Estraggo il bean dell'utente connesso
			contactFilter = new ContactFilter();
			// The enabled value and the email must select exactly one contact: none raises 109,
			// several raise 106, so getOnlyElement below cannot fail.
			contactFilter.setEnabled((byte) 2);
			contactFilter.setEmail(userEmail);
			contacts = DaoAbstractFactory.getContainerfactory().contact().readBean(contactFilter);
			if(contacts.isEmpty()) throw new DataException(109);
			if(contacts.size() > 1) throw new DataException(106);
			user = Iterables.getOnlyElement(contacts);
			
			// Estraggo i dati dal database
			visitor = DaoAbstractFactory.getContainerfactory().visitor().readBean(visit.getVisitorId());
			// The visitor and the visited contact come from ids stored on the visit. They are
			// separate from the connected user looked up above.
			contact = DaoAbstractFactory.getContainerfactory().contact().readBean(visit.getVisitedUserId());
			// External contacts point to an external company id and all others to a company id.
			// Both results go into the same field, so openVisitToJson reads name and description
			// the same way.
			if(contact instanceof ExternalUserBean)
			{
				company = DaoAbstractFactory.getContainerfactory().externalCompany().
						readBean(((ExternalUserBean) contact).getExternalCompanyId());
			}
			else
			{
				company = DaoAbstractFactory.getContainerfactory().company().readBean(contact.getCompany());
			}
			
			// Aggiorno le informazioni nel nodo JSON
			openVisitToJson(visit,user,visitor,contact,company,node);
			
			return;
		}
	}
}
