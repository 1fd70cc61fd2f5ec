/*
 * Holds the login reply. In ResultBean only userName and portrait have setters, so a held copy can
 * be changed in place, while mobilePhone stays as it was read.
 */
package privavo.com.android.vidlike.entity;

/**
 * Reply of the account login calls (user/login, user/thirdPartyLogin): resultCode 0 means success
 * and result holds the logged-in user. The whole reply is cached in prefs by PrefUtil.saveUserInfor.
 */
public class UserInfor {

    /**
     * Defaults to -1, so a reply without a code never equals the success value 0.
     */
    private int resultCode = -1;
    private String resultMsg;
    private ResultBean result;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public ResultBean getResult() {
        return result;
    }

    @Override
    public String toString() {
        // Prints result through ResultBean.toString, or prints null when there is no result.
        return "UserInfor{" +
                "resultCode=" + resultCode +
                ", resultMsg='" + resultMsg + '\'' +
                ", result=" + result +
                '}';
    }

    public static class ResultBean {
        private String userName;
        private String mobilePhone;
        private String portrait;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getMobilePhone() {
            return mobilePhone;
        }

        public String getPortrait() {
            return portrait;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        @Override
        public String toString() {
            // Leaves out mobilePhone, so the phone number never appears in this text or in logs
            // built from it.
            return "ResultBean{" +
                    "userName='" + userName + '\'' +
                    ", portrait='" + portrait + '\'' +
                    '}';
        }
    }
}
