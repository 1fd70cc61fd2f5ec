/*
 * View contract for MainHomePresenter; it adds nothing, so every method the presenter calls is
 * inherited from ViewTemplate.
 */
package privavo.com.android.vidlike.view.main;

import com.seldarel.commonlib.mvp.ViewTemplate;

public interface MainHomeView extends ViewTemplate {

}
