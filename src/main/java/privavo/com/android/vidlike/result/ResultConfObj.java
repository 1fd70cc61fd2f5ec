/*
 * Plain public fields with no logic. A list missing from the reply stays null rather than empty,
 * so each one needs a null check before it is iterated. platformConfigures alone is declared as
 * ArrayList instead of List.
 */
package privavo.com.android.vidlike.result;

import privavo.com.android.vidlike.entity.browserDownload.SupportWeb;
import privavo.com.android.vidlike.greendao.bean.ConfigureFilePathManageEntity;
import privavo.com.android.vidlike.greendao.bean.ConfiguresEntity;
import privavo.com.android.vidlike.greendao.bean.TemplateTempNewsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Payload of downloader/configure/list: supported sites, their templates, the folders of other
 * apps and the popular sites shown by the browser.
 */
public class ResultConfObj {
    public List<ConfiguresEntity> configures;
    public List<TemplateTempNewsEntity> templateTempNews;
    public List<ConfigureFilePathManageEntity> configureFilePathManages;
    public ArrayList<SupportWeb> platformConfigures;
}
