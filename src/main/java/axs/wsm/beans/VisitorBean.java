/*
 * Visitor record made of plain fields. They cover name, company, contact, birth, residence,
 * vehicle, the dates of privacy and filming approval, and up to four identity documents. The
 * documents are kept as three parallel arrays, where one index addresses the type, image id and
 * expiration of the same document. getShortName builds a display name from the two name fields.
 * getType returns a constant that depends on no field.
 */
package axs.wsm.beans;

import java.util.Date;

/** A guest, with up to four identity documents. */
public class VisitorBean extends AbstractBean {

    /**
     * Every scalar field starts as null and has a plain getter and setter pair, with no validation
     * or trimming.
     */
    private String lastname;
    private String firstname;
    /**
     * society and societyDescription are independent strings; setting one does not update the
     * other.
     */
    private String society;
    private String societyDescription;
    private String email;
    private String sex;
    /**
     * Birth data is split into a date plus place, province and country strings, and each part is
     * set separately.
     */
    private Date birthDate;
    private String birthPlace;
    private String birthProvince;
    private String birthCountry;
    /**
     * The residence address is stored as five separate parts, with no combined form kept here.
     */
    private String residenceCountry;
    private String residenceProvince;
    private String residencePlace;
    private String residenceZipCode;
    private String residenceStreet;
    private String telephoneNumber;
    /**
     * The vehicle details are optional strings and stay null when the visitor has no vehicle.
     */
    private String vehicleBrand;
    private String vehicleModel;
    private String vehiclePlate;
    /**
     * These approvals are dates, not the byte flags that ReservationBean uses; null means no
     * approval has been recorded.
     */
    private Date privacyApproval;
    private Date filmApproval;
    /**
     * All three arrays are created with length 4, so the valid document indexes are 0 to 3.
     */
    private String[] documentType = new String[4];
    /**
     * An unused slot keeps the int default of 0. CachedDescriptors.get returns null for id 0
     * without any lookup.
     */
    private int[] documentImageId = new int[4];
    private Date[] documentExpiration = new Date[4];

    public String getLastname() {
        return lastname;
    }

    public void setLastname(final String lastname) {
        this.lastname = lastname;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(final String firstname) {
        this.firstname = firstname;
    }

    public String getSociety() {
        return society;
    }

    public void setSociety(final String society) {
        this.society = society;
    }

    public String getSocietyDescription() {
        return societyDescription;
    }

    public void setSocietyDescription(final String societyDescription) {
        this.societyDescription = societyDescription;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(final String sex) {
        this.sex = sex;
    }

    public Date getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(final Date birthDate) {
        this.birthDate = birthDate;
    }

    public String getBirthPlace() {
        return birthPlace;
    }

    public void setBirthPlace(final String birthPlace) {
        this.birthPlace = birthPlace;
    }

    public String getBirthProvince() {
        return birthProvince;
    }

    public void setBirthProvince(final String birthProvince) {
        this.birthProvince = birthProvince;
    }

    public String getBirthCountry() {
        return birthCountry;
    }

    public void setBirthCountry(final String birthCountry) {
        this.birthCountry = birthCountry;
    }

    public String getResidenceCountry() {
        return residenceCountry;
    }

    public void setResidenceCountry(final String residenceCountry) {
        this.residenceCountry = residenceCountry;
    }

    public String getResidenceProvince() {
        return residenceProvince;
    }

    public void setResidenceProvince(final String residenceProvince) {
        this.residenceProvince = residenceProvince;
    }

    public String getResidencePlace() {
        return residencePlace;
    }

    public void setResidencePlace(final String residencePlace) {
        this.residencePlace = residencePlace;
    }

    public String getResidenceZipCode() {
        return residenceZipCode;
    }

    public void setResidenceZipCode(final String residenceZipCode) {
        this.residenceZipCode = residenceZipCode;
    }

    public String getResidenceStreet() {
        return residenceStreet;
    }

    public void setResidenceStreet(final String residenceStreet) {
        this.residenceStreet = residenceStreet;
    }

    public String getTelephoneNumber() {
        return telephoneNumber;
    }

    public void setTelephoneNumber(final String telephoneNumber) {
        this.telephoneNumber = telephoneNumber;
    }

    public String getVehicleBrand() {
        return vehicleBrand;
    }

    public void setVehicleBrand(final String vehicleBrand) {
        this.vehicleBrand = vehicleBrand;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }

    public void setVehicleModel(final String vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

    public String getVehiclePlate() {
        return vehiclePlate;
    }

    public void setVehiclePlate(final String vehiclePlate) {
        this.vehiclePlate = vehiclePlate;
    }

    public Date getPrivacyApproval() {
        return privacyApproval;
    }

    public void setPrivacyApproval(final Date privacyApproval) {
        this.privacyApproval = privacyApproval;
    }

    public Date getFilmApproval() {
        return filmApproval;
    }

    public void setFilmApproval(final Date filmApproval) {
        this.filmApproval = filmApproval;
    }

    /**
     * The indexed accessors read or write the array slot directly. An index outside 0 to 3 throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getDocumentType(final int index) {
        return documentType[index];
    }

    public void setDocumentType(final int index, final String value) {
        documentType[index] = value;
    }

    public int getDocumentImageId(final int index) {
        return documentImageId[index];
    }

    public void setDocumentImageId(final int index, final int value) {
        documentImageId[index] = value;
    }

    public Date getDocumentExpiration(final int index) {
        return documentExpiration[index];
    }

    public void setDocumentExpiration(final int index, final Date value) {
        documentExpiration[index] = value;
    }

    /**
     * Last name first, separated by one space: "Rossi" and "Anna" give "Rossi Anna". A null part
     * is concatenated as the text null.
     */
    public String getShortName() {
        return lastname + ' ' + firstname;
    }

    /** The bean type of visitors, that their document images belong to too. */
    public short getType() {
        // Returns the same value for every instance, since it reads no field.
        return 33;
    }
}
