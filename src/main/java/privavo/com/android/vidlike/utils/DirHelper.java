/*
 * Maps file names to full paths under the AE download and temp folders. AEDirHelper's constants
 * are computed once from DirUtil when the interface is first used. Each getter calls initDir only
 * when zipDir is empty; initDir resets DirUtil's folder names and ensures the four folders exist.
 */
package privavo.com.android.vidlike.utils;

import android.text.TextUtils;

import java.io.File;

public class DirHelper {

    /**
     * Interface fields are implicitly static final, so they keep the paths DirUtil gave on first
     * access, and later initDir calls do not change them.
     */
    interface AEDirHelper {
        String zipDir = DirUtil.Download.getZipDir();
        String ttfDir = DirUtil.Download.getTTFDir();
        String template_resource = DirUtil.Temp.getAETemplateDir();
        String reverseTempDir = DirUtil.Temp.getTempVideoDir();
    }

    /**
     * Sets DirUtil to the same names it starts with, then creates the four folders without
     * .nomedia files.
     */
    private static void initDir() {
        DirUtil.initDir("VidLike_AE", "ae");
        DirUtil.ensureDir(AEDirHelper.zipDir, false);
        DirUtil.ensureDir(AEDirHelper.ttfDir, false);
        DirUtil.ensureDir(AEDirHelper.template_resource, false);
        DirUtil.ensureDir(AEDirHelper.reverseTempDir, false);


    }

    public static String getAEZipFilePath(String name) {
        if (TextUtils.isEmpty(AEDirHelper.zipDir)) {
            initDir();
        }
        return AEDirHelper.zipDir + File.separator + name;
    }

    public static String getAEZipFileDirPath(String name) {
        if (TextUtils.isEmpty(AEDirHelper.zipDir)) {
            initDir();
        }
        String aeZipPath = AEDirHelper.zipDir + File.separator + name;
        // Unlike getAEZipFilePath, this also creates the named subfolder itself.
        FileUtils.createOrExistsDir(aeZipPath);
        return aeZipPath;
    }

    public static String getTTFFilePath(String name) {
        if (TextUtils.isEmpty(AEDirHelper.zipDir)) {
            initDir();
        }
        return AEDirHelper.ttfDir + File.separator + name;
    }


    public static String getTemplateFilePath(String name) {
        if (TextUtils.isEmpty(AEDirHelper.zipDir)) {
            initDir();
        }
        return AEDirHelper.template_resource + File.separator + name;
    }


    public static String getReverseVideoFilePath(String name) {
        if (TextUtils.isEmpty(AEDirHelper.zipDir)) {
            initDir();
        }
        // Ensures the temp video folder exists on every call, not only at init.
        FileUtils.createOrExistsDir(AEDirHelper.reverseTempDir);
        return AEDirHelper.reverseTempDir + File.separator + name;
    }

    public static String getBGMFilePath(String name) {
        if (TextUtils.isEmpty(AEDirHelper.zipDir)) {
            initDir();
        }
        // The folder comes from FileUtil.getBGMDir, not from AEDirHelper.
        return FileUtil.getBGMDir() + File.separator + name;
    }

    public static String getBgmPath(String outName) {
        // No initDir check here; the temp audio folder is created on every call.
        FileUtils.createOrExistsDir(DirUtil.Temp.getTempAudioDir());
        return DirUtil.Temp.getTempAudioDir() + File.separator + outName;
    }
}
