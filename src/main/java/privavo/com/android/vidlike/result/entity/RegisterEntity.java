/*
 * Public fields only. user is the same UserEntity type that UserEntityDao stores, and configures
 * stays null when the reply has no such list.
 */
package privavo.com.android.vidlike.result.entity;

import privavo.com.android.vidlike.greendao.bean.ConfiguresEntity;
import privavo.com.android.vidlike.greendao.bean.UserEntity;

import java.util.List;

/**
 * Reply of downloader/user/init: the registered user and the supported sites.
 */
public class RegisterEntity {
    public UserEntity user;
    public List<ConfiguresEntity> configures;
}
