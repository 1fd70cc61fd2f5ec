/*
 * Mutable wrapper around the list. setItemLists lets a list built in code be put in without
 * parsing, and the list is held by reference.
 */
package privavo.com.android.vidlike.entity.celltick;

import java.util.List;

/**
 * One page of the game list; also what PrefUtil caches for the game screen.
 */
public class CTGameList {

    private List<CTGameEntity> itemLists;

    public List<CTGameEntity> getItemLists() {
        return itemLists;
    }

    public void setItemLists(List<CTGameEntity> itemLists) {
        this.itemLists = itemLists;
    }
}
