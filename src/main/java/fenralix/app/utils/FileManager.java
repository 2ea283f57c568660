/*
 * File checks for the photo screens.
 */
package fenralix.app.utils;

import java.io.File;

public class FileManager {

    public static boolean isFileExist(File file) {
        return file != null && file.isFile();
    }
}
