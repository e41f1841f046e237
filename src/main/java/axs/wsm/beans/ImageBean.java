/*
 * An image bean: it adds the raw bytes and metadata to the size and id it inherits. beanType and
 * imageSubType record which kind of bean owns the image. Of these fields, only blob can be read
 * back here.
 */
package axs.wsm.beans;

import axs.wsm.descriptor.ImageDescriptor;

import java.util.Date;

/** A stored image and the bean type it belongs to. */
public class ImageBean extends ImageDescriptor {

    private byte[] blob;
    private Date logAcquisition;
    private String description;
    private short beanType;
    private short imageSubType;

    /**
     * Returns the array itself rather than a copy, so changes the caller makes reach the bean.
     */
    public byte[] getBlob() {
        return blob;
    }

    public void setBlob(final byte[] blob) {
        this.blob = blob;
    }

    public void setLogAcquisition(final Date logAcquisition) {
        this.logAcquisition = logAcquisition;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public void setBeanType(final short beanType) {
        this.beanType = beanType;
    }

    public void setImageSubType(final short imageSubType) {
        this.imageSubType = imageSubType;
    }
}
