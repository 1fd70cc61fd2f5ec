/*
 * Typed server reply whose result is a UserEntity, the same type UserEntityDao stores.
 */
package privavo.com.android.vidlike.result;

import privavo.com.android.vidlike.greendao.bean.UserEntity;

public class ResultUserInfo extends ResultEntity {
    public UserEntity result;
}
