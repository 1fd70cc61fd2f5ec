/*
 * Holds the signed-in user as a process-wide singleton. The user is read lazily as fastjson text
 * from the "user" SharedPreferences file and cached in memory. Each setter changes the cached User
 * and passes it to setUser. When setUser gets a different non-null object, it first fills that
 * object's blank fields from the current values. It then writes the whole object back with a
 * blocking commit. The Context is captured on the first getInstance call; without it, reads yield
 * null and saves do nothing. The login flag comes from SPUtil under its own key, not from the
 * stored User.
 */
package com.syvovan.commonmodel.manager.user

import android.content.Context
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.syvovan.commonmodel.model.User
import com.seldarel.commonlib.utils.sp.SPUtil

class UserManager {
    companion object {
        /**
         * Fallback returned by getToken when there is no stored user or its token is null;
         * resetTempToken clears it.
         */
        var tempToken=""
        fun resetTempToken(){
            tempToken=""
        }
        private val userManager: UserManager by lazy { UserManager() }

        /**
         * The first Context passed is kept for the singleton's lifetime; Contexts passed in later
         * calls are ignored.
         */
        fun getInstance(mContext: Context): UserManager {
            if (userManager.context == null) {
                userManager.context = mContext;

            }
            return userManager
        }
    }

    val user: User?
        get() {
            // Double-checked load: the disk read happens once while it yields a user, but if
            // findUser returns null, every later access tries the read again.
            if (cachedUser == null) {
                synchronized(UserManager::class.java) {
                    if (cachedUser == null) {
                        cachedUser = findUser();
                    };
                }
            }
            return cachedUser
        }

    private var context: Context? = null;
    private var cachedUser: User? = null;

    fun isLogin(): Boolean {
        return SPUtil.get<Boolean>(context, "fb_login_key", false);
    }

    fun getUserId(): String {
        val user = user
        var userid: String = ""
        if (user != null) {
            userid = user.userid ?: ""
        }
        return userid
    }

    fun getMobile(): String {
        var phone = ""

        val user = user
        if (user != null) {
            phone = user.uphone ?: ""
        }
        return phone
    }

    private fun setUser(userBean: User?) {
        var userBean = userBean
        // Backfill only runs when a new and a cached user both exist and differ. Each blank string
        // field, and a sex of 0, takes the value from the getters, which still read the old
        // cachedUser because it is replaced below.
        if (userBean != null && cachedUser != null && !userBean.equals(cachedUser)) {
            if (TextUtils.isEmpty(userBean.userid)) {
                userBean.userid = getUserId()
            }
            if (TextUtils.isEmpty(userBean.utoken)) {
                userBean.utoken = getToken()
            }
            if (TextUtils.isEmpty(userBean.faceurl)) {
                userBean.faceurl = getHeadPath()
            }
            if (TextUtils.isEmpty(userBean.nickname)) {
                userBean.nickname = getNickName()
            }
            if (userBean.sex == 0) {
                userBean.sex = getSex()
            }

        }

        // A null userBean clears the in-memory cache and is still passed to save.
        cachedUser = userBean

        save(userBean)

    }

    fun save(user: User?) {
        // Without a Context from getInstance, the write is skipped without any error.
        context ?: return
        val editor = context!!.getSharedPreferences("user", Context.MODE_PRIVATE).edit()
        editor.putString("user", JSON.toJSONString(user)).commit()
    }

    private fun findUser(): User? {
        context ?: return null
        var user: User? = null
        val str = context!!.getSharedPreferences("user", Context.MODE_PRIVATE)
            .getString("user", null)
        // Absent or empty stored text yields null, which the user getter does not cache.
        if (!TextUtils.isEmpty(str)) user = JSON.parseObject(str, User::class.java)
        return user
    }

    fun setMobile(mobile: String) {
        // When no user exists, setUser(null) still runs, so the cache is cleared and null is
        // saved.
        var user = user
        if (user != null) {
            user.uphone = mobile
        }
        setUser(user)

    }

    fun setHeadPath(headPath: String) {
        var user = user
        if (user != null) {
            user.faceurl = headPath
        }
        setUser(user)
    }

    fun setSex(sex: Int) {
        var user = user
        if (user != null) {
            user.sex = sex
        }
        setUser(user)
    }

    fun setNickName(nickname: String) {
        var user = user
        if (user != null) {
            user.nickname = nickname;
        }
        setUser(user)
    }

    fun getToken(): String{
        // A stored user with a null token falls back to tempToken; an empty stored token is
        // returned as it is.
        return  user?.utoken?:tempToken
    }

    fun getNickName(loginUser: User? = null): String {
        val user = loginUser ?: user
        var nickname: String? = ""
        if (user != null) {
            nickname = user.nickname
            if (nickname == null || nickname.isEmpty()) {
                nickname=""
            }
        }
        return if (nickname == null) "" else nickname
    }

    fun getHeadPath(loginUser: User? = null): String {
        val user = loginUser ?: user
        var headpath: String? = ""
        if (user != null) {
            headpath = user.faceurl
        }
        return if (headpath == null) "" else headpath
    }

    fun getSex(): Int{
        val user = user
        // The default of 1 applies only when there is no user; a stored sex of 0 is returned as 0.
        var sex = 1
        if (user != null) {
            sex = user.sex
        }
        return sex
    }

    /**
     * Maps 1 and 2 to their labels; any other value, such as the 0 set by exit, gets the third
     * label.
     */
    fun getSexText(): String{
        val sex = getSex()
        return when (sex) {
            1->"男";
            2->"女";
            else -> {
                return "保密"
            }
        }


    }

    //登录成功-更新用户信息
    fun loginSuccess(userBean: User?) {
        setUser(userBean)
    }

    fun updateUser(userBean: User?) {
        setUser(userBean)
    }

    fun exit() {
        // Logging out blanks the identity fields on the cached object itself and sets isdev to 1,
        // then saves it. Because that same object is passed, setUser skips the backfill.
        val user = user ?: return
        user.faceurl = ""
        user.sex = 0
        user.nickname = ""
        user.userid = ""
        user.utoken = ""
        user.isdev = 1
        setUser(cachedUser)
    }
}
