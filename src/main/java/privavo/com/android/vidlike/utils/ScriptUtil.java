package privavo.com.android.vidlike.utils;

/**
 * Scripts injected into pages of the browser (BrowserDownloadView, JavaScript bridge "browser").
 */
public class ScriptUtil {

    /**
     * Run on Facebook pages, once for every loaded resource, so it only hooks each video element
     * once (marked with an attribute). When a video plays, or already plays, its link is sent
     * URL-encoded to browser.getVideoData: the element's own http(s) source, else its source
     * child, else the "src" of the JSON in a data-store attribute of one of its parents.
     */
    public static final String FACEBOOK_SCRIPT = "javascript:(function(){"
            + "if(!window.browser){return;}"
            + "var send=function(u){if(u&&u.indexOf('http')==0){window.browser.getVideoData(encodeURIComponent(u));}};"
            + "var srcOf=function(v){"
            + "var u=v.currentSrc||v.src;"
            + "if(!u||u.indexOf('http')!=0){var s=v.querySelector('source');if(s&&s.src){u=s.src;}}"
            + "if(!u||u.indexOf('http')!=0){var p=v.parentNode;"
            + "while(p&&p.getAttribute){var d=p.getAttribute('data-store');"
            + "if(d){try{var o=JSON.parse(d);if(o&&o.src){u=o.src;break;}}catch(e){}}"
            + "p=p.parentNode;}}"
            + "return u;};"
            + "var vs=document.getElementsByTagName('video');"
            + "for(var i=0;i<vs.length;i++){var v=vs[i];"
            + "if(v.getAttribute('data-vl-hooked')){continue;}"
            + "v.setAttribute('data-vl-hooked','1');"
            + "v.addEventListener('play',function(){send(srcOf(this));});"
            + "if(!v.paused){send(srcOf(v));}}"
            + "})()";
}
