/*
 * Tells whether a file name ends with ".sapk", case-sensitively; null or empty gives false.
 */
package sow.cl;

import android.text.TextUtils;

public class SapkUtils {
    
    public static boolean isSapk(String fileName) {
        
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        
        return fileName.endsWith(".sapk");
    }
}
