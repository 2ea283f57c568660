/*
 * The photos chosen so far, shared by the picker and the screens around it, and the photos of
 * each source: SNS entry 0 is the device, 1 Kakao, 2 Google, 3 Facebook, 4 Instagram.
 */
package fenralix.app.data;

import java.util.ArrayList;
import java.util.Vector;

public class PhotoImageContents {

    public static ArrayList<SelThumb> selectedThumbIds = new ArrayList<>();

    public static Vector<SNSContents> SNS = new Vector<>();

    static {
        for (int i = 0; i < 5; i++) {
            SNS.add(new SNSContents());
        }
    }

    /** One chosen photo: its source (Type), its id there, and the slot (page, image) it fills. */
    public static class SelThumb {
        public int Type;
        public Long ThumbIds;
        public int PageNo;
        public int ImageNo;
        public boolean IsLow;

        boolean isSamePhoto(SelThumb other) {
            return Type == other.Type && ThumbIds != null && ThumbIds.equals(other.ThumbIds);
        }
    }

    /** The position of the first entry for the same photo, or -1. */
    public static int getContains(ArrayList<SelThumb> list, SelThumb selThumb) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSamePhoto(selThumb)) {
                return i;
            }
        }
        return -1;
    }

    /** The position of the last entry for the same photo, or -1. */
    public static int getLastContains(ArrayList<SelThumb> list, SelThumb selThumb) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).isSamePhoto(selThumb)) {
                return i;
            }
        }
        return -1;
    }

    public static boolean Contains(ArrayList<SelThumb> list, SelThumb selThumb) {
        return getContains(list, selThumb) >= 0;
    }

    /** Removes the first entry for the same photo. */
    public static void Remove(ArrayList<SelThumb> list, SelThumb selThumb) {
        int index = getContains(list, selThumb);
        if (index >= 0) {
            list.remove(index);
        }
    }

    /** Removes the last entry for the same photo. */
    public static void RemoveLast(ArrayList<SelThumb> list, SelThumb selThumb) {
        int index = getLastContains(list, selThumb);
        if (index >= 0) {
            list.remove(index);
        }
    }
}
