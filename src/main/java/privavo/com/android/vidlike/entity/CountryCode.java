/*
 * Plain data object filled from the country-code reply. It has no setters, so its values come only
 * from the reply it is read from.
 */
package privavo.com.android.vidlike.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the country-code list call: result.data holds one entry per country with its name and
 * dialling code (without "+"). An entry is passed back through an Intent as Serializable.
 */
public class CountryCode {

    /**
     * Starts at -1, so a reply that carries no code does not read as 0.
     */
    private int resultCode = -1;
    private String resultMsg;
    /**
     * Null until filled, since nothing here sets it; check it before calling getData.
     */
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

    public static class ResultBean {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /**
         * Serializable so an entry can be put into an Intent extra; both of its fields are
         * Strings, which are Serializable too.
         */
        public static class DataBean implements Serializable {
            private String name;
            private String code;

            public String getName() {
                return name;
            }

            public String getCode() {
                return code;
            }

            @Override
            public String toString() {
                // Used for logging. A field that was never filled prints as null inside the
                // quotes.
                return "DataBean{name='" + name + "', code='" + code + "'}";
            }
        }
    }
}
