/*
 * Read-only mapping of the category reply: status, message and a nested list of id and name pairs.
 * There are no setters, so the values come only from parsing.
 */
package privavo.com.android.vidlike.entity;

import java.util.List;

/**
 * Reply of the music category call: resultCode 0 means success and result.types holds the
 * categories (cached as JSON by BGMLogic).
 */
public class TitleCategoryBean {

    /**
     * Defaults to -1, so a reply without a code is not mistaken for success.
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

    public static class ResultBean {
        private List<TypesBean> types;

        public List<TypesBean> getTypes() {
            return types;
        }

        /**
         * One music category.
         */
        public static class TypesBean {
            /**
             * Kept as a String, so the id is compared and passed on as text.
             */
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
