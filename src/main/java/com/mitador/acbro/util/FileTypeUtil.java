/*
 * Identifies a file by its leading bytes, turns the result into a MIME type, and builds a content
 * Uri for a file. getFileType asks readFileHeader for the first 10 bytes, which bytesToHex encodes
 * as hex. It looks that string up in the signature table and passes the extension to MimeTypeMap.
 * getFileUri picks a file Uri or a FileProvider Uri by SDK level. For video, image and audio types
 * it swaps in a MediaStore Uri from getVideoUri, getImageUri or getAudioUri, each of which finds
 * the file's row or inserts one.
 */
package com.mitador.acbro.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * Maps the hex string of a file's first 10 bytes to an extension. A lookup succeeds only when the
 * whole string, in lower case, equals a key exactly; getFileType gives the extension's MIME type.
 */
public class FileTypeUtil {
    /**
     * Filled once in the static block and shared by every lookup. put replaces an existing key, so
     * a signature entered more than once keeps the extension from its last put: the
     * d0cf11e0a1b11ae10000 key ends as wps.
     */
    private static final HashMap<String, String> fileSignatures = new HashMap<>();

    static {
        //图像：
        fileSignatures.put("ffd8ffe000104a464946", "jpg");
        fileSignatures.put("89504e470d0a1a0a0000", "png");
        fileSignatures.put("47494638396126026f01", "gif");
        fileSignatures.put("49492a00227105008037", "tif");
        fileSignatures.put("424d228c010000000000", "bmp");
        fileSignatures.put("424d8240090000000000", "bmp");
        fileSignatures.put("424d8e1b030000000000", "bmp");
        fileSignatures.put("41433130313500000000", "dwg");   //AutoCAD图纸

        //文档：
        fileSignatures.put("3c21444f435459504520", "html");
        fileSignatures.put("3c21646f637479706520", "htm");
        fileSignatures.put("48544d4c207b0d0a0942", "css");
        fileSignatures.put("696b2e71623d696b2e71", "js");
        fileSignatures.put("7b5c727466315c616e73", "rtf");      //Rich Text Format
        fileSignatures.put("38425053000100000000", "psd");      //Photoshop (.psd)
        fileSignatures.put("46726f6d3a203d3f6762", "eml");      //Email
        fileSignatures.put("d0cf11e0a1b11ae10000", "doc");      //MS Word
        fileSignatures.put("d0cf11e0a1b11ae10000", "vsd");      //Visio 绘图
        fileSignatures.put("5374616e64617264204a", "mdb");
        fileSignatures.put("252150532d41646f6265", "ps");
        fileSignatures.put("255044462d312e350d0a", "pdf");

        //音视频：
        fileSignatures.put("2e524d46000000120001", "rmvb");
        fileSignatures.put("464c5601050000000900", "flv");
        fileSignatures.put("00000020667479706d70", "mp4");
        fileSignatures.put("49443303000000002176", "mp3");
        fileSignatures.put("000001ba210001000180", "mpg");
        fileSignatures.put("3026b2758e66cf11a6d9", "wmv");
        fileSignatures.put("52494646e27807005741", "wav");   //Wave (.wav)
        fileSignatures.put("52494646d07d60074156", "avi");
        fileSignatures.put("4d546864000000060001", "mid");   //MIDI (.mid)

        //压缩包：
        fileSignatures.put("504b0304140000000800", "zip");
        fileSignatures.put("526172211a0700cf9073", "rar");
        fileSignatures.put("235468697320636f6e66", "ini");
        fileSignatures.put("504b03040a0000000000", "jar");

        //程序：
        fileSignatures.put("4d5a9000030000000400", "exe");   //可执行文件
        fileSignatures.put("3c25402070616765206c", "jsp");   //jsp文件
        fileSignatures.put("4d616e69666573742d56", "mf");   //MF文件
        fileSignatures.put("3c3f786d6c2076657273", "xml");   //xml文件
        fileSignatures.put("494e5345525420494e54", "sql");   //sql文件
        fileSignatures.put("7061636b616765207765", "java");  //java文件
        fileSignatures.put("406563686f206f66660d", "bat");   //bat文件
        fileSignatures.put("1f8b0800000000000000", "gz");    //gz文件
        fileSignatures.put("6c6f67346a2e726f6f74", "properties");
        fileSignatures.put("cafebabe0000002e0041", "class");
        fileSignatures.put("49545346030000006000", "chm");
        fileSignatures.put("04000000010000001300", "mxp");

        fileSignatures.put("504b0304140006000800", "docx");   //docx文件
        fileSignatures.put("d0cf11e0a1b11ae10000", "wps");
        fileSignatures.put("6431303a637265617465", "torrent");

        fileSignatures.put("6D6F6F76", "mov");         //Quicktime (.mov)
        fileSignatures.put("FF575043", "wpd");         //WordPerfect (.wpd)
        fileSignatures.put("CFAD12FEC5FD746F", "dbx"); //Outlook Express (.dbx)
        fileSignatures.put("2142444E", "pst"); //Outlook (.pst)
        fileSignatures.put("AC9EBD8F", "qdf"); //Quicken (.qdf)
        fileSignatures.put("E3828596", "pwl"); //Windows Password (.pwl)
        fileSignatures.put("2E7261FD", "ram"); //Real Audio (.ram)

        // readFileHeader returns the string "null" for a missing or too-short file, and the null
        // key covers a read error, so both cases find an entry.
        fileSignatures.put("null", "*/*");  //未找到（未知类型）
        fileSignatures.put(null, "*/*");  //读取文件出错

    }

    public static String getFileType(String filePath) {
        String fileCode = readFileHeader(filePath);
        // bytesToHex emits upper-case digits, hence the lowercasing here. A header with no key
        // leaves type null, which still goes on to the MIME lookup below.
        String type = fileSignatures.get(fileCode == null ? null : fileCode.toLowerCase());
        // Callers use the result as a MIME type; an extension without one gives "*/*".
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(type);
        return mime != null ? mime : "*/*";
    }

    /**
     * 读取前10个字节的16进制数，用于匹配文件头
     *
     * @param filePath
     * @return 字节的16进制字符串，文件不存在或过小时为"null"，null为读取文件出错
     */
    public static String readFileHeader(String filePath) {
        File file = new File(filePath);
        // Files of 10 bytes or fewer are rejected before any stream is opened, so only files of at
        // least 11 bytes are read.
        if (!file.exists() || file.length() < 11) return "null";

        FileInputStream fis = null;
        String fileCode = null;
        try {
            byte[] b = new byte[10];
            fis = new FileInputStream(file);
            fis.read(b, 0, b.length);
            fileCode = bytesToHex(b);
        } catch (Exception e) {
            // fileCode is assigned only after a successful read, so an exception returns null,
            // which the table maps through its null key.
            return fileCode;
        } finally {
            // The stream is closed on both the normal path and the exception path, and a failure
            // to close is ignored.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
        return fileCode;
    }

    /**
     * 字节数组转成16进制大写字符串
     */
    private static String bytesToHex(byte b[]) {
        StringBuilder fileHexCode = new StringBuilder();
        // A null or empty array gives null rather than an empty string.
        if (b == null || b.length <= 0) {
            return null;
        }
        for (int i = 0; i < b.length; i++) {
            // Masking undoes sign extension: byte 0xD0 is -48 as an int, and & 0xFF makes it 208,
            // which prints as D0.
            int c = b[i] & 0xFF;
            String s = Integer.toHexString(c).toUpperCase();
            // toHexString drops the leading zero of values below 16, so one is prepended: 0x0A
            // becomes "A" and is padded to "0A". This keeps two characters per byte, or 20 for the
            // 10-byte header.
            if (s.length() < 2) {
                fileHexCode.append(0);
            }
            fileHexCode.append(s);
        }
        return fileHexCode.toString();
    }

    /**
     * Below Android N the result is a file Uri built straight from the path. From N on, the file
     * is wrapped by the FileProvider registered under the given authority, and the resolver's type
     * for that Uri decides whether a MediaStore Uri replaces it. Other types, or no type at all,
     * keep the FileProvider Uri.
     */
    public static Uri getFileUri(Context context, File file) {
        Uri data;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            data = Uri.fromFile(file);
        } else {
            data = FileProvider.getUriForFile(context, "com.mitador.acbro.down", file);
            ContentResolver cR = context.getContentResolver();
            if (null == data) return null;
            String uriStr = data.toString();
            if (TextUtils.isEmpty(uriStr)) return data;
            String type = cR.getType(data);
            if (TextUtils.isEmpty(type)) return data;
            // contains is a substring test, so any type text holding video/ takes this branch. The
            // MediaStore helpers return null when the file has no row and does not exist.
            if (type.contains("video/")) {
                data = getVideoUri(context, file);
            } else if (type.contains("image/")) {
                data = getImageUri(context, file);
            } else if (type.contains("audio/")) {
                data = getAudioUri(context, file);
            }
        }
        return data;
    }

    /**
     * Finds the Images row whose DATA column equals the file's absolute path and returns a content
     * Uri built from that row's id. With no row, an existing file gets a new row holding only its
     * path, and the insert's Uri is returned; a missing file gives null.
     */
    public static Uri getImageUri(Context context, File file) {
        String path = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[]{path}, null);
        // Only the first matching row is used, and the cursor is closed on both branches before
        // returning.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), "" + id);
        } else {
            if (cursor != null) cursor.close();
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.ImageColumns.DATA, path);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * Same lookup-then-insert flow as getImageUri, against the Video table and its content Uri
     * prefix.
     */
    public static Uri getVideoUri(Context context, File file) {
        String path = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=? ", new String[]{path}, null);

        if ((cursor != null) && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(Uri.parse("content://media/external/video/media"), "" + id);
        }
        if (cursor != null) cursor.close();
        if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, path);
            return context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
        return null;
    }

    /**
     * Same lookup-then-insert flow as getImageUri, against the Audio table and its content Uri
     * prefix.
     */
    public static Uri getAudioUri(Context context, File file) {
        String absolutePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.DATA + "=? ", new String[]{absolutePath}, null);

        if ((cursor != null) && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(Uri.parse("content://media/external/audio/media"), "" + id);
        }
        if (cursor != null) cursor.close();
        if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.DATA, absolutePath);
            return context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        }
        return null;
    }
}
