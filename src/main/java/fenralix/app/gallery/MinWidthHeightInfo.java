/*
 * The recommended minimum size, in pixels, of a photo placed in one slot. GalleryActivity keeps
 * one per slot and hands the table to the viewer in an Intent extra, so it is Serializable.
 */
package fenralix.app.gallery;

import java.io.Serializable;

public class MinWidthHeightInfo implements Serializable {
    public int MinWidth;
    public int MinHeight;
}
