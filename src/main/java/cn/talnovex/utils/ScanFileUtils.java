/*
 * Collects image file paths from disk and from the MediaStore and groups them by day, using text
 * formatted as "yyyy-MM-dd  E" (day, two spaces, weekday name) as the key. getGalleryPictures
 * scans one folder for VTMG-named JPEGs and groups them by the timestamp in the file name.
 * getOtherGalleryPics walks the MediaStore images table and groups by parent folder, found with
 * getDirectory, and then by DATE_TAKEN day. getValidatePaths re-checks an already built day map
 * against the file system. getTempPath derives a scratch file path from a source path.
 */
package cn.talnovex.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("SimpleDateFormat")
public class ScanFileUtils {

    /**
     * Returned by getDirectory when a path has no '/' or nothing comes before the last '/'.
     */
    public static final String DEFAULT_DIR = "default";

    public static final String DEAFULT_ERROR = "error";


    /**
     * 获得图库中的所有图片
     *
     * @param path 图片所在的文件夹
     * @return 返回以日期为键，以图片路径列表为值的Map
     */
    public static HashMap<String, List<String>> getGalleryPictures(String path) throws IllegalArgumentException {
        HashMap<String, List<String>> mPictures = new HashMap<>();
        if (TextUtils.isEmpty(path)) {
            // A null or empty path yields null rather than an empty map, so callers need a null
            // check.
            mPictures = null;
        } else {
            File mPictureDir = new File(path);
            if (mPictureDir != null && mPictureDir.exists() && mPictureDir.isDirectory()) {
            } else {
                // A missing folder is created; if mkdirs fails, IllegalArgumentException is
                // thrown.
                boolean isCreate = mPictureDir.mkdirs();
                if (!isCreate) throw new IllegalArgumentException();
            }

            // Only names ending in lowercase ".jpg" are listed, so ".JPG" files are not picked up.
            File[] files = mPictureDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.endsWith(".jpg");
                }
            });

            for (File file : files) {
                // Files under 1024 bytes are left out of the result.
                if (file.length() >= 1024) {
                    String name = file.getName();

                    // Group 2 captures the digit run between the VTMG prefix and the extension;
                    // names that don't match are left out.
                    Matcher matcher = Pattern.compile("(VTMG)([0-9]*)(.jpg)").matcher(name);
                    if (matcher.matches() && matcher.groupCount() > 0) {
                        String dates = matcher.group(2);
                        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                        Date date;
                        try {
                            // The digits are parsed as yyyyMMddHHmmss and only the day part is
                            // kept for the key, so all pictures from one day share a list; if
                            // parsing fails, the file is dropped without notice.
                            date = format.parse(dates);
                            SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd  E");
                            String key = dayFormat.format(date);

                            // For a day already present, the path is inserted at the front unless
                            // it is already in the list, so each list ends up in reverse of
                            // listFiles order, and that order is not guaranteed to be sorted.
                            if (mPictures.containsKey(key)) {
                                List<String> list = mPictures.get(key);
                                if (list == null) {
                                    list = new ArrayList<>();
                                    mPictures.put(key, list);
                                }
                                String absolutePath = file.getAbsolutePath();
                                if (!TextUtils.isEmpty(absolutePath) && !list.contains(absolutePath)) {
                                    list.add(0, absolutePath);
                                }
                            } else {
                                List<String> list = new ArrayList<>();
                                list.add(0, file.getAbsolutePath());
                                mPictures.put(key, list);
                            }
                        } catch (ParseException exception) {
                        }
                    }
                }
            }
        }
        return mPictures;

    }

    /**
     * 获取图库中的所有图片路径信息
     *
     * @param context 上下文环境
     * @return 返回用以表示图库的Map<String photoDir,Map<String date,List<String> picPaths>>
     */
    public static Map<String, Map<String, List<String>>> getOtherGalleryPics(Context context) {
        // 以文件夹为key，图片Map为value
        Map<String, Map<String, List<String>>> mGalleries = new HashMap<>();

        if (context == null) {
            mGalleries = null;
        } else {
            // Queries all columns of external images, but only DATA (the file path) and DATE_TAKEN
            // (milliseconds) are read from each row.
            Cursor mCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);

            try {
                while (mCursor.moveToNext()) {
                    String mImageDir;
                    String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    File file = new File(path);
                    // Rows whose file is missing or is 512 bytes or smaller are skipped.
                    if (file != null && file.exists() && file.length() > 512) {
                        long time = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));

                        if (!TextUtils.isEmpty(path)) {
                            mImageDir = getDirectory(path);
                            // For example, /sdcard/DCIM/Camera/a.jpg gives the folder
                            // /sdcard/DCIM/Camera; the row is skipped if that folder does not
                            // exist or DATE_TAKEN is 0.
                            if (!new File(mImageDir).exists() || !(new File(mImageDir).isDirectory()) || time == 0) { // 文件夹不存在或没有拍摄时间则跳过
                                continue;
                            }

                            // 获取图片日期
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd  E");
                            // The timestamp is formatted with the device's default time zone and
                            // locale, so the day boundary and the weekday text depend on device
                            // settings.
                            String strDate = format.format(new Date(time));

                            if (!TextUtils.isEmpty(strDate)) {
                                // Builds folder to day to paths; paths are appended in cursor
                                // order, and a path appearing in two rows is added twice.
                                if (mGalleries.containsKey(mImageDir)) {
                                    Map<String, List<String>> galleryMap = mGalleries.get(mImageDir);
                                    if (galleryMap.containsKey(strDate)) {// 如果已经存在日期对应的集合
                                        galleryMap.get(strDate).add(path);
                                    } else {
                                        List<String> imgPaths = new ArrayList<>();
                                        imgPaths.add(path);
                                        galleryMap.put(strDate, imgPaths);
                                    }
                                    // galleryMap was changed in place, so putting it back only
                                    // re-stores the same object.
                                    mGalleries.put(mImageDir, galleryMap);
                                } else {
                                    Map<String, List<String>> galleryMap = new HashMap<>();
                                    List<String> imgPaths = new ArrayList<>();
                                    imgPaths.add(path);
                                    galleryMap.put(strDate, imgPaths);
                                    mGalleries.put(mImageDir, galleryMap);
                                }
                            }
                        }
                    }
                }
            } finally {
                // The finally block closes the cursor even if reading a row throws.
                mCursor.close();
            }
        }
        return mGalleries;
    }

    /**
     * 截取图片所在的文件夹
     *
     * @param path 图片路径
     * @return 图片所在的文件夹
     */
    private static String getDirectory(String path) {
        // "/a.jpg" has its last '/' at index 0, so the prefix is empty; "a.jpg" has no '/'. Both
        // fall through to DEFAULT_DIR.
        int subIndex = path.lastIndexOf("/");
        if (subIndex != -1) {
            String str = path.substring(0, subIndex);
            if (!TextUtils.isEmpty(str)) {
                return str;
            }
        }
        return DEFAULT_DIR;
    }

    /**
     * 获得合法的图片路径,不合法则从集合中去掉该项
     *
     * @param map 源图片路径
     * @return 只含合法图片路径的Map
     */
    public static HashMap<String, List<String>> getValidatePaths(Map<String, List<String>> map) {
        HashMap<String, List<String>> validatePath = new HashMap<>();
        // A new map is built and returned; the input map is left unchanged.
        for (Map.Entry<String, List<String>> entry : map.entrySet()) {
            List<String> list = entry.getValue();
            // Entries that DataUtils.isValidate rejects are left out entirely, while accepted
            // entries whose files all fail the check below still appear with an empty list.
            if (DataUtils.isValidate(list)) {
                List<String> newPathList = new ArrayList<>();
                for (String path : list) {
                    File file = new File(path);
                    // Keeps, in their original order, the paths whose file exists and is larger
                    // than 10 bytes.
                    if (file.exists() && file.length() > 10) {
                        newPathList.add(path);
                    }
                }
                validatePath.put(entry.getKey(), newPathList);
            }
        }
        return validatePath;
    }

    /**
     * 获取临时图片保存路径
     *
     * @param path 源图片路径
     * @return 临时图片路径
     */
    public static String getTempPath(String path) {
        // For example, /x/y/IMG.jpg gives temp_IMG.jpg; this name is appended directly to
        // DeviceUtils.getTempPath(), with no separator added here.
        String realName = path.substring(path.lastIndexOf("/") + 1);
        realName = "temp_" + realName;
        String dir = DeviceUtils.getTempPath();
        File gridFile = new File(dir);
        // The temp directory is created if it is missing, so the returned path sits in an existing
        // folder.
        if (!gridFile.exists() || !gridFile.isDirectory()) {
            gridFile.mkdirs();
        }
        return (DeviceUtils.getTempPath() + realName);
    }

}
