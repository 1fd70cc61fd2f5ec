/*
 * Holds a list of FileInfoEntity objects with a getter and setter. The infos field has
 * package-private access, so code in the same package can also reach it directly.
 */
package privavo.com.android.vidlike.event;

import privavo.com.android.vidlike.entity.FileInfoEntity;

import java.util.List;

public class WhatsAppEvent {
    List<FileInfoEntity> infos;

    public WhatsAppEvent(List<FileInfoEntity> infos) {
        this.infos = infos;
    }

    public List<FileInfoEntity> getInfos() {
        return infos;
    }

    public void setInfos(List<FileInfoEntity> infos) {
        this.infos = infos;
    }
}
