/*
 * Base fragment that owns one logic object and ties it to the view lifecycle: the logic is created
 * in onCreate, attached in onViewCreated and detached in onDestroyView. showContent keeps the last
 * data item.
 */
package privavo.com.android.vidlike.fragment.celltick.base;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class CelltickFragment<D, L extends CelltickLogic> extends Fragment {
    private L mLogic;
    private D mData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The logic is created at most once per fragment instance; attachLogic must not return
        // null, because create is called on the result straight away.
        if(mLogic == null) {
            mLogic = attachLogic();
            mLogic.create();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(mLogic != null) {
            mLogic.attachView(this);
        }
    }

    public abstract L attachLogic();
    public void dettachLogic() {
        if(mLogic != null) {
            mLogic.dettachView();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dettachLogic();
    }

    public void showContent(int index,D data) {
        mData = data;
    }

    public L getLogic() {
        return mLogic;
    }

}
