/*
 * Holds an ads response: a numeric result code and message wrap a ResultBean, whose list of
 * AdssBean entries each describe one ad slot by page name and page type, key, value, type code and
 * type name, and a name. Data is reached one way, from getResult() to getAdss() to each entry.
 * None of the getters check anything, so a caller must handle a null result or a null list itself.
 */
package privavo.com.android.vidlike.entity.ads;

import java.util.List;

public class AdsResultBean {
    private int resultCode;
    private String resultMsg;
    private ResultBean result;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Wraps the ad list. getAdss returns the stored list reference itself, so changes made through
     * it also change this bean.
     */
    public static class ResultBean {
        private List<AdssBean> adss;

        public List<AdssBean> getAdss() {
            return adss;
        }

        public void setAdss(List<AdssBean> adss) {
            this.adss = adss;
        }

        /**
         * One ad entry. The int fields read 0 when never set and the String fields read null, and
         * no setter validates its input.
         */
        public static class AdssBean {
            private String ads_page_name;
            private int ads_page_type;
            private String ads_key;
            private int ads_value;
            private int ads_type_code;
            private String ads_type_name;
            private String name;

            public String getAds_page_name() {
                return ads_page_name;
            }

            public void setAds_page_name(String ads_page_name) {
                this.ads_page_name = ads_page_name;
            }

            public int getAds_page_type() {
                return ads_page_type;
            }

            public void setAds_page_type(int ads_page_type) {
                this.ads_page_type = ads_page_type;
            }

            public String getAds_key() {
                return ads_key;
            }

            public void setAds_key(String ads_key) {
                this.ads_key = ads_key;
            }

            public int getAds_value() {
                return ads_value;
            }

            public void setAds_value(int ads_value) {
                this.ads_value = ads_value;
            }

            public int getAds_type_code() {
                return ads_type_code;
            }

            public void setAds_type_code(int ads_type_code) {
                this.ads_type_code = ads_type_code;
            }

            public String getAds_type_name() {
                return ads_type_name;
            }

            public void setAds_type_name(String ads_type_name) {
                this.ads_type_name = ads_type_name;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
