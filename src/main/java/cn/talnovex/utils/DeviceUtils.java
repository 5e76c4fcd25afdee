/*
 * Builds absolute paths for the app's VTMG folders and config files under the external storage
 * root, finds a second storage card by scanning the output of the mount command, reads Android
 * system properties through the getprop command, and picks a microphone recording setup that
 * works. The config and log path getters all go through getExternalStorage, so each returns null
 * while storage isn't mounted. getPicturePath and getTempPath read the stored "external"
 * preference to choose between getSecondExterPath and getFirstExterPath. initAudioRecord saves the
 * chosen sample rate, channel and format into PreferenceUtils for later readers.
 */
package cn.talnovex.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Function：设备工具类
 */

public class DeviceUtils {
    /**
     * 获取外部内存卡目录
     */
    public static String getExternalStorage() {
        // Only the MEDIA_MOUNTED state counts; read-only, removed or shared states fall through to
        // null, which the path getters below treat as no storage.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return null;
    }

    /**
     * Function: 获取SD卡db路径
     *
     * @return
     */
    public static String getSDDBPah() {
        // A null root makes TextUtils.isEmpty true, so the getter returns null instead of a path
        // starting with "null"; e.g. a root of /storage/emulated/0 gives
        // /storage/emulated/0/VTMG/config/camera.db.
        String sdpath = getExternalStorage();
        if (!TextUtils.isEmpty(sdpath)) {
            return new StringBuffer(sdpath).append("/VTMG/config/").append("camera.db").toString();
        }
        return null;
    }

    /**
     * Function: 获取SD卡log路径
     *
     * @return
     */
    public static String getLogPath() {
        String sdpath = getExternalStorage();
        if (!TextUtils.isEmpty(sdpath)) {
            // This directory path ends with a slash, so a file name can be appended directly.
            return new StringBuffer(sdpath).append("/VTMG/log/").toString();
        }
        return null;
    }

    /**
     * Function: 获取SD卡tdt文件路径
     *
     * @return
     */
    public static String getTDTPath() {
        String sdpath = getExternalStorage();
        if (!TextUtils.isEmpty(sdpath)) {
            // Unlike getLogPath, the returned directory has no trailing slash.
            return new StringBuffer(sdpath).append("/VTMG/tdt").toString();
        }
        return null;
    }

    /**
     * Function: 获取SD卡main.lm路径
     *
     * @return
     */
    public static String getMainLMPath() {
        String sdpath = getExternalStorage();
        if (!TextUtils.isEmpty(sdpath)) {
            // Same pattern as getSDDBPah: the file name is appended to /VTMG/config/ under the
            // mounted root, or null is returned when the root is unavailable.
            return new StringBuffer(sdpath).append("/VTMG/config/").append("main.lm").toString();
        }
        return null;
    }

    /**
     * Function: 获取SD卡main.dic路径
     *
     * @return
     */
    public static String getMainDICPath() {
        String sdpath = getExternalStorage();
        if (!TextUtils.isEmpty(sdpath)) {
            return new StringBuffer(sdpath).append("/VTMG/config/").append("main.dic").toString();
        }
        return null;
    }

    /**
     * Function: 获取SD卡menu.dic路径
     *
     * @return
     */
    public static String getMenuDICPath() {
        String sdpath = getExternalStorage();
        if (!TextUtils.isEmpty(sdpath)) {
            return new StringBuffer(sdpath).append("/VTMG/config/").append("menu.dic").toString();
        }
        return null;
    }

    /**
     * Function: 获取SD卡menu.lm路径
     *
     * @return
     */

    public static String getMenuLMPath() {
        String sdpath = getExternalStorage();
        if (!TextUtils.isEmpty(sdpath)) {
            return new StringBuffer(sdpath).append("/VTMG/config/").append("menu.lm").toString();
        }
        return null;
    }

    /**
     * Function: 获取SD卡foclig.dic路径
     *
     * @return
     */
    public static String getFocligDICPath() {
        String sdpath = getExternalStorage();
        if (!TextUtils.isEmpty(sdpath)) {
            return new StringBuffer(sdpath).append("/VTMG/config/").append("foclig.dic").toString();
        }
        return null;
    }

    /**
     * Function: 获取SD卡foclig.lm路径
     *
     * @return
     */

    public static String getFocligLMPath() {
        String sdpath = getExternalStorage();
        if (!TextUtils.isEmpty(sdpath)) {
            return new StringBuffer(sdpath).append("/VTMG/config/").append("foclig.lm").toString();
        }
        return null;
    }

    /**
     * Function: 获取SD卡clock.dic路径
     *
     * @return
     */
    public static String getClockDICPath() {
        String sdpath = getExternalStorage();
        if (!TextUtils.isEmpty(sdpath)) {
            return new StringBuffer(sdpath).append("/VTMG/config/").append("clock.dic").toString();
        }
        return null;
    }

    /**
     * Function: 获取SD卡clock.lm路径
     *
     * @return
     */

    public static String getClockLMPath() {
        String sdpath = getExternalStorage();
        if (!TextUtils.isEmpty(sdpath)) {
            return new StringBuffer(sdpath).append("/VTMG/config/").append("clock.lm").toString();
        }
        return null;
    }

    /**
     * Function: 获取SD卡setmenu.dic路径
     *
     * @return
     */
    public static String getSetMenuDICPath() {
        String sdpath = getExternalStorage();
        if (!TextUtils.isEmpty(sdpath)) {
            return new StringBuffer(sdpath).append("/VTMG/config/").append("setmenu.dic").toString();
        }
        return null;
    }

    /**
     * Function: 获取SD卡setmenu.lm路径
     *
     * @return
     */

    public static String getSetMenuLMPath() {
        String sdpath = getExternalStorage();
        if (!TextUtils.isEmpty(sdpath)) {
            return new StringBuffer(sdpath).append("/VTMG/config/").append("setmenu.lm").toString();
        }
        return null;
    }

    /**
     * Function: 获取SD卡camset.dic路径
     *
     * @return
     */
    public static String getCamsetDICPath() {
        String sdpath = getExternalStorage();
        if (!TextUtils.isEmpty(sdpath)) {
            return new StringBuffer(sdpath).append("/VTMG/config/").append("camset.dic").toString();
        }
        return null;
    }

    /**
     * Function: 获取SD卡camset.lm路径
     *
     * @return
     */

    public static String getCamsetLMPath() {
        String sdpath = getExternalStorage();
        if (!TextUtils.isEmpty(sdpath)) {
            return new StringBuffer(sdpath).append("/VTMG/config/").append("camset.lm").toString();
        }
        return null;
    }

    /**
     * Function: 获取SD卡picset.dic路径
     *
     * @return
     */
    public static String getPicsetDICPath() {
        String sdpath = getExternalStorage();
        if (!TextUtils.isEmpty(sdpath)) {
            return new StringBuffer(sdpath).append("/VTMG/config/").append("picset.dic").toString();
        }
        return null;
    }

    /**
     * Function: 获取SD卡picset.lm路径
     *
     * @return
     */

    public static String getPicsetLMPath() {
        String sdpath = getExternalStorage();
        if (!TextUtils.isEmpty(sdpath)) {
            return new StringBuffer(sdpath).append("/VTMG/config/").append("picset.lm").toString();
        }
        return null;
    }

    /**
     * Function: 获取assets文件夹中的数据库路径
     *
     * @return
     */
    public static String getAssetsDbPath() {
        // A path relative to the assets folder with no leading slash, as AssetManager expects; it
        // names the same config/camera.db that getSDDBPah places under VTMG on external storage.
        return "config/camera.db";
    }

    /**
     * 获取第二个外部存储卡目录 如果没有，就只返回第一个
     */
    public static String getSecondExterPath() {
        // The list always holds the first root, because getAllExterSdcardPath appends it when
        // absent.
        List<String> paths = getAllExterSdcardPath();
        // Only a list of exactly two entries is searched; with one entry, or three or more, the
        // first root is returned.
        if (paths.size() == 2) {
            for (String path : paths) {
                // Returns the entry that differs from the first root; e.g. [/mnt/sdcard2,
                // /storage/emulated/0] yields /mnt/sdcard2.
                if ((path != null) && (path.equals(getFirstExterPath()) == false))
                    return path;
            }
            // Reached only if no non-null entry differs from the first root.
            return getFirstExterPath();

        } else {
            return getFirstExterPath();
        }
    }

    /**
     * 判断第一个外部存储卡是否挂载
     */
    public static boolean isFirstSdcardMounted() {

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * 判断扩展的SDCARD是否挂载
     */
    public static boolean isSecondSDcardMounted() {

        String sd2 = getSecondExterPath();
        // getSecondExterPath falls back to the first path when there is no second card.
        if (sd2 == null || sd2.equals(getFirstExterPath())) {
            return false;
        }

        // A second card counts as mounted only if a probe file can be created in its root, so a
        // listed mount that can't be written reports false.
        return checkFsWritable(sd2 + File.separator);
    }

    /**
     * Check whether fs that target path lies is writable or not.
     *
     * @param path
     * @return
     */
    private static boolean checkFsWritable(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        // A missing directory is created first; if that fails the file system is treated as not
        // writable.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        // Any leftover probe file is deleted first, because createNewFile returns false when the
        // file already exists.
        File file = new File(dir, ".keysharetestgzc");
        try {
            if (file.exists()) {
                file.delete();
            }
            if (!file.createNewFile()) {
                return false;
            }
            // The probe file is removed so the check leaves nothing behind.
            file.delete();
        } catch (Exception e) {
            // Any exception, such as an IOException or SecurityException from file creation, is
            // reported as not writable.
            return false;
        }
        return true;
    }

    public static String getFirstExterPath() {
        // Unlike getExternalStorage there is no mount check, so a path is returned even while
        // storage is unavailable.
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 获取所有外部存储卡目录列表
     */
    public static List<String> getAllExterSdcardPath() {
        // Entries are collected in the order the mount output lists them, and the first root is
        // appended last if no line produced it.
        List<String> SdList = new ArrayList<>();
        String firstPath = getFirstExterPath();
        try {
            // 运行mount命令，获取命令的输出，得到系统中挂载的所有目录
            Runtime runtime = Runtime.getRuntime();
            // Each output line describes one mount, with the mount point as its second
            // space-separated field.
            Process proc = runtime.exec("mount");
            InputStream is = proc.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            String line;
            BufferedReader br = new BufferedReader(isr);
            while ((line = br.readLine()) != null) {
                // 将常见的linux分区过滤掉
                if (line.contains("secure"))
                    continue;
                if (line.contains("asec"))
                    continue;
                if (line.contains("media"))
                    continue;
                // These filters are plain substring tests on the whole line, so a line is skipped
                // if its device, mount point or options contain any listed word.
                if (line.contains("system") || line.contains("cache"))
                    continue;
                if (line.contains("sys"))
                    continue;
                if (line.contains("data"))
                    continue;
                if (line.contains("tmpfs"))
                    continue;
                if (line.contains("shell"))
                    continue;
                if (line.contains("root"))
                    continue;
                if (line.contains("acct"))
                    continue;
                if (line.contains("proc"))
                    continue;
                if (line.contains("misc"))
                    continue;
                if (line.contains("obb"))
                    continue;

                // Only lines naming a FAT, FUSE or NTFS file system remain candidates.
                if (line.contains("fat") || line.contains("fuse") || line.contains("ntfs")) {
                    // E.g. "/dev/block/vold/179:1 /mnt/sdcard2 vfat rw 0 0" splits into columns
                    // whose index 1 is /mnt/sdcard2.
                    String[] columns = line.split(" ");
                    if (columns != null && columns.length > 1) {
                        String path = columns[1];
                        // 不包含相同,并且包含"sd"
                        if (path != null && !SdList.contains(path) && path.contains("sd")) {
                            SdList.add(columns[1]);
                        }
                    }
                }
            }
            br.close();
            proc.destroy();
        } catch (Exception e) {
            // A failed command keeps whatever was collected so far; the first root is still added
            // below.
            e.printStackTrace();

        }

        // Guarantees the list is never empty and always contains the first root, which
        // getSecondExterPath depends on.
        if (SdList.contains(firstPath) == false) {
            SdList.add(firstPath);
        }
        return SdList;
    }

    /**
     * 获取照片文件夹路径
     *
     * @return
     */
    public static String getPicturePath() {
        // With the "external" preference set, pictures go under the second card root, which itself
        // falls back to the first root when no second card is found.
        return PreferenceUtils.getBoolean("external") ? getSecondExterPath() + "/VTMG/picture/" : getFirstExterPath() + "/VTMG/picture/";
    }

    public static String getTempPath() {
        // Chooses the root the same way as getPicturePath, using a temp folder instead.
        return PreferenceUtils.getBoolean("external") ? getSecondExterPath() + "/VTMG/temp/" : getFirstExterPath() + "/VTMG/temp/";
    }

    /**
     * Function: 判断MIUI设备
     *
     * @return
     */
    public static boolean isMIUI() {
        // A non-empty value for this property is taken as the sign of MIUI; getprop prints an
        // empty line when the property is unset.
        String propName = "ro.miui.ui.version.name";

        String line;
        BufferedReader input = null;
        try {
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
            // isEmpty covers both an empty line and null from readLine when getprop printed
            // nothing.
            return TextUtils.isEmpty(line) == false;
        } catch (IOException ex) {
            return false;
        } finally {
            if (input != null) {
                try {
                    // The reader may already be closed in the try block; closing a BufferedReader
                    // again has no effect.
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Function: 根据Key获取系统Property
     *
     * @param propName
     * @return
     */
    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            // exec splits this single string on whitespace, so a propName containing spaces
            // becomes extra getprop arguments.
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Only the first output line is returned, or null if getprop printed nothing.
        return line;
    }

    /**
     * Function:给AudioRecord挑选合适的采样频率，音频格式，音频通道
     *
     * @return
     */
    public static boolean initAudioRecord() {
        boolean result = false;
        // Candidates are tried rates ascending, then 16-bit before 8-bit, then mono before stereo,
        // so the first working combination wins; e.g. if 11025 Hz 16-bit mono initializes, no
        // other is tried.
        int[] mSampleRates = new int[]{11025, 16000, 22050, 44100};
        int[] mAudioFormat = new int[]{AudioFormat.ENCODING_PCM_16BIT, AudioFormat.ENCODING_PCM_8BIT};
        int[] mAudioChannel = new int[]{AudioFormat.CHANNEL_IN_MONO, AudioFormat.CHANNEL_IN_STEREO};
        for (int rate : mSampleRates) {
            for (int audioFormat : mAudioFormat) {
                for (int channelConfig : mAudioChannel) {
                    try {
                        int bufferSize = AudioRecord.getMinBufferSize(rate, channelConfig, audioFormat);
                        // getMinBufferSize returns ERROR_BAD_VALUE for parameters the device
                        // doesn't support, and that combination is skipped.
                        if (bufferSize != AudioRecord.ERROR_BAD_VALUE) {
                            AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, channelConfig, audioFormat, bufferSize);
                            if (recorder != null) {
                                // The constructor can leave the recorder uninitialized instead of
                                // throwing, so the state check is what shows the hardware accepted
                                // the combination.
                                if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
                                    result = true;
                                    PreferenceUtils.setSampleRate(rate);
                                    PreferenceUtils.setAudioChannel(channelConfig);
                                    PreferenceUtils.setAudioFormat(audioFormat);
                                }
                                // The probe recorder is released in every case, so the microphone
                                // isn't held after the check.
                                recorder.release();
                                if (result) {
                                    return result;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // An exception from this combination moves the search on to the next one.
                        result = false;
                    }
                }
            }
        }
        // False here means no combination initialized and nothing was saved to preferences.
        return result;
    }
}
