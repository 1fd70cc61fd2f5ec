/*
 * Holds the music list reply as nested layers: the reply, then ResultBean, then a list of
 * ItemListsBean.
 */
package privavo.com.android.vidlike.entity;

import java.util.List;

/**
 * Reply of the music list call (downloader/music/*): resultCode 0 means success and
 * result.itemLists holds one page of background music.
 */
public class BGMBean {

    /**
     * Starts at -1 so that a reply without resultCode is not taken as success (0).
     */
    private int resultCode = -1;
    private String resultMsg;
    /**
     * Nothing here sets result, so it is null when the reply carries none, and itemLists inside it
     * can be null as well.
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
        private List<ItemListsBean> itemLists;

        public List<ItemListsBean> getItemLists() {
            return itemLists;
        }

        /**
         * One piece of music: url is the server file, thirdPartyUrl the source link (a local path
         * for music found on the device), playDuration its length in milliseconds.
         */
        public static class ItemListsBean {
            private String id;
            private String name;
            private String serialNumber;
            private String url;
            private String thirdPartyUrl;
            private long playDuration;

            /**
             * The setters are the only way to fill an item without parsing. url and serialNumber
             * have no setter, so items built this way keep them null.
             */
            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getSerialNumber() {
                return serialNumber;
            }

            public String getUrl() {
                return url;
            }

            public void setThirdPartyUrl(String thirdPartyUrl) {
                this.thirdPartyUrl = thirdPartyUrl;
            }

            public void setPlayDuration(long playDuration) {
                this.playDuration = playDuration;
            }
        }
    }
}
