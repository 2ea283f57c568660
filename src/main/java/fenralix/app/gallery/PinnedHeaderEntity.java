/*
 * One entry of GalleryActivity's grid list: a date header (item type 1) or a photo (type 2).
 * data is the photo's index in its source list; headerIndex is the list position of the photo's
 * header, and a header's dataList holds the list positions of its photos.
 */
package fenralix.app.gallery;

import java.util.ArrayList;

public class PinnedHeaderEntity<T> {

    private final T data;
    private final int itemType;
    private final String pinnedHeaderName;
    private boolean allSelect = false;
    public int headerIndex = 0;
    public ArrayList<Integer> dataList = new ArrayList<>();

    public PinnedHeaderEntity(T data, int itemType, String pinnedHeaderName) {
        this.data = data;
        this.itemType = itemType;
        this.pinnedHeaderName = pinnedHeaderName;
    }

    public PinnedHeaderEntity(T data, int itemType, String pinnedHeaderName, int headerIndex) {
        this(data, itemType, pinnedHeaderName);
        this.headerIndex = headerIndex;
    }

    public T getData() {
        return data;
    }

    public int getItemType() {
        return itemType;
    }

    public String getPinnedHeaderName() {
        return pinnedHeaderName;
    }

    /** True when every photo under this header is selected (its checkmark is on). */
    public boolean isAllSelect() {
        return allSelect;
    }

    public void setAllSelect(boolean allSelect) {
        this.allSelect = allSelect;
    }
}
