/*
 * Loads pages of games from the service built in create, so create must run before any page is
 * requested. Each reply is unwrapped, the page is saved to the PrefUtil cache, and it is handed to
 * CTGameFragment on the main thread. index_current holds the last page number asked for:
 * getFirstPage resets it to 1, getNextPage raises it before asking, and the error handler can step
 * it back.
 */
package privavo.com.android.vidlike.fragment.celltick.game;

import privavo.com.android.vidlike.common.http.RetrofitUtils;
import privavo.com.android.vidlike.entity.celltick.CTGameList;
import privavo.com.android.vidlike.entity.celltick.CTGameResult;
import privavo.com.android.vidlike.fragment.celltick.base.CelltickLogic;
import privavo.com.android.vidlike.interfacer.CelltickInterface;
import privavo.com.android.vidlike.interfacer.IRequest;
import privavo.com.android.vidlike.utils.PrefUtil;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class CTGameLogic extends CelltickLogic<CTGameFragment> {

    private static final int START_INDEX = 1;
    private static final int PAGE_SIZE = 10;

    private CelltickInterface mService;
    private int index_current = START_INDEX;

    @Override
    public void create() {
        mService = RetrofitUtils.initRetrofit(IRequest.BASE_URL).create(CelltickInterface.class);
    }

    public void getGame(final int index, int pageSize){
        // The page number and page size are sent to the service as strings.
        mService.game(String.valueOf(index),String.valueOf(pageSize))
                .flatMap(new Function<CTGameResult, Flowable<CTGameList>>() {
                    @Override
                    public Flowable<CTGameList> apply(CTGameResult gameResult) throws Exception {
                        // A reply that is not OK becomes an error carrying the server's message,
                        // so it reaches the same error consumer as a network failure.
                        if(!gameResult.isOK()){
                            return Flowable.error(new RuntimeException(gameResult.getResultMsg()));
                        }else{
                            return  Flowable.just(gameResult.getResult());
                        }
                    }
                })
                .doOnNext(new Consumer<CTGameList>() {
                    @Override
                    public void accept(CTGameList gameList) throws Exception {
                        // Every successful page, later pages included, replaces the cached list
                        // that CTGameFragment shows at startup.
                        PrefUtil.setCacheFindGameList(gameList);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CTGameList>() {
                    @Override
                    public void accept(CTGameList gameList) throws Exception {
                        CTGameFragment fragment  = getView();
                        if (fragment != null) {
                            // The page is labelled with the index it was requested with, so
                            // overlapping requests keep their own index.
                            fragment.showContent(index,gameList);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed later page is requested again on the next load-more.
                        if (index > START_INDEX && index == index_current) {
                            index_current = index - 1;
                        }
                        CTGameFragment  fragment = getView();
                        if (fragment != null) {
                            fragment.showError(throwable);
                        }
                    }
                });
    }

    public void getFirstPage(){
        // Reset before the request so that the next getNextPage asks for page 2.
        index_current = START_INDEX;
        getGame(index_current,PAGE_SIZE);
    }

    public void getNextPage(){
        // Pre-increment stores the new page number before the request. The error handler can then
        // compare its own index with it.
        getGame(++index_current,PAGE_SIZE);
    }
}
