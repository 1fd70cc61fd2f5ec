/*
 * Describes one storage volume by its path, whether it is removable and its state string.
 */
package privavo.com.android.vidlike.entity;

public class StorageInfo {
    public String path;
    public boolean isRemoveable;
    public String state;
    public StorageInfo(String path) {
        this.path = path;
    }
    public String getPath() {
        return path;
    }
    /**
     * True only when state equals "mounted", Android's mounted-volume value; a null state gives
     * false.
     */
    public boolean isMounted() {
        return "mounted".equals(state);
    }
    @Override
    public String toString() {
        return "StorageInfo{" +
                "path='" + path + '\'' +
                ", state='" + state + '\'' +
                ", isRemoveable=" + isRemoveable +
                '}';
    }
}
