package axs.web.guest;

import axs.util.StringUtils;
import axs.util.UuidUtils;
import axs.web.CachedDescriptors;
import axs.web.jackson.JsonDao;
import axs.wsm.beans.ReservationBean;
import axs.wsm.beans.StationBean;
import axs.wsm.beans.VisitorBean;
import axs.wsm.core.WSM;
import axs.wsm.dao.DaoAbstractFactory;
import axs.wsm.data.DataException;
import axs.wsm.data.XPassSettings;
import axs.wsm.data.query.ReservationFilter;
import axs.wsm.descriptor.ImageDescriptor;
import axs.wsm.descriptor.LogEvent;
import axs.wsm.manager.WsmResourceManager;
import axs.wsm.service.ServiceFactory;
import axs.xatlas.types.ReservationStatus;
import axs.xatlas.types.StationConstants;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.common.collect.Iterables;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.UUID;

/**
 * <p>
 * Classe di utilità per l'iterazione fra database e descrittori dei visitatori.
 * </p>
 * 
 */
public abstract class ReservedVisitorJsonDao
{
	//------------------------------------------------------------------------------------
	//								*** ATTRIBUTI STATICI ***
	//------------------------------------------------------------------------------------
	
	/**
	 * <p>
	 * Impostazioni configurabili del modulo di accesso.
	 * </p>
	 */
	protected static XPassSettings settings = null;
	
	
	//------------------------------------------------------------------------------------
	//								*** ATTRIBUTI MEMBRO ***
	//------------------------------------------------------------------------------------
	
	/**
	 * <p>
	 * Riferimenti alle immagini recuperate.
	 * </p>
	 */
	private final CachedDescriptors<ImageDescriptor> images;
	
	/**
	 * <p>
	 * Associazione delle immagini previste.
	 * </p>
	 */
	final GuestImageAssociation imageBin;
	

	//------------------------------------------------------------------------------------
	//						*** COSTRUTTORI E METODI DI COSTRUZIONE ***
	//------------------------------------------------------------------------------------
	
	/**
	 * <p>
	 * Costruttore privato disponibile solamente per le classi derivate.
	 * </p>
	 */
	private ReservedVisitorJsonDao()
	{
		// Inizializzo l'immagine
		images = new CachedDescriptors<ImageDescriptor>((short) 48);
		// The image association collects images created during an update, so writeAndRead can
		// remove unlinked ones afterwards.
		imageBin = new GuestImageAssociation();
		
		// Recupero i dati delle impostazioni
		settings = new XPassSettings();
		// settings is static and is replaced on every construction, so all instances read the
		// values loaded by the most recent one. If loading fails, the stack trace is printed and
		// the default-constructed settings remain.
		try
		{
			WSM.getCachedConfiguration(XPassSettings.XPASS_SETTINGS_NAME,settings);
		}
		catch(DataException ex)
		{
			ex.printStackTrace(); // TODO: Log exception
		}
		
		return;
	}
	
	//------------------------------------------------------------------------------------
	//								*** METODI PROTETTI ***
	//------------------------------------------------------------------------------------
		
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
		// An id of 0 selects the default URL; otherwise the image servlet path is built, e.g. 7
		// gives "/web/image?id=7".
		node.put(key,imageId == 0 ? defaultSrc : "/web/image?id=" + imageId);
		
		return;
	}
	
	/**
	 * <p>
	 * Trasferisce le informazioni dal{@link VisitorBean} nel {@link ObjectNode JSON}.
	 * </p>
	 * 
	 * @param reservation prenotazione del visitatore
	 * @param visitor visitatore di interesse
	 * @param node nodo JSON destinazione della conversione
	 */
	protected void reservedVisitorToJson(ReservationBean reservation,VisitorBean visitor,ObjectNode node)
	{
		// Unlike the open visit id, this is the bare reservation UUID.
		// SingleReservedVisitorWriter.update parses the same "id" key back.
		node.put("id",reservation.getUuidCode().toString());
		node.put("lastName",visitor.getLastname());
		node.put("firstName",visitor.getFirstname());
		node.put("society",visitor.getSociety());
		node.put("societyDescription",visitor.getSocietyDescription());
		
		// Personal data
		node.put("userSex",StringUtils.check(visitor.getSex()));
		JsonDao.putDate(node,"birthDate",visitor.getBirthDate());
		node.put("birthPlace",visitor.getBirthPlace());
		node.put("birthProvince",visitor.getBirthProvince());
		node.put("birthCountry",visitor.getBirthCountry());
		
		// Residence data
		node.put("residenceCountry",visitor.getResidenceCountry());
		node.put("residenceProvince",visitor.getResidenceProvince());
		node.put("residencePlace",visitor.getResidencePlace());
		node.put("residenceZipCode",visitor.getResidenceZipCode());
		node.put("residenceStreet",visitor.getResidenceStreet());
		
		// Contact data
		node.put("email",visitor.getEmail());
		node.put("telephoneNumber",visitor.getTelephoneNumber());
		
		// Vehicle data
		node.put("vehicleBrand",visitor.getVehicleBrand());
		node.put("vehicleModel",visitor.getVehicleModel());
		node.put("vehiclePlate",visitor.getVehiclePlate());
		
		// Documents
		node.put("documentType1",visitor.getDocumentType(0));
		node.put("documentType2",visitor.getDocumentType(1));
		node.put("documentType3",visitor.getDocumentType(2));
		node.put("documentType4",visitor.getDocumentType(3));
		
		// Images
		node.put("photoId1",visitor.getDocumentImageId(0));
		putImageSrc(node,"photoSrc1",visitor.getDocumentImageId(0),"/web/resources/empty.gif");
		ImageDescriptor photoDescriptor1 = images.get(visitor.getDocumentImageId(0));
		if(photoDescriptor1 != null) {
			node.put("photoWidth1", photoDescriptor1.getWidth());
			node.put("photoHeight1", photoDescriptor1.getHeight());
		}
		node.put("photoId2", visitor.getDocumentImageId(1));
		putImageSrc(node, "photoSrc2", visitor.getDocumentImageId(1), "/web/resources/empty.gif");
		ImageDescriptor photoDescriptor2 = images.get(visitor.getDocumentImageId(1));
		if(photoDescriptor2 != null) {
			node.put("photoWidth2", photoDescriptor2.getWidth());
			node.put("photoHeight2", photoDescriptor2.getHeight());
		}
		node.put("photoId3", visitor.getDocumentImageId(2));
		putImageSrc(node, "photoSrc3", visitor.getDocumentImageId(2), "/web/resources/empty.gif");
		ImageDescriptor photoDescriptor3 = images.get(visitor.getDocumentImageId(2));
		if(photoDescriptor3 != null) {
			node.put("photoWidth3", photoDescriptor3.getWidth());
			node.put("photoHeight3", photoDescriptor3.getHeight());
		}
		node.put("photoId4", visitor.getDocumentImageId(3));
		putImageSrc(node, "photoSrc4", visitor.getDocumentImageId(3), "/web/resources/empty.gif");
		ImageDescriptor photoDescriptor4 = images.get(visitor.getDocumentImageId(3));
		if(photoDescriptor4 != null) {
			node.put("photoWidth4", photoDescriptor4.getWidth());
			node.put("photoHeight4", photoDescriptor4.getHeight());
		}
		 
		
		// Data
		JsonDao.putDate(node,"documentExpiration1",visitor.getDocumentExpiration(0));
		JsonDao.putDate(node,"documentExpiration2",visitor.getDocumentExpiration(1));
		JsonDao.putDate(node,"documentExpiration3",visitor.getDocumentExpiration(2));
		JsonDao.putDate(node,"documentExpiration4",visitor.getDocumentExpiration(3));
		
		// Approvals
		node.put("privacyApprovalCheck", calculateApprovalCheck(visitor, true));
		node.put("securityApprovalCheck", calculateApprovalCheck(visitor, false));
		
		// Reservation Status 
		if (reservation.getStatus() == ReservationStatus.Status.READY)
			node.put("reservationStatus", true);
		
		return;
	}

	/**
	 * Checks whether the privacy or film approval of the visitor is still valid.
	 * 
	 * @param visitor a visitor
	 * @param isPrivacy a privacy flag
	 * @return True if the approval is still valid, false otherwise
	 */
	private boolean calculateApprovalCheck(VisitorBean visitor, boolean isPrivacy) {
		// The privacy flag selects the privacy date and expiration; otherwise the film approval
		// date and expiration are used. The "securityApprovalCheck" key relies on this film
		// branch.
		if (isPrivacy)
			return checkExpiration(visitor.getPrivacyApproval(), settings.getPrivacyApprovalExpiration());
		else
			return checkExpiration(visitor.getFilmApproval(), settings.getFilmApprovalExpiration());
	}
	
	/**
	 * Check if the current approval is still valid.
	 * 
	 * @param approval an approval date
	 * @param expiration expiration value in days
	 * @return True if it is still valid, false if missing or expired. 
	 */
	private static boolean checkExpiration(Date approval, int expiration) {
		
		Date today;
		
		//-- The first time show the checkbox
		if(approval == null)
			return false;
		
		//-- if expiration is equal to  0 , it means does not expire
		if (expiration == 0)
			return true;
		
		//-- It is necessary to calculate if the expiration day has been reached.
		Calendar expirationDate = Calendar.getInstance();
		expirationDate.setTime(approval);
		// The approval stays valid until the same time of day, expiration days later. Because
		// after() is strict, that exact instant still counts as valid; e.g. 30 days from day D
		// ends on day D+30. Calendar.add carries over into the next year.
		expirationDate.add(Calendar.DAY_OF_YEAR, expiration);
		today = new Date();
		if (today.after(expirationDate.getTime())) {
			return false;
		}
			
		return true;
	}
	
	/**
	 * <p>
	 * Aggiorna le informazioni dal JSON al {@link VisitorBean}.
	 * </p>
	 * 
	 * @param reservation prenotazione del visitatore
	 * @param visitor visitatore di interesse
	 * @param node nodo JSON da cui leggere i dati
	 * @param station postazione collegata alla prenotazione
	 * @throws RemoteException qualora avvengano problemi con i dati inseriti
	 */
	protected void updateFromJson(ReservationBean reservation,VisitorBean visitor, ObjectNode node, StationBean station) throws RemoteException
	{
		// Each field takes the bean's current value as its default, the same pattern used for
		// every field below.
		visitor.setLastname(JsonDao.getText(node,"lastName",visitor.getLastname()));
		visitor.setFirstname(JsonDao.getText(node,"firstName",visitor.getFirstname()));
		visitor.setSociety(JsonDao.getText(node,"society",visitor.getSociety()));
		visitor.setSocietyDescription(JsonDao.getText(node,"societyDescription",visitor.getSocietyDescription()));
		
		// Personal data
		visitor.setSex(JsonDao.getText(node,"userSex",visitor.getSex()));
		visitor.setBirthDate(JsonDao.getDate(node,"birthDate",visitor.getBirthDate()));
		visitor.setBirthPlace(JsonDao.getText(node,"birthPlace",visitor.getBirthPlace()));
		visitor.setBirthProvince(JsonDao.getText(node,"birthProvince",visitor.getBirthProvince()));
		visitor.setBirthCountry(JsonDao.getText(node,"birthCountry",visitor.getBirthCountry()));
		
		// Residence data
		visitor.setResidenceCountry(JsonDao.getText(node,"residenceCountry",visitor.getResidenceCountry()));
		visitor.setResidenceProvince(JsonDao.getText(node,"residenceProvince",visitor.getResidenceProvince()));
		visitor.setResidencePlace(JsonDao.getText(node,"residencePlace",visitor.getResidencePlace()));
		visitor.setResidenceZipCode(JsonDao.getText(node,"residenceZipCode",visitor.getResidenceZipCode()));
		visitor.setResidenceStreet(JsonDao.getText(node,"residenceStreet",visitor.getResidenceStreet()));
		
		// Contact data
		visitor.setEmail(JsonDao.getText(node,"email",visitor.getEmail()));
		visitor.setTelephoneNumber(JsonDao.getText(node,"telephoneNumber",visitor.getTelephoneNumber()));
		
		// Vehicle data
		visitor.setVehicleBrand(JsonDao.getText(node,"vehicleBrand",visitor.getVehicleBrand()));
		visitor.setVehicleModel(JsonDao.getText(node,"vehicleModel",visitor.getVehicleModel()));
		visitor.setVehiclePlate(JsonDao.getText(node,"vehiclePlate",visitor.getVehiclePlate()));
		
		// Documents
		visitor.setDocumentType(0,JsonDao.getText(node,"documentType1",visitor.getDocumentType(0)));
		visitor.setDocumentType(1,JsonDao.getText(node,"documentType2",visitor.getDocumentType(1)));
		visitor.setDocumentType(2,JsonDao.getText(node,"documentType3",visitor.getDocumentType(2)));
		visitor.setDocumentType(3,JsonDao.getText(node,"documentType4",visitor.getDocumentType(3)));
		
		// Date
		visitor.setDocumentExpiration(0,JsonDao.getDate(node,"documentExpiration1",visitor.getDocumentExpiration(0)));
		visitor.setDocumentExpiration(1,JsonDao.getDate(node,"documentExpiration2",visitor.getDocumentExpiration(1)));
		visitor.setDocumentExpiration(2,JsonDao.getDate(node,"documentExpiration3",visitor.getDocumentExpiration(2)));
		visitor.setDocumentExpiration(3,JsonDao.getDate(node,"documentExpiration4",visitor.getDocumentExpiration(3)));
		
		// Approval checkbox
		if (JsonDao.getBoolean(node, "privacyApprovalCheck", false)) {
			postLogEvent((byte) 82, visitor);
			visitor.setPrivacyApproval(new Date());
		}
		if (JsonDao.getBoolean(node, "securityApprovalCheck", false)) {
			postLogEvent((byte) 83, visitor);
			visitor.setFilmApproval(new Date());
		}
		
		//-- Update documents image
		int photoId = JsonDao.getInt(node, "photoId1",visitor.getDocumentImageId(0));
		String photoSrc = JsonDao.getText(node, "photoSrc1", null); 
		int photoWidth = JsonDao.getInt(node, "photoWidth1", -1); 
		int photoHeight = JsonDao.getInt(node, "photoHeight1", -1); 
		visitor.setDocumentImageId(0, imageBin.getImageId(visitor.getDocumentImageId(0), photoId, photoSrc, photoWidth,
				photoHeight, GuestImageAssociation.newImage((short) 33, (short) 1))); 
		photoId = JsonDao.getInt(node, "photoId2",visitor.getDocumentImageId(1));
		photoSrc = JsonDao.getText(node, "photoSrc2", null);
		photoWidth = JsonDao.getInt(node, "photoWidth2", -1); 
		photoHeight = JsonDao.getInt(node, "photoHeight2", -1); 
		visitor.setDocumentImageId(1, imageBin.getImageId(visitor.getDocumentImageId(1), photoId, photoSrc, photoWidth, photoHeight, 
				GuestImageAssociation.newImage((short) 33, (short) 1)));
		photoId = JsonDao.getInt(node, "photoId3",visitor.getDocumentImageId(2));
		photoSrc = JsonDao.getText(node, "photoSrc3", null);
		photoWidth = JsonDao.getInt(node, "photoWidth3", -1); 
		photoHeight = JsonDao.getInt(node, "photoHeight3", -1); 
		visitor.setDocumentImageId(2, imageBin.getImageId(visitor.getDocumentImageId(2), photoId, photoSrc, photoWidth, photoHeight, 
			GuestImageAssociation.newImage((short) 33, (short) 1)));
		photoId = JsonDao.getInt(node, "photoId4",visitor.getDocumentImageId(3));
		photoSrc = JsonDao.getText(node, "photoSrc4", null);
		photoWidth = JsonDao.getInt(node, "photoWidth4", -1); 
		photoHeight = JsonDao.getInt(node, "photoHeight4", -1); 
		visitor.setDocumentImageId(3, imageBin.getImageId(visitor.getDocumentImageId(3), photoId, photoSrc, photoWidth, photoHeight,
				GuestImageAssociation.newImage((short) 33, (short) 1)));
		
		// Reservation Status 
		Boolean readStatus = JsonDao.getBoolean(node, "reservationStatus", null);
		if (readStatus != null) {
			if (readStatus) {  // TRUE: set reservation to the READY status
				LogEvent logEvent = LogEvent.createLogEvent((byte) 61, null, station);
				ServiceFactory.xpass().updateReservationStatus(reservation, ReservationStatus.Status.READY, station, logEvent);
				
			} else {
				 // The false branch only changes the bean. It is stored later by writeBeans, and
				 // it reads the station configuration, so station must be non-null here.
				 if (reservation.getStatus() == ReservationStatus.Status.READY) {
					 if (station.getReservationConfiguration().getConfirmation() == StationConstants.ReservationConfirmation.MANDATORY)
				       reservation.setStatus(ReservationStatus.Status.MUST_CONFIRM);
					 else reservation.setStatus(ReservationStatus.Status.MAY_CONFIRM);
				 } 
			}
		}
		
		//-- update Reservation approvals
		if (visitor.getPrivacyApproval() != null && calculateApprovalCheck(visitor, true)) {
			if (reservation != null) 
				reservation.setPrivacyApproval((byte) 2);	
		}
		if (visitor.getFilmApproval() != null && calculateApprovalCheck(visitor, false)) {
			if (reservation != null)
				reservation.setFilmApproval((byte) 2);	
		}
		
		return;
	}
	
	//------------------------------------------------------------------------------------
	//								*** METODI STATICI ***
	//------------------------------------------------------------------------------------
	
	/**
	 * <p>
	 * Costruisce un oggetto in grado di fornire un {@link VisitorBean} al formato JSON.
	 * </p>
	 * 
	 * @param uuid UUID della prenotazione di interesse
	 * @return oggetto in grado di fornire il {@link VisitorBean} in formato JSON
	 */
	public static SingleReservedVisitorReader byUuid(UUID uuid)
	{
		// Only stores the UUID; nothing is read until read is called.
		return new SingleReservedVisitorReader(uuid);
	}
	
	/**
	 * <p>
	 * Costruisce un oggetto in grado di aggiornare un {@link VisitorBean} dal formato 
	 * JSON e di restituirne il risultato.
	 * </p>
	 * 
	 * @param source nodo JSON di origine
	 * @param dest nodo JSON di destinazione
	 * @return oggetto in grado di fornire il {@link VisitorBean aggiornato} in formato JSON
	 */
	public static SingleReservedVisitorWriter writer(ObjectNode source,ObjectNode dest)
	{
		// Only stores both nodes; update does the work.
		return new SingleReservedVisitorWriter(source,dest);
	}
	
	//------------------------------------------------------------------------------------
	//							*** SINGLE VISITOR READER ***
	//------------------------------------------------------------------------------------
	
	/**
	 * <p>
	 * Classe di utilità interna in grado di scrivere un {@link VisitorBean} in formato 
	 * JSON.
	 * </p>
	 * 
	 */
	public static final class SingleReservedVisitorReader extends ReservedVisitorJsonDao
	{
		//--------------------------------------------------------------------------------
		//							*** ATTRIBUTI MEMBRO ***
		//--------------------------------------------------------------------------------
		
		/**
		 * <p>
		 * UUID della {@link ReservationBean prenotazione} di interesse.
		 * </p>
		 */
		private final UUID reservationUuid;

		/**
		 * <p>
		 * Prenotazione associata al {@link #visitor visitatore} di interesse.
		 * </p>
		 */
		private ReservationBean reservation;
		
		/**
		 * <p>
		 * {@link VisitorBean Visitatore} di interesse.
		 * </p>
		 */
		private VisitorBean visitor;
		
		//--------------------------------------------------------------------------------
		//							*** COSTRUTTORI E METODI DI COSTRUZIONE ***
		//--------------------------------------------------------------------------------
		
		/**
		 * <p>
		 * Costruttore privato disponibile solo per le classi esterne.
		 * </p>
		 * @param reservationUuid UUID della {@link ReservationBean prenotazione} di interesse
		 */
		private SingleReservedVisitorReader(UUID reservationUuid)
		{
			this.reservationUuid = reservationUuid;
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
			ReservationFilter reservationFilter;
			Collection<ReservationBean> reservations;
			
			// Estraggo i dati della prenotazione corrente
			reservationFilter = new ReservationFilter();
		    // A UUID with no match raises nonExistentBean with code 189. More than one match makes
		    // getOnlyElement throw IllegalArgumentException.
		    reservationFilter.setUuidCode(reservationUuid);
		    reservations = DaoAbstractFactory.getContainerfactory().reservation().readBean(reservationFilter);
		    if(reservations.isEmpty()) throw DataException.nonExistentBean(0,(short) 189);
		    reservation = Iterables.getOnlyElement(reservations);
			
			// Estraggo il visitatore di interesse
			visitor = DaoAbstractFactory.getContainerfactory().visitor().readBean(reservation.getVisitorId());
			
			// Trasferisco i dati
			reservedVisitorToJson(reservation,visitor,node);
			
			return;
		}
	}

	//------------------------------------------------------------------------------------
	//							*** SINGLE VISITOR WRITER ***
	//------------------------------------------------------------------------------------
	
	/**
	 * <p>
	 * Classe di utilità interna in grado di scrivere un {@link VisitorBean} in formato 
	 * JSON.
	 * </p>
	 * 
	 */
	public static final class SingleReservedVisitorWriter extends ReservedVisitorJsonDao
	{
		//--------------------------------------------------------------------------------
		//							*** ATTRIBUTI MEMBRO ***
		//--------------------------------------------------------------------------------
		
		/**
		 * <p>
		 * Nodo di origine in cui si trovano i dati modificati del{@link VisitorBean}.
		 * </p>
		 */
		private final ObjectNode source;
		
		/**
		 * <p>
		 * Nodo di destinazione in cui verranno scritti i dati del {@link VisitorBean}
		 * aggiornato.
		 * </p>
		 */
		private final ObjectNode destination;

		/**
		 * <p>
		 * UUID della {@link ReservationBean prenotazione} di interesse.
		 * </p>
		 */
		private UUID reservationUuid;
		
		/**
		 * <p>
		 * Id. della {@link ReservationBean prenotazione} di interesse.
		 * </p>
		 */
		private int reservationId;
		
		/**
		 * <p>
		 * Prenotazione del visitatore.
		 * </p>
	 	 */
		private ReservationBean reservation;
		
		/**
		 * <p>
		 * Postazione collegata alla prenotazione.
		 * </p>
	 	 */
		private StationBean station;
		
		/**
		 * <p>
		 * {@link VisitorBean Visitatore} di interesse.
		 * </p>
		 */
		private VisitorBean visitor;
		
		//--------------------------------------------------------------------------------
		//						*** COSTRUTTORI E METODI DI COSTRUZIONE ***
		//--------------------------------------------------------------------------------
		
		/**
		 * <p>
		 * Costruttore privato disponibile solo per le classi esterne.
		 * </p>
		 * 
		 * @param source nodo JSON di origine
		 * @param dest nodo JSON di destinazione
		 */
		private SingleReservedVisitorWriter(ObjectNode source,ObjectNode dest)
		{
			this.source = source;
			this.destination = dest;
		}
		
		//--------------------------------------------------------------------------------
		//								*** METODI PUBBLICI ***
		//--------------------------------------------------------------------------------
		
		/**
		 * <p>
		 * Aggiorna l'istanza con le informazioni trasmesse 
		 * </p>
		 * 
		 * @throws RemoteException qualora le operazioni con il mondo esterno non abbiano
		 *         successo
		 */
		public void update() throws RemoteException
		{
			// Resetting the id makes the first readBeans look the reservation up by UUID. A
			// missing "id" key is parsed as an empty string.
			reservationId = 0;
			reservationUuid = UuidUtils.tryParse(JsonDao.getText(source,"id",""));
			
			readBeans();
			// Beans must be loaded first, because writeAndRead applies the JSON onto them.
			writeAndRead();
			
			return;
		}

		/**
		 * Aggiorna i dati nel database e scrive il visitatore.
		 * 
		 * @throws RemoteException se avvengono errori relativi all'iterazione con il 
		 *         database
		 */
		private void writeAndRead() throws RemoteException 
		{
			// Order matters. Apply the JSON, store the beans so the new image ids are saved, then
			// drop unlinked images. Finally re-read, so the destination shows the stored state,
			// including any status change made by the service.
			updateFromJson(reservation,visitor,source,station);
			writeBeans();
			imageBin.deleteUnlinkedImages();
			// reservationId is now set, so this re-read goes by id instead of by UUID.
			readBeans();
			reservedVisitorToJson(reservation,visitor,destination);

			return;
		}
		
		/**
		 * <p>
		 * Rilegge prenotazione, visitatore e postazione dalla base dati.
		 * </p>
		 * 
		 * @throws RemoteException qualora ci siano problemi di iterazione con l'interfaccia
		 *         remota di comunicazione col database
		 */
		private void readBeans() throws RemoteException
		{
			// Recupero l'identificativo dal database
			if(reservationId == 0)
			{
				ReservationFilter reservationFilter;
				Collection<ReservationBean> reservations;
				
				reservationFilter = new ReservationFilter();
			    reservationFilter.setUuidCode(reservationUuid);
			    reservations = DaoAbstractFactory.getContainerfactory().reservation().readBean(reservationFilter);
			    if(reservations.isEmpty()) throw DataException.nonExistentBean(0,(short) 189);
			    reservation = Iterables.getOnlyElement(reservations);
			    reservationId = reservation.getId();
			}
			else
			{
				reservation = DaoAbstractFactory.getContainerfactory().reservation().readBean(reservationId);
			}
			
			visitor = DaoAbstractFactory.getContainerfactory().visitor().readBean(reservation.getVisitorId());
			// The station is re-read each time because updateFromJson needs its reservation
			// configuration.
			station = DaoAbstractFactory.getContainerfactory().station().readBean(reservation.getStation());
			
			return;
		}
		
		/**
		 * <p>
		 * Scrive i dati del{@link #reservation} e del{@link #visitor}
		 * </p>
		 * 
		 * @throws RemoteException qualora ci siano problemi di iterazione con l'interfaccia
		 *         remota di comunicazione con il database
		 */
		private void writeBeans() throws RemoteException
		{
			// The visitor is written before the reservation.
			DaoAbstractFactory.getContainerfactory().visitor().writeBean(visitor);
			DaoAbstractFactory.getContainerfactory().reservation().writeBean(reservation);

			return;
		}
	}

	
	/**
	 * Writes an audit event about the given visitor.
	 * 
	 * @param event event type
	 * @param visitor visitor the event refers to
	 */
	public void postLogEvent(byte event, VisitorBean visitor) {
		// The event records the visitor's id, short name and type as its object, with a
		// description from the "LogEvent.emailSign" resource.
		LogEvent logEvent = LogEvent.createLogEvent(event);
		logEvent.setObjectId(visitor.getId());
		logEvent.setObject(visitor.getShortName());
		logEvent.setObjectType(visitor.getType());
		logEvent.setDescription(WsmResourceManager.getString("LogEvent.emailSign"));
		DaoAbstractFactory.getFactory().audit().write(logEvent, null, null);
	}
	
}
