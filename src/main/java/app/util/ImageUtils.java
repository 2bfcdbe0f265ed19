/*
 * Image helpers built on a single per-member PNG location. getImageUri picks external or internal
 * app storage, creates the folder and names the file by member number. getBitmapSavedPath writes a
 * bitmap there and returns the path. The other methods check a file against a size limit, read its
 * decoded dimensions, or report a bitmap's allocation size.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.bridelio.picaplay.PICAPlayApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public abstract class ImageUtils {

    /**
     * Image의 크기가 2M 미만 - true
     */
    public static boolean checkImagelimit(String strPath)
    {
        try
        {
            File file = new File(strPath);
            if(file.exists())
            {
                // 2MB 이상 불가
                if(file.length() < 2 * 1024 * 1024)
                    return true;
                else
                    return false;
            }
        }
        catch (Exception e)
        {
            return false;
        }

        return false;
    }

    private static Uri getImageUri()
    {
        File dir = null;

        String ext = Environment.getExternalStorageState();
        if(ext.equals(Environment.MEDIA_MOUNTED)) {
            dir = new File(PICAPlayApplication.getInstance().getBaseContext().getExternalFilesDir("PicaImage").getPath() + "/");

        } else {
            dir = new File(PICAPlayApplication.getInstance().getBaseContext().getFilesDir().getPath() + "/PicaImage/");

        }
        // mkdir creates only the last folder, so this relies on the parent files directory already
        // existing.
        if(!dir.exists())
            dir.mkdir();

        PICAPlayApplication.getInstance();
        String strFile = String.format("%d.png", PICAPlayApplication.getMemNO());

        return Uri.fromFile(new File(dir, strFile));
    }

    /**
     * Bitmap 높이 구하기
     */
    public static int getBitmapOfHeight(String strPath)
    {
        try{
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the bounds are decoded, so no pixel memory is allocated for the full image.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(strPath, options);
            return options.outHeight;
        }catch(Exception e){
            return 0;
        }
    }

    /**
     * Bitmap 넓이 구하기
     */
    public static int getBitmapOfWidth(String strPath)
    {
        try{
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(strPath, options);
            return options.outWidth;
        }catch(Exception e){
            return 0;
        }
    }

    /**
     * bitmap을 file로 저장
     */
    public static String getBitmapSavedPath(Bitmap bitmap)
    {
        String strFile = "";
        FileOutputStream out = null;
        File file = null;

        try
        {
            Uri uri = getImageUri();
            // strFile is set before the stream opens, so on FileNotFoundException the caller still
            // gets the path even though nothing was written.
            strFile = uri.getPath();
            file = new File(strFile);
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (FileNotFoundException e) {
        } finally
        {
            try
            {
                if (out != null) {
                    out.close();
                }
            } catch (Exception ex)
            { }
        }

        return strFile;
    }

    /**
     * bitmap 이미지의 size 구하기
     */
    public static int getSize(Bitmap img) {
        // Returns the bytes allocated for the bitmap, which can exceed the bytes its pixels
        // currently use.
        return img.getAllocationByteCount();
    }

}
