/*
 * File helpers that delete a path, format a byte count with a unit, build the per-member profile
 * image path, and test whether a path exists.
 */
package app.util;

import android.os.Environment;

import com.bridelio.picaplay.PICAPlayApplication;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtils {

    /**
     * 파일 삭제
     */
    public static void delete(String strFile)
    {
        File file = new File(strFile);
        file.delete();
    }

    public static String getFileSize(long size)
    {
        // Zero and negative sizes return "0" with no unit, which also keeps log10 away from
        // non-positive input.
        if(size <= 0)
            return "0";

        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        // digitGroups is the base-1024 exponent. For 1536 it is 1, and 1.5 formatted with "#,##0"
        // rounds to "2", giving "2KB".
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        return new DecimalFormat("#,##0").format(size/Math.pow(1024, digitGroups)) + units[digitGroups];
    }

    public static String getProfileImagePath()
    {
        PICAPlayApplication.getInstance();
        String strFile = String.format("%d.png", PICAPlayApplication.getMemNO());

        String strPath;

        // SDcard Check and Set Image Path
        String ext = Environment.getExternalStorageState();
        // Uses the app's external files directory when storage is mounted, otherwise an image
        // subfolder of internal storage. The file name is the member number plus .png.
        if(ext.equals(Environment.MEDIA_MOUNTED)) {
            strPath = String.format("%s%s", PICAPlayApplication.getInstance().getBaseContext().getExternalFilesDir("PicaImage").getPath() + "/", strFile);

        } else {
            strPath = String.format("%s%s", PICAPlayApplication.getInstance().getBaseContext().getFilesDir().getPath() + "/PicaImage/", strFile);
        }

        return strPath;
    }

    /**
     * 지정한 경로의 파일이 존재하는 지 체크
     */
    public static boolean isFileExist(String strFile)
    {
        if(new File(strFile).exists())
            return true;
        return false;
    }

}
