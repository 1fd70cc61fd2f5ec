/*
 * Models a result payload with a numeric code, a message and a ResultBean that pairs a page count
 * with a list of ItemListsBean entries. Each entry describes one animated image through twelve
 * groups of fields, covering gif, mp4 and webm in tiny and full variants from third-party and own
 * sources. Each entry also carries counters, a creation time string, tags and a local download
 * flag. The classes only store values: every getter returns its field unchanged, and every setter
 * assigns it without checks. All three classes are Serializable, and the item class is also
 * Parcelable, so its Parcel constructor and writeToParcel must handle the same 85 fields in the
 * same order.
 */
package privavo.com.android.vidlike.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class GifImageBean implements Serializable {

    /**
     * Fixed stream identifier for Java serialization; changing it makes previously serialized
     * GifImageBean instances fail to read with InvalidClassException. The nested classes declare
     * none, so Java computes theirs from their structure, and adding or removing a member in them
     * has the same effect on stored data.
     */
    private static final long serialVersionUID = -601871926225523945L;

    /**
     * Stored as set; nothing in these classes compares it, checks it or derives resultMsg from it,
     * so any meaning of particular values lives with the callers that read it.
     */
    private int resultCode;
    private String resultMsg;
    /**
     * Null until setResult is called or a serialized form supplies it, so callers walking down to
     * getResult().getItemLists() must handle both this and the list itself being null.
     */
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

    /**
     * Keeps the given reference rather than a copy, so later changes made to that ResultBean
     * through any other reference are visible through this bean too.
     */
    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Pairs a page count with a list of items and does not check that the two agree; for example,
     * a totalPage of 3 with a null or empty itemLists is stored exactly as given.
     */
    public static class ResultBean implements Serializable {

        /**
         * Defaults to 0 when never set; no code here bounds it or relates it to the number of
         * entries in itemLists.
         */
        private int totalPage;
        private List<ItemListsBean> itemLists;

        public int getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        /**
         * Returns the stored list itself, not a copy, so adding or removing entries through the
         * returned list changes what this bean holds and what a later serialization writes.
         */
        public List<ItemListsBean> getItemLists() {
            return itemLists;
        }

        /**
         * Stores the caller's list by reference; a null argument is accepted and kept as null.
         */
        public void setItemLists(List<ItemListsBean> itemLists) {
            this.itemLists = itemLists;
        }

        /**
         * One media entry that supports two transports. Java serialization picks up every
         * non-transient field automatically, while a Parcel carries only what writeToParcel
         * writes. A field added to this class therefore needs a write in writeToParcel and a read
         * at the matching position in the Parcel constructor; otherwise it survives Serializable
         * but arrives as its default value after parcelling.
         */
        public static class ItemListsBean implements Parcelable, Serializable {

            /**
             * Identification fields, written and read first in the Parcel order; all four are
             * Strings, so an id that looks numeric stays in text form and compares as text.
             */
            private String id;
            private String serialNumber;
            private String imageTypeId;
            private String name;
            /**
             * Each third-party group has five fields in the order url, width, height, size,
             * preview; the tiny gif, mp4 and webm groups come first. Width, height and size are
             * plain ints whose units this code does not fix.
             */
            private String thirdPartyTinyGifUrl;
            private int thirdPartyTinyGifWidth;
            private int thirdPartyTinyGifHeight;
            private int thirdPartyTinyGifSize;
            private String thirdPartyTinyGifPreview;
            private String thirdPartyTinyMp4Url;
            private int thirdPartyTinyMp4Width;
            private int thirdPartyTinyMp4Height;
            private int thirdPartyTinyMp4Size;
            private String thirdPartyTinyMp4Preview;
            private String thirdPartyTinyWebmUrl;
            private int thirdPartyTinyWebmWidth;
            private int thirdPartyTinyWebmHeight;
            private int thirdPartyTinyWebmSize;
            private String thirdPartyTinyWebmPreview;
            /**
             * Each own-source group has seven fields in the order url, group name, URL file name,
             * width, height, size, preview, so it is two Strings longer than a third-party group;
             * the Parcel order follows this same layout field by field.
             */
            private String tinyGifUrl;
            private String tinyGifGroupName;
            private String tinyGifUrlFileName;
            private int tinyGifWidth;
            private int tinyGifHeight;
            private int tinyGifSize;
            private String tinyGifPreview;
            private String tinyMp4Url;
            private String tinyMp4GroupName;
            private String tinyMp4UrlFileName;
            private int tinyMp4Width;
            private int tinyMp4Height;
            private int tinyMp4Size;
            private String tinyMp4Preview;
            private String tinyWebmUrl;
            private String tinyWebmGroupName;
            private String tinyWebmUrlFileName;
            private int tinyWebmWidth;
            private int tinyWebmHeight;
            private int tinyWebmSize;
            private String tinyWebmPreview;
            /**
             * The full-size third-party groups repeat the five-field shape of the tiny third-party
             * groups, again in gif, mp4, webm order.
             */
            private String thirdPartyGifUrl;
            private int thirdPartyGifWidth;
            private int thirdPartyGifHeight;
            private int thirdPartyGifSize;
            private String thirdPartyGifPreview;
            private String thirdPartyMp4Url;
            private int thirdPartyMp4Width;
            private int thirdPartyMp4Height;
            private int thirdPartyMp4Size;
            private String thirdPartyMp4Preview;
            private String thirdPartyWebmUrl;
            private int thirdPartyWebmWidth;
            private int thirdPartyWebmHeight;
            private int thirdPartyWebmSize;
            private String thirdPartyWebmPreview;
            /**
             * The full-size own-source groups repeat the seven-field shape; the counters and
             * remaining fields follow them, in the same position in both Parcel methods.
             */
            private String gifUrl;
            private String gifGroupName;
            private String gifUrlFileName;
            private int gifWidth;
            private int gifHeight;
            private int gifSize;
            private String gifPreview;
            private String mp4Url;
            private String mp4GroupName;
            private String mp4UrlFileName;
            private int mp4Width;
            private int mp4Height;
            private int mp4Size;
            private String mp4Preview;
            private String webmUrl;
            private String webmGroupName;
            private String webmUrlFileName;
            private int webmWidth;
            private int webmHeight;
            private int webmSize;
            private String webmPreview;
            /**
             * Plain int carried through both transports; no code in this class reads or interprets
             * it beyond its getter.
             */
            private int suffix;
            /**
             * These counters default to 0 and are never incremented here; setDownload changes only
             * the flag and leaves downloadCount as it was.
             */
            private int downloadCount;
            private int likeCount;
            private int viewCount;
            private int shareCount;
            private int upperShelf;
            /**
             * Kept as the raw String it was set to; no date parsing or formatting happens in this
             * class.
             */
            private String createTime;
            /**
             * May be null. The Parcel path preserves null, and a non-null list comes back as a new
             * ArrayList whatever list type was originally stored.
             */
            private List<String> tags;
            private boolean isDownload;//标记是否被下载过

            /**
             * Rebuilds an item from a Parcel produced by writeToParcel. A Parcel stores values
             * without names, so this constructor must read the same 85 values with the same types
             * in the same order. For example, an extra readInt after id would make serialNumber
             * and every later field take data meant for a neighbour. It is protected, and CREATOR
             * in this class is the caller.
             */
            protected ItemListsBean(Parcel in) {
                id = in.readString();
                serialNumber = in.readString();
                imageTypeId = in.readString();
                name = in.readString();
                thirdPartyTinyGifUrl = in.readString();
                thirdPartyTinyGifWidth = in.readInt();
                thirdPartyTinyGifHeight = in.readInt();
                thirdPartyTinyGifSize = in.readInt();
                thirdPartyTinyGifPreview = in.readString();
                thirdPartyTinyMp4Url = in.readString();
                thirdPartyTinyMp4Width = in.readInt();
                thirdPartyTinyMp4Height = in.readInt();
                thirdPartyTinyMp4Size = in.readInt();
                thirdPartyTinyMp4Preview = in.readString();
                thirdPartyTinyWebmUrl = in.readString();
                thirdPartyTinyWebmWidth = in.readInt();
                thirdPartyTinyWebmHeight = in.readInt();
                thirdPartyTinyWebmSize = in.readInt();
                thirdPartyTinyWebmPreview = in.readString();
                // The first own-source group starts here; its three leading Strings must be read
                // before the three ints, matching writeToParcel exactly.
                tinyGifUrl = in.readString();
                tinyGifGroupName = in.readString();
                tinyGifUrlFileName = in.readString();
                tinyGifWidth = in.readInt();
                tinyGifHeight = in.readInt();
                tinyGifSize = in.readInt();
                tinyGifPreview = in.readString();
                tinyMp4Url = in.readString();
                tinyMp4GroupName = in.readString();
                tinyMp4UrlFileName = in.readString();
                tinyMp4Width = in.readInt();
                tinyMp4Height = in.readInt();
                tinyMp4Size = in.readInt();
                tinyMp4Preview = in.readString();
                tinyWebmUrl = in.readString();
                tinyWebmGroupName = in.readString();
                tinyWebmUrlFileName = in.readString();
                tinyWebmWidth = in.readInt();
                tinyWebmHeight = in.readInt();
                tinyWebmSize = in.readInt();
                tinyWebmPreview = in.readString();
                thirdPartyGifUrl = in.readString();
                thirdPartyGifWidth = in.readInt();
                thirdPartyGifHeight = in.readInt();
                thirdPartyGifSize = in.readInt();
                thirdPartyGifPreview = in.readString();
                thirdPartyMp4Url = in.readString();
                thirdPartyMp4Width = in.readInt();
                thirdPartyMp4Height = in.readInt();
                thirdPartyMp4Size = in.readInt();
                thirdPartyMp4Preview = in.readString();
                thirdPartyWebmUrl = in.readString();
                thirdPartyWebmWidth = in.readInt();
                thirdPartyWebmHeight = in.readInt();
                thirdPartyWebmSize = in.readInt();
                thirdPartyWebmPreview = in.readString();
                gifUrl = in.readString();
                gifGroupName = in.readString();
                gifUrlFileName = in.readString();
                gifWidth = in.readInt();
                gifHeight = in.readInt();
                gifSize = in.readInt();
                gifPreview = in.readString();
                mp4Url = in.readString();
                mp4GroupName = in.readString();
                mp4UrlFileName = in.readString();
                mp4Width = in.readInt();
                mp4Height = in.readInt();
                mp4Size = in.readInt();
                mp4Preview = in.readString();
                webmUrl = in.readString();
                webmGroupName = in.readString();
                webmUrlFileName = in.readString();
                webmWidth = in.readInt();
                webmHeight = in.readInt();
                webmSize = in.readInt();
                webmPreview = in.readString();
                // The six int counters come right after webmPreview; moving any of them shifts
                // createTime, tags and the flag that follow.
                suffix = in.readInt();
                downloadCount = in.readInt();
                likeCount = in.readInt();
                viewCount = in.readInt();
                shareCount = in.readInt();
                upperShelf = in.readInt();
                createTime = in.readString();
                // Returns null when writeStringList wrote a null list; otherwise returns a new
                // ArrayList holding the strings in their written order.
                tags = in.createStringArrayList();
                // Any non-zero byte reads as true; writeToParcel only ever writes 1 for true and 0
                // for false, so the round trip keeps the value.
                isDownload = in.readByte() != 0;
            }

            /**
             * Android looks up this field by the exact name CREATOR through reflection when
             * unparcelling, so it must stay public, static and keep that name, or reading an item
             * from a Parcel fails.
             */
            public static final Creator<ItemListsBean> CREATOR = new Creator<ItemListsBean>() {
                @Override
                public ItemListsBean createFromParcel(Parcel in) {
                    return new ItemListsBean(in);
                }

                @Override
                public ItemListsBean[] newArray(int size) {
                    return new ItemListsBean[size];
                }
            };

            /**
             * Reports only the local flag; it has no link to downloadCount, and setting one never
             * updates the other.
             */
            public boolean isDownload() {
                return isDownload;
            }

            /**
             * Assigns the flag alone; the new value travels with both Java serialization and the
             * Parcel byte written at the end of writeToParcel.
             */
            public void setDownload(boolean download) {
                this.isDownload = download;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getSerialNumber() {
                return serialNumber;
            }

            public void setSerialNumber(String serialNumber) {
                this.serialNumber = serialNumber;
            }

            public String getImageTypeId() {
                return imageTypeId;
            }

            public void setImageTypeId(String imageTypeId) {
                this.imageTypeId = imageTypeId;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getThirdPartyTinyGifUrl() {
                return thirdPartyTinyGifUrl;
            }

            public void setThirdPartyTinyGifUrl(String thirdPartyTinyGifUrl) {
                this.thirdPartyTinyGifUrl = thirdPartyTinyGifUrl;
            }

            /**
             * Returns 0 when no value was set through the setter or read from a Parcel; the same
             * holds for every int getter in this class.
             */
            public int getThirdPartyTinyGifWidth() {
                return thirdPartyTinyGifWidth;
            }

            public void setThirdPartyTinyGifWidth(int thirdPartyTinyGifWidth) {
                this.thirdPartyTinyGifWidth = thirdPartyTinyGifWidth;
            }

            public int getThirdPartyTinyGifHeight() {
                return thirdPartyTinyGifHeight;
            }

            public void setThirdPartyTinyGifHeight(int thirdPartyTinyGifHeight) {
                this.thirdPartyTinyGifHeight = thirdPartyTinyGifHeight;
            }

            public int getThirdPartyTinyGifSize() {
                return thirdPartyTinyGifSize;
            }

            public void setThirdPartyTinyGifSize(int thirdPartyTinyGifSize) {
                this.thirdPartyTinyGifSize = thirdPartyTinyGifSize;
            }

            /**
             * Returns the stored preview String, which may be null; nothing here checks that it is
             * a valid URL or relates it to the matching url field.
             */
            public String getThirdPartyTinyGifPreview() {
                return thirdPartyTinyGifPreview;
            }

            public void setThirdPartyTinyGifPreview(String thirdPartyTinyGifPreview) {
                this.thirdPartyTinyGifPreview = thirdPartyTinyGifPreview;
            }

            public String getThirdPartyTinyMp4Url() {
                return thirdPartyTinyMp4Url;
            }

            public void setThirdPartyTinyMp4Url(String thirdPartyTinyMp4Url) {
                this.thirdPartyTinyMp4Url = thirdPartyTinyMp4Url;
            }

            public int getThirdPartyTinyMp4Width() {
                return thirdPartyTinyMp4Width;
            }

            public void setThirdPartyTinyMp4Width(int thirdPartyTinyMp4Width) {
                this.thirdPartyTinyMp4Width = thirdPartyTinyMp4Width;
            }

            public int getThirdPartyTinyMp4Height() {
                return thirdPartyTinyMp4Height;
            }

            public void setThirdPartyTinyMp4Height(int thirdPartyTinyMp4Height) {
                this.thirdPartyTinyMp4Height = thirdPartyTinyMp4Height;
            }

            public int getThirdPartyTinyMp4Size() {
                return thirdPartyTinyMp4Size;
            }

            public void setThirdPartyTinyMp4Size(int thirdPartyTinyMp4Size) {
                this.thirdPartyTinyMp4Size = thirdPartyTinyMp4Size;
            }

            public String getThirdPartyTinyMp4Preview() {
                return thirdPartyTinyMp4Preview;
            }

            public void setThirdPartyTinyMp4Preview(String thirdPartyTinyMp4Preview) {
                this.thirdPartyTinyMp4Preview = thirdPartyTinyMp4Preview;
            }

            public String getThirdPartyTinyWebmUrl() {
                return thirdPartyTinyWebmUrl;
            }

            public void setThirdPartyTinyWebmUrl(String thirdPartyTinyWebmUrl) {
                this.thirdPartyTinyWebmUrl = thirdPartyTinyWebmUrl;
            }

            public int getThirdPartyTinyWebmWidth() {
                return thirdPartyTinyWebmWidth;
            }

            public void setThirdPartyTinyWebmWidth(int thirdPartyTinyWebmWidth) {
                this.thirdPartyTinyWebmWidth = thirdPartyTinyWebmWidth;
            }

            public int getThirdPartyTinyWebmHeight() {
                return thirdPartyTinyWebmHeight;
            }

            public void setThirdPartyTinyWebmHeight(int thirdPartyTinyWebmHeight) {
                this.thirdPartyTinyWebmHeight = thirdPartyTinyWebmHeight;
            }

            public int getThirdPartyTinyWebmSize() {
                return thirdPartyTinyWebmSize;
            }

            public void setThirdPartyTinyWebmSize(int thirdPartyTinyWebmSize) {
                this.thirdPartyTinyWebmSize = thirdPartyTinyWebmSize;
            }

            public String getThirdPartyTinyWebmPreview() {
                return thirdPartyTinyWebmPreview;
            }

            public void setThirdPartyTinyWebmPreview(String thirdPartyTinyWebmPreview) {
                this.thirdPartyTinyWebmPreview = thirdPartyTinyWebmPreview;
            }

            /**
             * Returns the URL exactly as stored, possibly null; this class neither validates its
             * format nor builds it from other fields.
             */
            public String getTinyGifUrl() {
                return tinyGifUrl;
            }

            public void setTinyGifUrl(String tinyGifUrl) {
                this.tinyGifUrl = tinyGifUrl;
            }

            public String getTinyGifGroupName() {
                return tinyGifGroupName;
            }

            public void setTinyGifGroupName(String tinyGifGroupName) {
                this.tinyGifGroupName = tinyGifGroupName;
            }

            /**
             * Held separately from tinyGifUrl; no code here derives either value from the other,
             * so keeping them consistent is the caller's job.
             */
            public String getTinyGifUrlFileName() {
                return tinyGifUrlFileName;
            }

            public void setTinyGifUrlFileName(String tinyGifUrlFileName) {
                this.tinyGifUrlFileName = tinyGifUrlFileName;
            }

            public int getTinyGifWidth() {
                return tinyGifWidth;
            }

            public void setTinyGifWidth(int tinyGifWidth) {
                this.tinyGifWidth = tinyGifWidth;
            }

            public int getTinyGifHeight() {
                return tinyGifHeight;
            }

            public void setTinyGifHeight(int tinyGifHeight) {
                this.tinyGifHeight = tinyGifHeight;
            }

            public int getTinyGifSize() {
                return tinyGifSize;
            }

            public void setTinyGifSize(int tinyGifSize) {
                this.tinyGifSize = tinyGifSize;
            }

            public String getTinyGifPreview() {
                return tinyGifPreview;
            }

            public void setTinyGifPreview(String tinyGifPreview) {
                this.tinyGifPreview = tinyGifPreview;
            }

            public String getTinyMp4Url() {
                return tinyMp4Url;
            }

            public void setTinyMp4Url(String tinyMp4Url) {
                this.tinyMp4Url = tinyMp4Url;
            }

            public String getTinyMp4GroupName() {
                return tinyMp4GroupName;
            }

            public void setTinyMp4GroupName(String tinyMp4GroupName) {
                this.tinyMp4GroupName = tinyMp4GroupName;
            }

            public String getTinyMp4UrlFileName() {
                return tinyMp4UrlFileName;
            }

            public void setTinyMp4UrlFileName(String tinyMp4UrlFileName) {
                this.tinyMp4UrlFileName = tinyMp4UrlFileName;
            }

            public int getTinyMp4Width() {
                return tinyMp4Width;
            }

            public void setTinyMp4Width(int tinyMp4Width) {
                this.tinyMp4Width = tinyMp4Width;
            }

            public int getTinyMp4Height() {
                return tinyMp4Height;
            }

            public void setTinyMp4Height(int tinyMp4Height) {
                this.tinyMp4Height = tinyMp4Height;
            }

            public int getTinyMp4Size() {
                return tinyMp4Size;
            }

            public void setTinyMp4Size(int tinyMp4Size) {
                this.tinyMp4Size = tinyMp4Size;
            }

            public String getTinyMp4Preview() {
                return tinyMp4Preview;
            }

            public void setTinyMp4Preview(String tinyMp4Preview) {
                this.tinyMp4Preview = tinyMp4Preview;
            }

            public String getTinyWebmUrl() {
                return tinyWebmUrl;
            }

            public void setTinyWebmUrl(String tinyWebmUrl) {
                this.tinyWebmUrl = tinyWebmUrl;
            }

            public String getTinyWebmGroupName() {
                return tinyWebmGroupName;
            }

            public void setTinyWebmGroupName(String tinyWebmGroupName) {
                this.tinyWebmGroupName = tinyWebmGroupName;
            }

            public String getTinyWebmUrlFileName() {
                return tinyWebmUrlFileName;
            }

            public void setTinyWebmUrlFileName(String tinyWebmUrlFileName) {
                this.tinyWebmUrlFileName = tinyWebmUrlFileName;
            }

            public int getTinyWebmWidth() {
                return tinyWebmWidth;
            }

            public void setTinyWebmWidth(int tinyWebmWidth) {
                this.tinyWebmWidth = tinyWebmWidth;
            }

            public int getTinyWebmHeight() {
                return tinyWebmHeight;
            }

            public void setTinyWebmHeight(int tinyWebmHeight) {
                this.tinyWebmHeight = tinyWebmHeight;
            }

            public int getTinyWebmSize() {
                return tinyWebmSize;
            }

            public void setTinyWebmSize(int tinyWebmSize) {
                this.tinyWebmSize = tinyWebmSize;
            }

            public String getTinyWebmPreview() {
                return tinyWebmPreview;
            }

            public void setTinyWebmPreview(String tinyWebmPreview) {
                this.tinyWebmPreview = tinyWebmPreview;
            }

            /**
             * Full-size third-party gif URL, stored and returned unchanged; it is independent of
             * the tiny third-party gif URL above.
             */
            public String getThirdPartyGifUrl() {
                return thirdPartyGifUrl;
            }

            public void setThirdPartyGifUrl(String thirdPartyGifUrl) {
                this.thirdPartyGifUrl = thirdPartyGifUrl;
            }

            public int getThirdPartyGifWidth() {
                return thirdPartyGifWidth;
            }

            public void setThirdPartyGifWidth(int thirdPartyGifWidth) {
                this.thirdPartyGifWidth = thirdPartyGifWidth;
            }

            public int getThirdPartyGifHeight() {
                return thirdPartyGifHeight;
            }

            public void setThirdPartyGifHeight(int thirdPartyGifHeight) {
                this.thirdPartyGifHeight = thirdPartyGifHeight;
            }

            public int getThirdPartyGifSize() {
                return thirdPartyGifSize;
            }

            public void setThirdPartyGifSize(int thirdPartyGifSize) {
                this.thirdPartyGifSize = thirdPartyGifSize;
            }

            public String getThirdPartyGifPreview() {
                return thirdPartyGifPreview;
            }

            public void setThirdPartyGifPreview(String thirdPartyGifPreview) {
                this.thirdPartyGifPreview = thirdPartyGifPreview;
            }

            public String getThirdPartyMp4Url() {
                return thirdPartyMp4Url;
            }

            public void setThirdPartyMp4Url(String thirdPartyMp4Url) {
                this.thirdPartyMp4Url = thirdPartyMp4Url;
            }

            public int getThirdPartyMp4Width() {
                return thirdPartyMp4Width;
            }

            public void setThirdPartyMp4Width(int thirdPartyMp4Width) {
                this.thirdPartyMp4Width = thirdPartyMp4Width;
            }

            public int getThirdPartyMp4Height() {
                return thirdPartyMp4Height;
            }

            public void setThirdPartyMp4Height(int thirdPartyMp4Height) {
                this.thirdPartyMp4Height = thirdPartyMp4Height;
            }

            public int getThirdPartyMp4Size() {
                return thirdPartyMp4Size;
            }

            public void setThirdPartyMp4Size(int thirdPartyMp4Size) {
                this.thirdPartyMp4Size = thirdPartyMp4Size;
            }

            public String getThirdPartyMp4Preview() {
                return thirdPartyMp4Preview;
            }

            public void setThirdPartyMp4Preview(String thirdPartyMp4Preview) {
                this.thirdPartyMp4Preview = thirdPartyMp4Preview;
            }

            public String getThirdPartyWebmUrl() {
                return thirdPartyWebmUrl;
            }

            public void setThirdPartyWebmUrl(String thirdPartyWebmUrl) {
                this.thirdPartyWebmUrl = thirdPartyWebmUrl;
            }

            public int getThirdPartyWebmWidth() {
                return thirdPartyWebmWidth;
            }

            public void setThirdPartyWebmWidth(int thirdPartyWebmWidth) {
                this.thirdPartyWebmWidth = thirdPartyWebmWidth;
            }

            public int getThirdPartyWebmHeight() {
                return thirdPartyWebmHeight;
            }

            public void setThirdPartyWebmHeight(int thirdPartyWebmHeight) {
                this.thirdPartyWebmHeight = thirdPartyWebmHeight;
            }

            public int getThirdPartyWebmSize() {
                return thirdPartyWebmSize;
            }

            public void setThirdPartyWebmSize(int thirdPartyWebmSize) {
                this.thirdPartyWebmSize = thirdPartyWebmSize;
            }

            public String getThirdPartyWebmPreview() {
                return thirdPartyWebmPreview;
            }

            public void setThirdPartyWebmPreview(String thirdPartyWebmPreview) {
                this.thirdPartyWebmPreview = thirdPartyWebmPreview;
            }

            /**
             * Own-source full-size gif URL; like every String field here, null is kept as null and
             * carried as null through a Parcel.
             */
            public String getGifUrl() {
                return gifUrl;
            }

            public void setGifUrl(String gifUrl) {
                this.gifUrl = gifUrl;
            }

            public String getGifGroupName() {
                return gifGroupName;
            }

            public void setGifGroupName(String gifGroupName) {
                this.gifGroupName = gifGroupName;
            }

            public String getGifUrlFileName() {
                return gifUrlFileName;
            }

            /**
             * Assigns the file name without checking it against gifUrl; a mismatch is stored and
             * transported as is.
             */
            public void setGifUrlFileName(String gifUrlFileName) {
                this.gifUrlFileName = gifUrlFileName;
            }

            public int getGifWidth() {
                return gifWidth;
            }

            public void setGifWidth(int gifWidth) {
                this.gifWidth = gifWidth;
            }

            public int getGifHeight() {
                return gifHeight;
            }

            public void setGifHeight(int gifHeight) {
                this.gifHeight = gifHeight;
            }

            public int getGifSize() {
                return gifSize;
            }

            public void setGifSize(int gifSize) {
                this.gifSize = gifSize;
            }

            public String getGifPreview() {
                return gifPreview;
            }

            public void setGifPreview(String gifPreview) {
                this.gifPreview = gifPreview;
            }

            public String getMp4Url() {
                return mp4Url;
            }

            public void setMp4Url(String mp4Url) {
                this.mp4Url = mp4Url;
            }

            public String getMp4GroupName() {
                return mp4GroupName;
            }

            public void setMp4GroupName(String mp4GroupName) {
                this.mp4GroupName = mp4GroupName;
            }

            public String getMp4UrlFileName() {
                return mp4UrlFileName;
            }

            public void setMp4UrlFileName(String mp4UrlFileName) {
                this.mp4UrlFileName = mp4UrlFileName;
            }

            public int getMp4Width() {
                return mp4Width;
            }

            public void setMp4Width(int mp4Width) {
                this.mp4Width = mp4Width;
            }

            public int getMp4Height() {
                return mp4Height;
            }

            public void setMp4Height(int mp4Height) {
                this.mp4Height = mp4Height;
            }

            public int getMp4Size() {
                return mp4Size;
            }

            public void setMp4Size(int mp4Size) {
                this.mp4Size = mp4Size;
            }

            public String getMp4Preview() {
                return mp4Preview;
            }

            public void setMp4Preview(String mp4Preview) {
                this.mp4Preview = mp4Preview;
            }

            public String getWebmUrl() {
                return webmUrl;
            }

            public void setWebmUrl(String webmUrl) {
                this.webmUrl = webmUrl;
            }

            public String getWebmGroupName() {
                return webmGroupName;
            }

            public void setWebmGroupName(String webmGroupName) {
                this.webmGroupName = webmGroupName;
            }

            public String getWebmUrlFileName() {
                return webmUrlFileName;
            }

            public void setWebmUrlFileName(String webmUrlFileName) {
                this.webmUrlFileName = webmUrlFileName;
            }

            public int getWebmWidth() {
                return webmWidth;
            }

            public void setWebmWidth(int webmWidth) {
                this.webmWidth = webmWidth;
            }

            public int getWebmHeight() {
                return webmHeight;
            }

            public void setWebmHeight(int webmHeight) {
                this.webmHeight = webmHeight;
            }

            public int getWebmSize() {
                return webmSize;
            }

            public void setWebmSize(int webmSize) {
                this.webmSize = webmSize;
            }

            public String getWebmPreview() {
                return webmPreview;
            }

            public void setWebmPreview(String webmPreview) {
                this.webmPreview = webmPreview;
            }

            /**
             * Returns the stored int with no interpretation here; it is written to the Parcel
             * right after webmPreview.
             */
            public int getSuffix() {
                return suffix;
            }

            public void setSuffix(int suffix) {
                this.suffix = suffix;
            }

            public int getDownloadCount() {
                return downloadCount;
            }

            public void setDownloadCount(int downloadCount) {
                this.downloadCount = downloadCount;
            }

            public int getLikeCount() {
                return likeCount;
            }

            public void setLikeCount(int likeCount) {
                this.likeCount = likeCount;
            }

            public int getViewCount() {
                return viewCount;
            }

            public void setViewCount(int viewCount) {
                this.viewCount = viewCount;
            }

            public int getShareCount() {
                return shareCount;
            }

            public void setShareCount(int shareCount) {
                this.shareCount = shareCount;
            }

            public int getUpperShelf() {
                return upperShelf;
            }

            public void setUpperShelf(int upperShelf) {
                this.upperShelf = upperShelf;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            /**
             * Returns the stored list itself, so edits made through it change this item and
             * whatever a later writeToParcel or serialization emits.
             */
            public List<String> getTags() {
                return tags;
            }

            /**
             * Keeps the caller's list by reference, so later changes the caller makes to that list
             * also appear in this item.
             */
            public void setTags(List<String> tags) {
                this.tags = tags;
            }

            /**
             * Leaves every String and the tags list null, every int 0 and isDownload false; each
             * setter is then the only way to give a field a value.
             */
            public ItemListsBean() {
            }

            /**
             * Returns 0 because nothing written in writeToParcel is a file descriptor, the case
             * this value would otherwise have to report.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes the 85 fields in the fixed order that the Parcel constructor reads them back
             * in. The flags argument is ignored, so every call writes the same layout whatever the
             * context.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The four identification Strings go first, followed by the twelve media groups in
                // the same order as the field declarations.
                dest.writeString(this.id);
                dest.writeString(this.serialNumber);
                dest.writeString(this.imageTypeId);
                dest.writeString(this.name);
                dest.writeString(this.thirdPartyTinyGifUrl);
                dest.writeInt(this.thirdPartyTinyGifWidth);
                dest.writeInt(this.thirdPartyTinyGifHeight);
                dest.writeInt(this.thirdPartyTinyGifSize);
                dest.writeString(this.thirdPartyTinyGifPreview);
                dest.writeString(this.thirdPartyTinyMp4Url);
                dest.writeInt(this.thirdPartyTinyMp4Width);
                dest.writeInt(this.thirdPartyTinyMp4Height);
                dest.writeInt(this.thirdPartyTinyMp4Size);
                dest.writeString(this.thirdPartyTinyMp4Preview);
                dest.writeString(this.thirdPartyTinyWebmUrl);
                dest.writeInt(this.thirdPartyTinyWebmWidth);
                dest.writeInt(this.thirdPartyTinyWebmHeight);
                dest.writeInt(this.thirdPartyTinyWebmSize);
                dest.writeString(this.thirdPartyTinyWebmPreview);
                dest.writeString(this.tinyGifUrl);
                dest.writeString(this.tinyGifGroupName);
                dest.writeString(this.tinyGifUrlFileName);
                dest.writeInt(this.tinyGifWidth);
                dest.writeInt(this.tinyGifHeight);
                dest.writeInt(this.tinyGifSize);
                dest.writeString(this.tinyGifPreview);
                dest.writeString(this.tinyMp4Url);
                dest.writeString(this.tinyMp4GroupName);
                dest.writeString(this.tinyMp4UrlFileName);
                dest.writeInt(this.tinyMp4Width);
                dest.writeInt(this.tinyMp4Height);
                dest.writeInt(this.tinyMp4Size);
                dest.writeString(this.tinyMp4Preview);
                dest.writeString(this.tinyWebmUrl);
                dest.writeString(this.tinyWebmGroupName);
                dest.writeString(this.tinyWebmUrlFileName);
                dest.writeInt(this.tinyWebmWidth);
                dest.writeInt(this.tinyWebmHeight);
                dest.writeInt(this.tinyWebmSize);
                dest.writeString(this.tinyWebmPreview);
                dest.writeString(this.thirdPartyGifUrl);
                dest.writeInt(this.thirdPartyGifWidth);
                dest.writeInt(this.thirdPartyGifHeight);
                dest.writeInt(this.thirdPartyGifSize);
                dest.writeString(this.thirdPartyGifPreview);
                dest.writeString(this.thirdPartyMp4Url);
                dest.writeInt(this.thirdPartyMp4Width);
                dest.writeInt(this.thirdPartyMp4Height);
                dest.writeInt(this.thirdPartyMp4Size);
                dest.writeString(this.thirdPartyMp4Preview);
                dest.writeString(this.thirdPartyWebmUrl);
                dest.writeInt(this.thirdPartyWebmWidth);
                dest.writeInt(this.thirdPartyWebmHeight);
                dest.writeInt(this.thirdPartyWebmSize);
                dest.writeString(this.thirdPartyWebmPreview);
                dest.writeString(this.gifUrl);
                dest.writeString(this.gifGroupName);
                dest.writeString(this.gifUrlFileName);
                dest.writeInt(this.gifWidth);
                dest.writeInt(this.gifHeight);
                dest.writeInt(this.gifSize);
                dest.writeString(this.gifPreview);
                dest.writeString(this.mp4Url);
                dest.writeString(this.mp4GroupName);
                dest.writeString(this.mp4UrlFileName);
                dest.writeInt(this.mp4Width);
                dest.writeInt(this.mp4Height);
                dest.writeInt(this.mp4Size);
                dest.writeString(this.mp4Preview);
                dest.writeString(this.webmUrl);
                dest.writeString(this.webmGroupName);
                dest.writeString(this.webmUrlFileName);
                dest.writeInt(this.webmWidth);
                dest.writeInt(this.webmHeight);
                dest.writeInt(this.webmSize);
                dest.writeString(this.webmPreview);
                // The six counters follow the last media group; this order must match the six
                // readInt calls in the constructor.
                dest.writeInt(this.suffix);
                dest.writeInt(this.downloadCount);
                dest.writeInt(this.likeCount);
                dest.writeInt(this.viewCount);
                dest.writeInt(this.shareCount);
                dest.writeInt(this.upperShelf);
                dest.writeString(this.createTime);
                // Accepts a null list and encodes it so that createStringArrayList later returns
                // null rather than an empty list.
                dest.writeStringList(this.tags);
                // Booleans travel as a single byte, 1 or 0, read back by the constructor's
                // comparison with 0.
                dest.writeByte(this.isDownload ? (byte) 1 : (byte) 0);
            }

        }
    }
}
