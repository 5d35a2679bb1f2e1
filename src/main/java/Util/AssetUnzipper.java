/*
 * Extracts a zip archive from the app's assets into a directory on device storage and reports the
 * outcome through a CompletionHandler. The one static method opens the asset and walks each entry
 * with ZipInputStream. File entries are written through a 1 MB buffer, and directory entries
 * become directories. Success, or any IOException, ends in one handler.complete call carrying a
 * string. The finally block then logs the elapsed time and closes both streams.
 */
package Util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 把assets内的资源文件复制到手机内存储
 */
public class AssetUnzipper {


    /**
     * Runs synchronously on the calling thread. outputDir is created with mkdirs when absent, and
     * each entry name is appended to it after File.separator to form the target path.
     */
    public static void unzipAssetToInternalStorage(Context context, String fileName, final String outputDir,
                                                   final CompletionHandler handler) {
        Log.d(FumoLogger.TAG, "unzipAssetToInternalStorage " + fileName + " " + outputDir);
        long unZipStart = System.currentTimeMillis();
        InputStream is = null;
        ZipInputStream zis = null;
        try {
            Log.d(FumoLogger.TAG, "unZipStart");
            File file = new File(outputDir);
            if (!file.exists()) {
                file.mkdirs();
            }

            is = context.getAssets().open(fileName);
            //zip输入流
            zis = new ZipInputStream(is);
            ZipEntry ze = null;
            //通过getNextEntry()读取zip文件流的压缩项
            while ((ze = zis.getNextEntry()) != null) {
                if (!ze.isDirectory()) {
                    // Entry names are used as relative paths under outputDir. If a file entry's
                    // parent folder was not created by an earlier directory entry, createNewFile
                    // throws IOException, which ends the whole extraction through the catch block.
                    File entryFile = new File(outputDir + File.separator + ze.getName());
                    entryFile.createNewFile();
                    try (FileOutputStream fileOutputStream = new FileOutputStream(entryFile)) {

                        //1M的缓冲
                        byte[] buffer = new byte[1048576];
                        // read returns -1 at the end of the current entry, so this inner loop
                        // stops per entry and getNextEntry moves on. A zero-length entry still
                        // leaves an empty file behind.
                        int length = 0;
                        //通过read()读取压缩项文件流
                        while ((length = zis.read(buffer)) > 0) {
                            //通过write()将buffer写入输出文件中
                            fileOutputStream.write(buffer, 0, length);
                        }
                    }
                } else {
                    //判断当，前ZipEntry是目录时，mkdir()
                    File dir = new File(outputDir + File.separator + ze.getName());
                    dir.mkdir();
                }
            }
            // Closing the ZipInputStream also closes the asset stream beneath it. The finally
            // block closes both again and ignores any IOException.
            zis.close();
            Log.d(FumoLogger.TAG, "unZipSuccess");
            // An empty string tells the handler that every entry was extracted.
            handler.complete("");
        } catch (IOException e) {
            Log.d(FumoLogger.TAG, "unZipFaile");
            Log.d(FumoLogger.TAG, e.toString());
            // A failure gives the handler its error instead.
            handler.complete(e.toString());
        } finally {
            // Timing starts before the output directory is created and is logged on both the
            // success and the failure path.
            long unZipTime = System.currentTimeMillis() - unZipStart;
            Log.d(FumoLogger.TAG, "unZipTime " + unZipTime + "ms");

            try {
                if (is != null)
                    is.close();
                if (zis != null)
                    zis.close();
            } catch (IOException e) {
                // 关闭流失败时忽略
            }
        }
    }
}
