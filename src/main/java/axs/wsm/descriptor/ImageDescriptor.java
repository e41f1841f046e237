/*
 * Adds mutable pixel width and height to a stored bean id. ImageBean extends this class with the
 * image bytes.
 */
package axs.wsm.descriptor;

import axs.wsm.beans.AbstractBean;

/** The size of a stored image. */
public class ImageDescriptor extends AbstractBean {

    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(final int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(final int height) {
        this.height = height;
    }
}
