/*
 * Builds and holds one greenDAO data-access object for each of eleven entity types, all sharing
 * one Database handle. The constructor clones each per-DAO configuration from the given map and
 * gives the clone an identity scope of the requested type. It then wraps the clone in its DAO,
 * with this session as owner, and registers that DAO under its entity class so that
 * AbstractDaoSession's class-keyed methods can find it. Callers fetch a specific DAO through its
 * getter, and clear() empties every identity scope at once. Every DAO and config field is final
 * and set only in the constructor.
 */
package privavo.com.android.vidlike.greendao.gen;

import privavo.com.android.vidlike.greendao.bean.AnalysisTemplatesEntity;
import privavo.com.android.vidlike.greendao.bean.ConfigureAnalysisJudgeEntity;
import privavo.com.android.vidlike.greendao.bean.ConfigureFilePathManageEntity;
import privavo.com.android.vidlike.greendao.bean.ConfiguresEntity;
import privavo.com.android.vidlike.greendao.bean.FileDownloadData;
import privavo.com.android.vidlike.greendao.bean.GifImageInfoBean;
import privavo.com.android.vidlike.greendao.bean.HtmlErrorEntity;
import privavo.com.android.vidlike.greendao.bean.TemplateEntity;
import privavo.com.android.vidlike.greendao.bean.TemplateTempEntity;
import privavo.com.android.vidlike.greendao.bean.TemplateTempNewsEntity;
import privavo.com.android.vidlike.greendao.bean.UserEntity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-DAO configurations owned by this session. Each one is a clone of the map entry, so its
     * identity scope belongs to this session alone and clear() can reach it.
     */
    private final DaoConfig analysisTemplatesEntityDaoConfig;
    private final DaoConfig configureAnalysisJudgeEntityDaoConfig;
    private final DaoConfig configureFilePathManageEntityDaoConfig;
    private final DaoConfig configuresEntityDaoConfig;
    private final DaoConfig fileDownloadDataDaoConfig;
    private final DaoConfig gifImageInfoBeanDaoConfig;
    private final DaoConfig htmlErrorEntityDaoConfig;
    private final DaoConfig templateEntityDaoConfig;
    private final DaoConfig templateTempEntityDaoConfig;
    private final DaoConfig templateTempNewsEntityDaoConfig;
    private final DaoConfig userEntityDaoConfig;

    /**
     * One DAO per entity type, each built on the matching config above. The getters hand out these
     * same instances for the whole life of the session.
     */
    private final AnalysisTemplatesEntityDao analysisTemplatesEntityDao;
    private final ConfigureAnalysisJudgeEntityDao configureAnalysisJudgeEntityDao;
    private final ConfigureFilePathManageEntityDao configureFilePathManageEntityDao;
    private final ConfiguresEntityDao configuresEntityDao;
    private final FileDownloadDataDao fileDownloadDataDao;
    private final GifImageInfoBeanDao gifImageInfoBeanDao;
    private final HtmlErrorEntityDao htmlErrorEntityDao;
    private final TemplateEntityDao templateEntityDao;
    private final TemplateTempEntityDao templateTempEntityDao;
    private final TemplateTempNewsEntityDao templateTempNewsEntityDao;
    private final UserEntityDao userEntityDao;

    /**
     * The map must hold an entry for all eleven DAO classes. A missing key makes get() return
     * null, and the clone() that follows throws NullPointerException, so construction fails
     * outright. The type argument chooses how every identity scope caches entities, for example
     * None or Session.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig>
            daoConfigMap) {
        // Passes the shared Database to AbstractDaoSession, which uses it for session-level work
        // such as running transactions.
        super(db);

        // Cloning leaves the map's own config untouched. Another session built from the same map
        // therefore gets its own identity scope instead of sharing this one's cache.
        analysisTemplatesEntityDaoConfig = daoConfigMap.get(AnalysisTemplatesEntityDao.class)
                .clone();
        // initIdentityScope runs on the clone before the DAO is constructed, because the DAO takes
        // its scope from the config when it is built. The same clone-then-init pair repeats for
        // every entity below.
        analysisTemplatesEntityDaoConfig.initIdentityScope(type);

        configureAnalysisJudgeEntityDaoConfig = daoConfigMap.get(ConfigureAnalysisJudgeEntityDao
                .class).clone();
        configureAnalysisJudgeEntityDaoConfig.initIdentityScope(type);

        configureFilePathManageEntityDaoConfig = daoConfigMap.get
                (ConfigureFilePathManageEntityDao.class).clone();
        configureFilePathManageEntityDaoConfig.initIdentityScope(type);

        configuresEntityDaoConfig = daoConfigMap.get(ConfiguresEntityDao.class).clone();
        configuresEntityDaoConfig.initIdentityScope(type);

        fileDownloadDataDaoConfig = daoConfigMap.get(FileDownloadDataDao.class).clone();
        fileDownloadDataDaoConfig.initIdentityScope(type);

        gifImageInfoBeanDaoConfig = daoConfigMap.get(GifImageInfoBeanDao.class).clone();
        gifImageInfoBeanDaoConfig.initIdentityScope(type);

        htmlErrorEntityDaoConfig = daoConfigMap.get(HtmlErrorEntityDao.class).clone();
        htmlErrorEntityDaoConfig.initIdentityScope(type);

        templateEntityDaoConfig = daoConfigMap.get(TemplateEntityDao.class).clone();
        templateEntityDaoConfig.initIdentityScope(type);

        templateTempEntityDaoConfig = daoConfigMap.get(TemplateTempEntityDao.class).clone();
        templateTempEntityDaoConfig.initIdentityScope(type);

        templateTempNewsEntityDaoConfig = daoConfigMap.get(TemplateTempNewsEntityDao.class)
                .clone();
        templateTempNewsEntityDaoConfig.initIdentityScope(type);

        userEntityDaoConfig = daoConfigMap.get(UserEntityDao.class).clone();
        userEntityDaoConfig.initIdentityScope(type);

        // DAOs are created only after every config has its identity scope set, and each is given
        // this session as its owner.
        analysisTemplatesEntityDao = new AnalysisTemplatesEntityDao
                (analysisTemplatesEntityDaoConfig, this);
        configureAnalysisJudgeEntityDao = new ConfigureAnalysisJudgeEntityDao
                (configureAnalysisJudgeEntityDaoConfig, this);
        configureFilePathManageEntityDao = new ConfigureFilePathManageEntityDao
                (configureFilePathManageEntityDaoConfig, this);
        configuresEntityDao = new ConfiguresEntityDao(configuresEntityDaoConfig, this);
        fileDownloadDataDao = new FileDownloadDataDao(fileDownloadDataDaoConfig, this);
        gifImageInfoBeanDao = new GifImageInfoBeanDao(gifImageInfoBeanDaoConfig, this);
        htmlErrorEntityDao = new HtmlErrorEntityDao(htmlErrorEntityDaoConfig, this);
        templateEntityDao = new TemplateEntityDao(templateEntityDaoConfig, this);
        templateTempEntityDao = new TemplateTempEntityDao(templateTempEntityDaoConfig, this);
        templateTempNewsEntityDao = new TemplateTempNewsEntityDao(templateTempNewsEntityDaoConfig,
                this);
        userEntityDao = new UserEntityDao(userEntityDaoConfig, this);

        // Registering maps each entity class to its DAO. This lets AbstractDaoSession's
        // class-keyed methods, such as insert, load and delete, route an entity object to the
        // right DAO; a class that was never registered has no DAO to route to.
        registerDao(AnalysisTemplatesEntity.class, analysisTemplatesEntityDao);
        registerDao(ConfigureAnalysisJudgeEntity.class, configureAnalysisJudgeEntityDao);
        registerDao(ConfigureFilePathManageEntity.class, configureFilePathManageEntityDao);
        registerDao(ConfiguresEntity.class, configuresEntityDao);
        registerDao(FileDownloadData.class, fileDownloadDataDao);
        registerDao(GifImageInfoBean.class, gifImageInfoBeanDao);
        registerDao(HtmlErrorEntity.class, htmlErrorEntityDao);
        registerDao(TemplateEntity.class, templateEntityDao);
        registerDao(TemplateTempEntity.class, templateTempEntityDao);
        registerDao(TemplateTempNewsEntity.class, templateTempNewsEntityDao);
        registerDao(UserEntity.class, userEntityDao);
    }

    /**
     * Empties the identity scope of every config, so later loads read rows from the database
     * instead of returning cached entity objects. The DAOs themselves and the database are left as
     * they are.
     */
    public void clear() {
        analysisTemplatesEntityDaoConfig.clearIdentityScope();
        configureAnalysisJudgeEntityDaoConfig.clearIdentityScope();
        configureFilePathManageEntityDaoConfig.clearIdentityScope();
        configuresEntityDaoConfig.clearIdentityScope();
        fileDownloadDataDaoConfig.clearIdentityScope();
        gifImageInfoBeanDaoConfig.clearIdentityScope();
        htmlErrorEntityDaoConfig.clearIdentityScope();
        templateEntityDaoConfig.clearIdentityScope();
        templateTempEntityDaoConfig.clearIdentityScope();
        templateTempNewsEntityDaoConfig.clearIdentityScope();
        userEntityDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the single DAO built in the constructor and never a new one, so all
     * callers share that DAO's identity scope.
     */
    public AnalysisTemplatesEntityDao getAnalysisTemplatesEntityDao() {
        return analysisTemplatesEntityDao;
    }

    public ConfigureAnalysisJudgeEntityDao getConfigureAnalysisJudgeEntityDao() {
        return configureAnalysisJudgeEntityDao;
    }

    public ConfigureFilePathManageEntityDao getConfigureFilePathManageEntityDao() {
        return configureFilePathManageEntityDao;
    }

    public ConfiguresEntityDao getConfiguresEntityDao() {
        return configuresEntityDao;
    }

    public FileDownloadDataDao getFileDownloadDataDao() {
        return fileDownloadDataDao;
    }

    public GifImageInfoBeanDao getGifImageInfoBeanDao() {
        return gifImageInfoBeanDao;
    }

    public HtmlErrorEntityDao getHtmlErrorEntityDao() {
        return htmlErrorEntityDao;
    }

    public TemplateEntityDao getTemplateEntityDao() {
        return templateEntityDao;
    }

    public TemplateTempEntityDao getTemplateTempEntityDao() {
        return templateTempEntityDao;
    }

    public TemplateTempNewsEntityDao getTemplateTempNewsEntityDao() {
        return templateTempNewsEntityDao;
    }

    public UserEntityDao getUserEntityDao() {
        return userEntityDao;
    }

}
