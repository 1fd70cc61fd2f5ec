/*
 * Builds and starts Android intents that share text, files and links with other apps, open store
 * pages, browsers and Custom Tabs, and check whether packages are installed. The share paths work
 * the same way: getFullPackageName turns a short package fragment into an installed package,
 * getShareAppContent or getShareVideoContent supplies the message text, and getUriForFile supplies
 * the stream. The finished ACTION_SEND intent is then wrapped in a chooser. Most failures are
 * caught and logged or shown as a toast. The class keeps no fields; the only stored state is the
 * invite code cached in preferences.
 */
package privavo.com.android.vidlike.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.FileProvider;

import privavo.com.android.vidlike.R;
import com.zk.libthirdsdk.utils.WebViewActivity;
import privavo.com.android.vidlike.greendao.GreenDaoManager;
import privavo.com.android.vidlike.greendao.bean.UserEntity;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import oversea.com.android.app.core.base.CoreApplication;
import oversea.com.android.app.core.log.LogPool;

public class ShareUtil {
    /**
     * 分享。获取分享内容，跳转分享列表
     *
     * @param context Context
     */


    public static void shareXGet(Context context) {
        try {
            // The plain-text MIME type lets any text-handling app appear in the chooser; the text
            // is the app link message built by getShareAppContent.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, getShareAppContent());
            // NEW_TASK lets the start succeed when the context is not an Activity; it is also
            // added to the chooser, because the chooser is the intent actually started.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent chooser = Intent.createChooser(shareIntent, context.getString(R.string.str_share));
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        } catch(Exception e) {
            LogPool.d("OverSeaLog_", "shareXGet exception:" + e.getMessage());
        }
    }

    public static String getShareAppContent() {
        // The message is the share_app_content string with the download link appended directly, so
        // any spacing must come from the resource text.
        String downloadUrl = CoreApplication.getInstance().getString(R.string.app_download_link);
        LogPool.d("OverSeaLog_", "getShareAppContent url:" + downloadUrl);
        return CoreApplication.getInstance().getString(R.string.share_app_content) + downloadUrl;
    }

    private static String getShareVideoContent(String fileType,int type) {
        // Starts from the video link and replaces it when a case below applies: type 1 always uses
        // the template link; otherwise an image MIME type uses the image link.
        String downloadUrl = CoreApplication.getInstance().getString(R.string.app_download_link_video);
        if(type==1){
            downloadUrl = CoreApplication.getInstance().getString(R.string.app_download_link_aetemp);
        }else {
            if (!TextUtils.isEmpty(fileType) && Globals.SHARE_TYPE_IMAGE.equals(fileType)) {
                downloadUrl = CoreApplication.getInstance().getString(R.string.app_download_link_image);
            }
        }
        // For type 1 the link is formatted into a different template string; any other type,
        // including 0 from the one-argument overload, uses video_share_content.
        if(type==1){
            return CoreApplication.getInstance().getString(R.string.share_ae_product_content,downloadUrl);
        }
        String content = CoreApplication.getInstance().getString(R.string.video_share_content, downloadUrl);
        return content;
    }

    private static String getShareVideoContent(String fileType) {
        return getShareVideoContent(fileType,0);
    }

    private static String getInviteCode() {
        // The preference acts as a cache, so the database is read only while no code is stored.
        String inviteCode = PrefUtil.getString(CoreApplication.getInstance(), PrefUtil.KEY_USER_INVITE_CODE);
        if (TextUtils.isEmpty(inviteCode)) {
            // Falls back to the first stored UserEntity row and saves its code, so later calls
            // skip the query; with no rows the empty or null preference value is returned.
            List<UserEntity> users = GreenDaoManager.getInstance().getSession().getUserEntityDao().queryBuilder().build().list();
            if (users != null && users.size() > 0) {
                UserEntity user = users.get(0);
                inviteCode = user.getInvitationCode();
                PrefUtil.saveString(CoreApplication.getInstance(), PrefUtil.KEY_USER_INVITE_CODE, inviteCode);
            }
        }
        return inviteCode;
    }


    /**
     * 去Google play 评分
     */
    public static void goGpScore(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The market scheme is pinned to the store package, so without that app the start
            // throws ActivityNotFoundException and the user sees the no-store toast.
            intent.setData(Uri.parse("market://details?id=videodownloader.video.download.vidlike"));
            intent.setPackage("com.android.vending");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch(ActivityNotFoundException e) {
            LogPool.e("OverSeaLog_", "goGpScore exception1:" + e.getMessage());
            ToastUtil.shortToast(CoreApplication.getInstance().getString(R.string.no_gp_notice));
        } catch(Exception e) {
            LogPool.e("OverSeaLog_", "goGpScore exception2:" + e.getMessage());
        }

        // The event is sent after the try, so it is reported whether or not the store opened.
        UmengEvent.event(CoreApplication.getInstance(), "VD_005");
    }

    public static void shareMore(Context context, String fileName, String fileType,int type) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // fileType acts twice: it is the intent MIME type, and it chooses the link used in the
        // text.
        intent.putExtra(Intent.EXTRA_TEXT, getShareVideoContent(fileType,type));
        intent.setType(fileType);
        try {
            // getUriForFile can return null for an empty file name, which leaves the share with
            // text only.
            intent.putExtra(Intent.EXTRA_STREAM, getUriForFile(context, fileName, fileType));
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.str_share)));
        } catch (Exception e){
            e.printStackTrace();
        }
        Logger.d("shareIntent filePath================: " + fileName + ", fileType:" + fileType);

        // Both events are sent even when the chooser failed to start, because the catch above does
        // not return.
        UmengEvent.event(CoreApplication.getInstance(), "VD_028");
        UmengEvent.fbEvent(CoreApplication.getInstance(), "Share");
    }

    public static void shareMore(Context context, String fileName, String fileType) {
        shareMore(context,fileName,fileType,0);
    }

    public static void shareToApp(Context context, String fileName, String fileType, int type,int sourceType) {
        String pkgName;
        String appName;
        // Maps the caller's type to the code reported as main_share, for example type 2 reports
        // "5" and type 1 keeps the default "3"; any unlisted type falls to the last branch and
        // reports "1".
        int share_type = 3;
        if (type == 1) {
            pkgName = "com.whatsapp";
            appName = "WhatsApp";
        } else if (type == 2) {
            pkgName = "com.instagram.android";
            appName = "Instagram";
            share_type = 5;
        } else if (type == 3) {
            pkgName = "com.zhiliaoapp.musically";
            appName = "TikTok";
            share_type = 6;
        } else {
            pkgName = "com.facebook.katana";
            appName = "FaceBook";
            share_type = 1;
        }
        // A null or empty result means no installed app handles ACTION_SEND under that package, so
        // the method toasts and stops before building any intent.
        String fullPkgName = getFullPackageName(context, pkgName);
        if (TextUtils.isEmpty(fullPkgName)) {
            ToastUtil.shortToast(context.getString(R.string.s_uninstall_msg, appName));
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        // Text is only added for a non-empty, non-GIF file name, so a GIF goes out as the stream
        // alone.
        if(!TextUtils.isEmpty(fileName) && !fileName.endsWith(".gif")) {
            intent.putExtra(Intent.EXTRA_TEXT, getShareVideoContent(fileType,sourceType));
        }
        // Setting the package limits the chooser to that app's share targets.
        intent.setPackage(fullPkgName);
        intent.setType(fileType);
        try {
            intent.putExtra(Intent.EXTRA_STREAM, getUriForFile(context, fileName, fileType));
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.str_share)));
        }catch (Exception e){
            e.printStackTrace();
        }
        LogUtil.d("shareToApp filePath: " + fileName);

        HashMap<String, String> map = new HashMap<>();
        // The code is sent as a string inside a map because this event call takes string
        // parameters.
        map.put("main_share", "" + share_type);
        UmengEvent.event(CoreApplication.getInstance(), "VD_027", map);
        UmengEvent.fbEvent(CoreApplication.getInstance(), "Share");
    }

    public static void shareToApp(Context context, String fileName, String fileType, int type) {
        shareToApp(context,fileName,fileType,type,0);
    }

    private static String getFullPackageName(Context context, String pkgName) {
        // Looks for share targets whose package or activity name contains the fragment. Both names
        // are lowercased before matching, so the fragment must be given in lowercase.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(intent, 0);
        if (resInfos != null && !resInfos.isEmpty()) {
            for (ResolveInfo resInfo : resInfos) {
                if (resInfo.activityInfo.packageName.toLowerCase().contains(pkgName)
                        || resInfo.activityInfo.name.toLowerCase().contains(pkgName)) {
                    // The first match in the order PackageManager returns wins; the package name
                    // is returned even when the match was only on the activity name.
                    return resInfo.activityInfo.packageName;
                }
            }
        }
        // The second pass reuses the same intent with the video MIME type, which finds apps that
        // accept video shares but not plain text.
        intent.setType(Globals.SHARE_TYPE_VIDEO);
        resInfos = context.getPackageManager().queryIntentActivities(intent, 0);
        if (resInfos != null && !resInfos.isEmpty()) {
            for (ResolveInfo resInfo : resInfos) {
                if (resInfo.activityInfo.packageName.toLowerCase().contains(pkgName)
                        || resInfo.activityInfo.name.toLowerCase().contains(pkgName)) {
                    return resInfo.activityInfo.packageName;
                }
            }
        }
        return null;
    }

    private static Uri getUriForFile(Context context, String fileName, String fileType) {
        // Returns null rather than throwing so callers can still send the text part.
        if (context == null || TextUtils.isEmpty(fileName)) {
            return null;
        }
        if (!TextUtils.isEmpty(fileType) && Globals.SHARE_TYPE_IMAGE.equals(fileType)) {
            try {
                String filePath = fileName;
                // A bad path gives a null bitmap, and the watermark step then throws. That
                // exception, or any failure in watermarking or inserting, is caught, and the code
                // falls through to the plain file URI below.
                Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                //本地分享保存水印到相册
                bitmap = ImageUtil.createWaterMaskRightTop(context, bitmap, BitmapUtil.getWatermarkIcon(bitmap.getWidth(), bitmap.getHeight()), 2, 2);
                // The watermarked copy is inserted into the media store, and that content URI is
                // returned instead of the original file.
                return Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, null, null));
            } catch (Exception e) {
                LogUtil.d("OverSeaLog_", "getUriForFile error:" + e.getMessage());
                e.printStackTrace();
            }
        }
        File file = new File(fileName);
        if (Build.VERSION.SDK_INT >= 24) {
            return FileProvider.getUriForFile(context, FileUtil.getFileProviderName(), file);
        } else {
            return Uri.fromFile(file);
        }
    }

    public static void shareInviteCode(Context context, int type) {
        String fullPkgName = null;
        // Type 3 leaves fullPkgName null, so no package is set and the chooser offers every text
        // target.
        if (type == 3) {

        } else {
            String pkgName;
            String appName;
            if (type == 1) {
                pkgName = "com.whatsapp";
                appName = "WhatsApp";
            } else {
                pkgName = "com.facebook.katana";
                appName = "FaceBook";
            }
            fullPkgName = getFullPackageName(context, pkgName);
            if (TextUtils.isEmpty(fullPkgName)) {
                ToastUtil.shortToast(context.getString(R.string.s_uninstall_msg, appName));
                return;
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (type != 3) {
            if (!TextUtils.isEmpty(fullPkgName)) {
                intent.setPackage(fullPkgName);
            }
        }
        intent.setType("text/plain");
        // The shared text is the same app link message that shareXGet sends.
        intent.putExtra(Intent.EXTRA_TEXT, getShareAppContent());
        try {
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.str_share)));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void openOtherApp(Context context, String appName, String pkgName) {
        try {
            if (TextUtils.isEmpty(pkgName)) {
                ToastUtil.shortToast(context.getString(R.string.s_uninstall_msg, appName));
            } else {
                // A null launch intent means the package has no launcher activity or is not
                // installed; both cases show the same not-installed toast as an empty name or a
                // failed start.
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
                if (intent != null) {
                    context.startActivity(intent);
                } else {
                    ToastUtil.shortToast(context.getString(R.string.s_uninstall_msg, appName));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.shortToast(context.getString(R.string.s_uninstall_msg, appName));
        }
    }

    public static void clickFacebookHome(Context context) {
        try {
            Intent fbintent = new Intent(Intent.ACTION_VIEW);
            // The result is a custom-scheme page URI when the app package is found and a web URL
            // otherwise; if nothing handles the URI, the exception is caught and only printed.
            String url = getFacebookPageURL(context);
            fbintent.setData(Uri.parse(url));
            context.startActivity(fbintent);
            LogPool.d("OverSeaLog_", "clickFacebookHome:" + url);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private static String getFacebookPageURL(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException for a missing package, and the catch
            // below relies on that.
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;

            if(versionCode >= 3002850) {
                return "fb://page/" + "YOUR_FACEBOOK_PAGE_ID";
            } else {
                return "fb://page/" + "YOUR_FACEBOOK_PAGE_ID";
            }
        } catch(PackageManager.NameNotFoundException e) {
            // Facebook app not installed: fall back to the web page
            return "https://www.facebook.com/examplepage";
        }
    }

    public static boolean checkApkExist(String packageName){
        return checkApkExist(CoreApplication.getInstance(),packageName);
    }

    public static boolean checkApkExist(Context context, String packageName) {
        // An empty name returns false without asking PackageManager.
        if (TextUtils.isEmpty(packageName))
            return false;
        try {
            // GET_UNINSTALLED_PACKAGES also matches apps that were uninstalled with their data
            // kept, so those count as present too.
            context.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 分享AE链接
     *
     * @param aeProductUrl
     */
    public static void shareAeTemp(Activity context, String aeProductUrl) {
        try {
            // The product URL is formatted into the share template rather than sent on its own.
            String text = context.getString(R.string.text_aetemp_share_link,aeProductUrl);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.str_share)));
        } catch(Exception e) {
            LogPool.d("OverSeaLog_", "shareAeTemp exception:" + e.getMessage());
        }
    }

    public static void shareAeTempToWhatsApp(Context context, String aeProductUrl) {
        String pkgName = "com.whatsapp";
        String appName = "WhatsApp";
        // Same target lookup as shareToApp; when no match is found the user gets a toast and no
        // intent is built.
        String fullPkgName = getFullPackageName(context, pkgName);
        if (TextUtils.isEmpty(fullPkgName)) {
            ToastUtil.shortToast(context.getString(R.string.s_uninstall_msg, appName));
            return;
        }

        String text = context.getString(R.string.text_aetemp_share_link,aeProductUrl);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setPackage(fullPkgName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.str_share)));
        } catch(Exception e) {
            LogPool.d("OverSeaLog_", "shareAeTemp exception:" + e.getMessage());
        }
    }

    public static void shareGifImg(Context context,String filePath,Uri uri){
        // A null URI returns silently; filePath is not read.
        if(uri==null) {
            return;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // The chooser title is empty, and this start sits outside any try, so a failure reaches
        // the caller.
        context.startActivity(Intent.createChooser(shareIntent, ""));
    }

    /**
     * 用默认链接打开浏览器
     */
    public static void goMoreApp(Context context) {
        // Passing null makes the overload below use its built-in default URL.
        goMoreApp(context, null);
    }

    public static void goMoreApp(Context context, String deepLink) {
        try {
            String url = "https://lihi1.cc/LxKbL";
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // An empty or null deepLink falls back to the hard-coded URL; no package is set, so
            // the system picks the handler.
            intent.setData(Uri.parse(TextUtils.isEmpty(deepLink)?url:deepLink));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A missing handler and any other error are both only logged; the user gets no
            // message.
            Logger.e("goGpScore exception1:" + e);
        } catch (Exception e) {
            Logger.e("goGpScore exception2:" + e);
        }
    }

    public static void shareHoroscopeDesc(Context context, String title, String descText) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Title and description are separated by one blank line.
        intent.putExtra(Intent.EXTRA_TEXT, title + "\n\n" + descText);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // This start is not wrapped in a try, so a failure propagates and the event below is not
        // sent.
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.str_share)));

        UmengEvent.event(context, "VD_206");
    }

    /**
     * 跳转到Google play 应用详情页
     */
    public static void goGp(Context context,String pkgName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The package name is appended unencoded, so the caller must pass a valid package id.
            intent.setData(Uri.parse("market://details?id="+pkgName));
            intent.setPackage("com.android.vending");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch(ActivityNotFoundException e) {
            LogPool.e("OverSeaLog_", "goGpScore exception1:" + e.getMessage());
            ToastUtil.shortToast(CoreApplication.getInstance().getString(R.string.no_gp_notice));
        } catch(Exception e) {
            LogPool.e("OverSeaLog_", "goGpScore exception2:" + e.getMessage());
        }

        // The event ID is the same one goGpScore sends.
        UmengEvent.event(CoreApplication.getInstance(), "VD_005");
    }


    public static void goChromeApp(Context context, String deepLink) {
        try {
            String url = "https://lihi1.cc/LxKbL";
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(TextUtils.isEmpty(deepLink)?url:deepLink));
            // Pins the view to one browser package; if it is missing, ActivityNotFoundException
            // sends the same link to goMoreApp, which lets the system choose.
            intent.setPackage("com.android.chrome");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.e("goChromeApp exception1:" + e);
            goMoreApp(context,deepLink);
        } catch (Exception e) {
            Logger.e("goChromeApp exception2:" + e);
            goMoreApp(context,deepLink);
        }
    }

    /**
     * 按h5GoType选择打开方式：0 Chrome，2 浏览器，其他 Custom Tabs
     *
     * @param context
     * @param deepLink
     * @param h5GoType
     */
    public static void h5Play(Context context,String deepLink,String h5GoType){
        int h5PlayGoType = 1;
        // A null or empty h5GoType keeps the default of 1, which leads to chromeTabs.
        if (!TextUtils.isEmpty(h5GoType)) {
            // Substring checks run in order, so "0" wins over "2": "02" opens goChromeApp, "12"
            // opens goMoreApp, and "1" or "5" opens chromeTabs.
            if (h5GoType.contains("0")) {//谷歌
                h5PlayGoType = 0;
            } else if (h5GoType.contains("2")) {
                h5PlayGoType = 2;
            } else {
                h5PlayGoType = 1;
            }
        }
        if(h5PlayGoType == 0) {
            ShareUtil.goChromeApp(context, deepLink);
        } else if(h5PlayGoType == 2) {
            ShareUtil.goMoreApp(context, deepLink);
        } else {
            ShareUtil.chromeTabs(context, deepLink);
        }
    }

    /**
     * 谷歌tabs，失败时用WebViewActivity打开
     * @param context
     * @param finalUrl
     */
    public static void chromeTabs(Context context, String finalUrl) {
        // The toolbar is tinted with gl_color and shows the page title.
        CustomTabsIntent mCustomTabsIntent = new CustomTabsIntent.Builder()
                .setToolbarColor(context.getResources().getColor(R.color.gl_color))
                .setShowTitle(true)
                .build();
        try {
            // launchUrl starts the intent from the given context as is, so it is used only for an
            // Activity; other contexts need NEW_TASK added by hand below.
            if(context instanceof Activity) {
                mCustomTabsIntent.intent.setPackage("com.android.chrome");
                mCustomTabsIntent.launchUrl(context, Uri.parse(finalUrl));
            } else {
                Intent intent = mCustomTabsIntent.intent;
                intent.setPackage("com.android.chrome");
                intent.setData(Uri.parse(finalUrl));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                if(Build.VERSION.SDK_INT >= 16) {
                    // The two-argument startActivity with an options bundle exists from API 16, so
                    // older versions start without the animation.
                    context.startActivity(intent, mCustomTabsIntent.startAnimationBundle);
                } else {
                    context.startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // The fallback opens the URL in-app, passing it under the "loadUrl" extra key.
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("loadUrl",finalUrl);
                // NEW_TASK is added only when the context is not an Activity, matching the rule
                // above.
                if(!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            } catch (Exception e1) {
                // If the fallback also fails, the error is only printed and nothing opens.
                e1.printStackTrace();
            }
        }
    }
}
