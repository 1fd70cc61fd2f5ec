/*
 * Paging logic behind CTContentFragment: it keeps the current page index, asks the subclass for a
 * Flowable of one page and sends its item or error to the attached fragment. Only one request is
 * live at a time, because starting another request or detaching disposes the previous one.
 */
package privavo.com.android.vidlike.fragment.celltick.base;

import privavo.com.android.vidlike.common.http.RetrofitUtils;
import privavo.com.android.vidlike.interfacer.CelltickInterface;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public abstract class CTContentLogic<D, V extends CTContentFragment> extends CelltickLogic<V> {
    /**
     * The same page size is passed with every request.
     */
    private static final int PAGE_SIZE = 10;
    private Disposable mSubscribe;
    private CelltickInterface mService;


    private int index_current = 0;

    @Override
    public void create() {
        // CelltickFragment.onCreate calls this before any page is requested, so getDataFlowable
        // implementations can rely on getService.
        mService = RetrofitUtils.initRetrofit("https://contentapi.celltick.com/").create(CelltickInterface.class);
    }

    public CelltickInterface getService() {
        return mService;
    }

    /**
     * 获取第一页数据
     */
    public void getFirstPage() {
        index_current = 0;
        getData(index_current, PAGE_SIZE);
    }

    /**
     * 获取下一页数据
     */
    public void getNextPage() {
        // Raised before the request; the error handler in getData lowers it again.
        ++index_current;
        getData(index_current, PAGE_SIZE);
    }

    public int getIndexPage() {
        return index_current;
    }

    public void getData(int index, int pageSize) {
        // Disposing the previous subscription drops its result, so a late answer for an older page
        // cannot overwrite a newer one.
        if(mSubscribe != null) {
            mSubscribe.dispose();
        }
        // index is captured per call, so each callback reports the page that call asked for, not
        // the current index.
        mSubscribe = getDataFlowable(index, pageSize).subscribe(new Consumer<D>() {
            @Override
            public void accept(D data) throws Exception {
                // The view is null after detach; results that arrive then are dropped.
                if(getView() != null){
                    getView().showContent(index, data);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                if(getView() != null){
                    getView().showError(e);
                }
                // A failed later page is stepped back after showError, which reads the index, so
                // the next load-more asks for it again.
                if(index > 0 && index == index_current) {
                    index_current = index - 1;
                }
            }
        });
    }

    @Override
    public void dettachView() {
        // Stops the pending request before the view reference is cleared.
        if(mSubscribe != null) {
            mSubscribe.dispose();
        }
        super.dettachView();
    }

    /**
     * The Flowable is subscribed exactly as returned, with no scheduler added here, so each
     * implementation decides which thread runs the callbacks.
     */
    public abstract Flowable<D> getDataFlowable(int index, int pageSize);
}
