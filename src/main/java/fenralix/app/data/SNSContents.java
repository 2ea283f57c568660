/*
 * The photos of one source (an entry of PhotoImageContents.SNS): its files and their count.
 */
package fenralix.app.data;

import java.util.Vector;

public class SNSContents {

    public Vector<SNSImageFile> SNSFiles = new Vector<>();

    public int Image_count = 0;

    public static class SNSImageFile {
        /** Its position in SNSFiles, which selections use as ThumbIds. */
        public long m_lThumbnailId;
        public String m_sId;
        public String m_strOriginalUrl;
        public String m_strMediumUrl;
        public String m_strSmallUrl;
        public String m_strName;
        public String m_strFileExtension;
        public int m_nWidth;
        public int m_nHeight;
        public String m_strTakenDate;
        public boolean m_bSelected = false;
        public int m_nSelectedCount = 0;
    }
}
