/*
 * Stores guest images that arrive as data: URIs and queues the images they replace for later
 * removal. Callers pass each item through getImageId, which queues the old id when it differs from
 * the new one and returns the id to keep. They then call deleteUnlinkedImages to delete every
 * queued id. newImage supplies a blank bean for items that have no stored image yet.
 */
package axs.web.guest;

import axs.wsm.beans.ImageBean;
import axs.wsm.dao.DaoAbstractFactory;
import axs.wsm.descriptor.LogEvent;
import axs.wsm.service.mail.Data;

import com.google.common.base.Ascii;

import gnu.trove.TIntHashSet;
import gnu.trove.TIntIterator;

import java.net.URI;
import java.rmi.RemoteException;
import java.util.Date;

/**
 * Stores images received as data URIs for guests and collects replaced
 * images for later deletion.
 */
public final class GuestImageAssociation {

    /**
     * Being a set, it keeps an id queued by several items only once, so that image is deleted
     * once.
     */
    private final TIntHashSet pendingDeletions;

    public GuestImageAssociation() {
        pendingDeletions = new TIntHashSet();
    }

    /**
     * Returns the resulting image id for this item.
     */
    public int getImageId(final int oldImageId, final int newImageId, final String data, final int width,
            final int height, final ImageBean image)
            throws RemoteException {

        // For example, old 5 and new 7 queues 5 for deletion. Old 0, or old equal to new, queues
        // nothing.
        if ((oldImageId != 0) && (oldImageId != newImageId)) {
            pendingDeletions.add(oldImageId);
        }

        // Data counts as a new image only if it is longer than five characters and starts with
        // "data:" in any letter case. A bare "data:" or any other value keeps newImageId
        // unchanged.
        if ((data != null) && (data.length() > 5) && Ascii.equalsIgnoreCase("data:", data.subSequence(0, 5))) {
            final URI asURI = URI.create(data);
            // A non-zero newImageId reloads the stored image and overwrites its content. Zero
            // fills the caller's bean instead, such as one from newImage.
            final ImageBean imageBean = (newImageId != 0) ?
                    DaoAbstractFactory.getContainerfactory().image().readBean(newImageId) : image;
            imageBean.setBlob(Data.fromUri(asURI).getBinary());
            imageBean.setWidth(width);
            imageBean.setHeight(height);
            imageBean.setLogAcquisition(new Date());
            imageBean.setDescription("");

            // Returns the id of the bean after writeBean, so a newly stored image yields its
            // assigned id.
            return DaoAbstractFactory.getContainerfactory().image().writeBean(imageBean).getId();

        } else { // no new image data, keep the current id
            return newImageId;
        }
    }

    public void deleteUnlinkedImages()
            throws RemoteException {

        for (final TIntIterator iterator = pendingDeletions.iterator(); iterator.hasNext(); ) {
            DaoAbstractFactory.getContainerfactory().image().deleteBean(iterator.next(), new LogEvent());
        }
    }

    /**
     * Creates an unsaved image bean with only its bean type and subtype set, ready to pass to
     * getImageId when newImageId is 0.
     */
    public static ImageBean newImage(final short beanType, final short imageSubType) {

        final ImageBean image = new ImageBean();

        image.setBeanType(beanType);
        image.setImageSubType(imageSubType);

        return image;
    }
}
