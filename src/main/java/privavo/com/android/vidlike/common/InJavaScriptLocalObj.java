/*
 * Receives page HTML from a WebView's JavaScript and turns it into a media URL string for a
 * listener. setListenerRegex arms the object with a listener and template and clears hasRegex.
 * Page script then calls getSource, and the first call with at least 250 characters of HTML is
 * parsed once through oldRegular, while shorter or empty HTML makes the shared MyWebView reload.
 * oldRegular picks a regex from the template and passes the result, the template id and the HTML
 * to listener.onComplete; regulars is a database-driven variant keyed by regularUrl.
 */
package privavo.com.android.vidlike.common;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import privavo.com.android.vidlike.greendao.GreenDaoManager;
import privavo.com.android.vidlike.greendao.bean.AnalysisTemplatesEntity;
import privavo.com.android.vidlike.greendao.bean.ConfigureAnalysisJudgeEntity;
import privavo.com.android.vidlike.greendao.bean.TemplateTempNewsEntity;
import privavo.com.android.vidlike.greendao.gen.AnalysisTemplatesEntityDao;
import privavo.com.android.vidlike.greendao.gen.ConfigureAnalysisJudgeEntityDao;
import privavo.com.android.vidlike.utils.LogUtil;
import privavo.com.android.vidlike.utils.UrlUtils;
import privavo.com.android.vidlike.view.MyWebView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oversea.com.android.app.core.log.LogPool;

public class InJavaScriptLocalObj {

    private MyWebView.WebViewListener listener;
    /**
     * Set on the first accepted HTML so only one parse runs per setListenerRegex call.
     */
    private boolean hasRegex;
    /**
     * When true, oldRegular chooses between the template's image and video regex instead of using
     * its generic regex.
     */
    private boolean fbClear;
    private TemplateTempNewsEntity template;
    private String regularUrl;


    public void setListenerRegex(MyWebView.WebViewListener listener, TemplateTempNewsEntity template, boolean fbClear) {
        this.listener = listener;
        hasRegex = false;
        this.fbClear = fbClear;
        this.template = template;
    }

    /**
     * Called from page JavaScript on the WebView's background bridge thread, not the UI thread.
     */
    @JavascriptInterface
    public void getSource(String html) {
        // HTML under 250 characters is treated as not loaded yet; a 120-character page triggers a
        // reload instead of parsing.
        if (!TextUtils.isEmpty(html) && html.length() >= 250) {
            if (!hasRegex) {
                // Set before cancelLoad and parsing, so a getSource call arriving meanwhile takes
                // the else branch and is ignored.
                hasRegex = true;
                MyWebView.getInstance().cancelLoad();
                LogPool.e("OverSeaLog_", "html=" + html);
                // Any exception from parsing is logged and swallowed; the listener then gets no
                // onComplete for this page and hasRegex stays true until the next
                // setListenerRegex.
                try {
                    oldRegular(html);                         //不分别匹配视频和图片
                } catch (Exception e) {
                    LogPool.e("OverSeaLog_","html error=" + e.toString());
                    e.printStackTrace();
                }
            } else {
                LogPool.e("OverSeaLog_", "html hasRegex return");

            }
        } else {
            LogPool.e("OverSeaLog_","null html:" + html);
            MyWebView.getInstance().reLoadUrl();
        }
    }

    private void oldRegular(String html) {
        // Without a template nothing is extracted and the listener is not called.
        if (template != null) {
            String xgets = "";
            if (fbClear) {
                //提前固定匹配正则
                String regular = template.getImageRegular();
                if (!TextUtils.isEmpty(template.getJudgeChar())) {
                    if (html.contains(template.getJudgeChar())) {
                        regular = template.getVideoRegular();
                    }
                }
                // An empty chosen regex falls back to the generic one: judge text found but
                // videoRegular empty gives template.getRegular().
                String videoFrom = TextUtils.isEmpty(regular) ? template.getRegular() : regular;
                xgets = UrlUtils.getFbUrl(html, videoFrom);
            } else {
                xgets = UrlUtils.getFbUrl(html, template.getRegular());
            }
            // With no listener the extracted result is dropped.
            if (listener != null) {
                listener.onComplete(xgets, template.getId(), html);
            }
        }
    }

    /**
     * Throws whatever the database queries or Pattern.compile throw, such as
     * PatternSyntaxException for a bad stored regex.
     */
    private void regulars(String html) throws Exception {
        // Without a regularUrl this behaves exactly like oldRegular.
        if (TextUtils.isEmpty(regularUrl)) {
            oldRegular(html);
        } else {
            AnalysisTemplatesEntityDao templatesEntityDao = GreenDaoManager.getInstance().getSession()
                    .getAnalysisTemplatesEntityDao();
            ConfigureAnalysisJudgeEntityDao configureAnalysisJudgeEntityDao = GreenDaoManager.getInstance().getSession()
                    .getConfigureAnalysisJudgeEntityDao();
            String urls = "";
            List<ConfigureAnalysisJudgeEntity> images = configureAnalysisJudgeEntityDao.queryBuilder()
                    .where(ConfigureAnalysisJudgeEntityDao.Properties.Url.eq(regularUrl))
                    .where(ConfigureAnalysisJudgeEntityDao.Properties.Type.eq(1))
                    .build().list();
            // Only the first type 1 judge row for regularUrl is used; its regex acts as a gate,
            // and the linked templates run only when it does not match the HTML.
            if (images != null && images.size() > 0) {
                ConfigureAnalysisJudgeEntity judgeEntity = images.get(0);
                String image_rules = judgeEntity.getRegular();
                Matcher matcher_image = Pattern.compile(image_rules).matcher(html);
                boolean isVideo = matcher_image.find();
                LogUtil.e("OverSeaLog_", "image url reg:" + image_rules + ", isVideo:" + isVideo);
                if (!isVideo) {
                    List<AnalysisTemplatesEntity> analysisTemplates = templatesEntityDao.queryBuilder()
                            .where(AnalysisTemplatesEntityDao.Properties.RegularId.eq(judgeEntity.getId()))
                            .build().list();
                    if (analysisTemplates != null && analysisTemplates.size() > 0) {
                        for (int i = 0; i < analysisTemplates.size(); i++) {
                            LogUtil.e("OverSeaLog_", "regulars image regular:" + analysisTemplates.get(i).getRegular());
                            // Each linked template regex is applied in turn, and every match is
                            // appended followed by the xget; separator.
                            matcher_image = Pattern.compile(analysisTemplates.get(i).getRegular()).matcher(html);
                            while (matcher_image.find()) {
                                urls += matcher_image.group() + "xget;";
                                LogUtil.e("OverSeaLog_", "regulars image url:" + matcher_image.group() + "xget;");
                            }
                        }
                    }
                }

            }
            // Type 2 rows are tried only when the type 1 pass collected nothing; here the linked
            // templates run only when the gate regex does match.
            if (TextUtils.isEmpty(urls)) {
                List<ConfigureAnalysisJudgeEntity> videos = configureAnalysisJudgeEntityDao.queryBuilder()
                        .where(ConfigureAnalysisJudgeEntityDao.Properties.Url.eq(regularUrl))
                        .where(ConfigureAnalysisJudgeEntityDao.Properties.Type.eq(2))
                        .build().list();
                if (videos != null && videos.size() > 0) {
                    ConfigureAnalysisJudgeEntity judgeEntity = videos.get(0);
                    String video_rules = judgeEntity.getRegular();
                    Matcher matcher_video = Pattern.compile(video_rules).matcher(html);
                    boolean isVideo = matcher_video.find();
                    LogUtil.e("OverSeaLog_", "video url reg:" + video_rules + ", isVideo:" + isVideo);
                    if (isVideo) {
                        List<AnalysisTemplatesEntity> analysisTemplates = templatesEntityDao.queryBuilder()
                                .where(AnalysisTemplatesEntityDao.Properties.RegularId.eq(judgeEntity.getId()))
                                .build().list();
                        if (analysisTemplates != null && analysisTemplates.size() > 0) {
                            for (int i = 0; i < analysisTemplates.size(); i++) {
                                LogUtil.e("OverSeaLog_", "regulars video regular:" + analysisTemplates.get(i).getRegular());
                                matcher_video = Pattern.compile(analysisTemplates.get(i).getRegular()).matcher(html);
                                while (matcher_video.find()) {
                                    urls += matcher_video.group() + "xget;";
                                    LogUtil.e("OverSeaLog_", "regulars video url:" + matcher_video.group() + "xget;");
                                }
                            }
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(urls) && urls.endsWith("xget;")) {
                LogUtil.d("OverSeaLog_", "regulars urls0:" + urls);
                // Strips the trailing separator: matches u1 and u2 give u1xget;u2xget;, which
                // becomes u1xget;u2.
                urls = urls.substring(0, urls.lastIndexOf("xget;"));
                LogUtil.d("OverSeaLog_", "regulars  urls:" + urls);
            }

            if (listener != null) {
                // An empty string is reported when no pattern matched.
                listener.onComplete(urls, template.getId(), html);
            }
        }
    }


    /**
     * Only logs the HTML it receives; no result is passed on.
     */
    @JavascriptInterface
    public void processHTML(String html) {
        LogPool.e("OverSeaLog_","processHTML: ===" + html);
    }
}
