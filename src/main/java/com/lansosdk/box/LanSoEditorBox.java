/*
 * Static entry points for the box module: version and CPU-level reporting, temp-directory settings
 * passed through to FileUtil2, a file-exists check, and two permission probes. The microphone
 * probe runs MicPermissionTask on a worker thread, waits for it, then reads a shared static bit
 * flag. The camera probe opens camera 0 through CameraAccess, reads a private field by reflection,
 * then releases the camera.
 */
package com.lansosdk.box;

import android.content.Context;
import android.hardware.Camera;

import java.io.File;
import java.lang.reflect.Field;

/**
 * 蓝松魔法盒的入口类,主要存放整个 魔法盒 模块的公共方法和变量.<br>
 */
public class LanSoEditorBox {

    /**
     * 魔法盒下的Box库版本号;
     */
    public static String VERSION_BOX = VersionInfo.version;

    /**
     * Bit flags for the last microphone check; checkMicPermission clears them to zero and then
     * tests the NO_AUDIO_PERMISSION bit.
     */
    static byte micPermissionState = 0x00;

    public static final byte NO_AUDIO_PERMISSION = 0x02;

    /**
     * 标记为没有麦克风权限;
     */
    static byte setNoAudioPermission(int i) {
        // ORs the NO_AUDIO_PERMISSION bit into the shared state without clearing other bits, and
        // returns the new state.
        return micPermissionState |= NO_AUDIO_PERMISSION;
    }

    /**
     * 魔法盒内的初始化函数.
     *
     * @param ctx 上下文语境;比如当前Activity
     */
    public static void init(Context ctx) {

        BoxSystemInfo.getCPULevel();
    }

    public static void unInit() {

    }
    /**
     * 获取当前魔法盒的信息;<br>
     * 这里会返回:<br>
     * 0.是否支持异步的pixelRead;<br>
     * 1.魔法盒的版本;<Br>
     * 2.当前的cpu级别;
     */
    public static String getBoxInfo() {
        return "LanSoEditorBox version:"
                + LanSoEditorBox.VERSION_BOX
                + "<--pixelRead:"
                + BoxSystemInfo.getPixelRead()
                + " getCPULevel:"
                + getCPULevel();
    }

    /**
     * 检查麦克风权限;
     *
     * @return 有权限返回true, 无权限返回false;
     */
    public static boolean checkMicPermission(Context ctx) {
        // Reset first so a flag left by an earlier check cannot decide this one.
        micPermissionState = 0x00;
        Thread thread = new Thread(new MicPermissionTask());
        thread.start();
        try {
            // Blocks the caller until the task ends; if the join is interrupted, the flag is still
            // read as it stands.
            thread.join();
        } catch (Exception e) {
        }

        // True unless the bit was set while the task ran.
        return (micPermissionState & NO_AUDIO_PERMISSION) != NO_AUDIO_PERMISSION;
    }

    /**
     * 文件是否存在且长度大于0;
     */
    public static boolean fileExist(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // A null path or a zero-length file both count as not existing.
        return file.exists() && file.length() > 0L;
    }

    /**
     * 返回当前临时文件存放的目录<br>
     *
     * @return 目录名称
     */
    public static String getTempFileDir() {
        return FileUtil2.getTempFileDir();
    }

    /**
     * 设置临时文件存放的目录；<br>
     * 注意:设置的目录,必须只有当前整个应用可以使用;
     * 典型的设置方法:setTempFileDir(getExternalFilesDir(null).getAbsolutePath());<br>
     *
     * @param dir 目录名称
     */
    public static void setTempFileDir(String dir) {
        FileUtil2.setTempFileDir(dir);
    }

    /**
     * 设置临时文件的目录, 并指定临时文件的prefix和ext<br>
     *
     * @param dir
     * @param prefix
     * @param ext
     */
    public static void setTempFileDir(String dir, String prefix, String ext) {
        FileUtil2.setTempFileDir(dir, prefix, ext);
    }

    /**
     * 检测是否有CAMERA权限 ;<br>
     * 打开相机并设置参数, 再通过反射读取相机的mHasPermission字段.<br>
     */

    public static boolean cameraIsCanUse() {
        boolean isCanUse = true;
        Camera mCamera = null;
        try {
            mCamera = CameraAccess.open(0);
            if (mCamera != null) {
                Camera.Parameters mParameters = mCamera.getParameters();
                mCamera.setParameters(mParameters);
            }
        } catch (Exception e) {
            // Failing to open or configure the camera is the only way this method returns false
            // before the reflection step.
            isCanUse = false;
        }

        if (isCanUse) {
            try {
                Field mHasPer = mCamera.getClass().getDeclaredField("mHasPermission");
                mHasPer.setAccessible(true);
                // If the camera opened, the private mHasPermission value decides the result.
                isCanUse = mHasPer.getBoolean(mCamera);
            } catch (Exception ex) {
                // Any failure in the reflective read leaves the answer as true.
                isCanUse = true;
            }
        }
        // The camera is released only when one was actually opened.
        if (mCamera != null) {
            try {
                CameraAccess.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isCanUse;
    }

    /**
     * 只返回当前机器的CPU级别；
     */
    public static int getCPULevel() {
        return BoxSystemInfo.getCPULevel();
    }
}
