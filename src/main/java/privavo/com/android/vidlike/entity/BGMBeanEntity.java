/*
 * Wraps one BGMBean music item with an int play state for one list row; both fields are only
 * written here, through their setters.
 */
package privavo.com.android.vidlike.entity;

/**
 * A background music entry as listed on screen: the music and its play state (0 = not playing).
 */
public class BGMBeanEntity {

    private BGMBean.ResultBean.ItemListsBean bgmBean;
    private int playState;

    public void setBgmBean(BGMBean.ResultBean.ItemListsBean bgmBean) {
        this.bgmBean = bgmBean;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }
}
