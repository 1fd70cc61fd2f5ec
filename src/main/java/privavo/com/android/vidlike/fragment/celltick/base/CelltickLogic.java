/*
 * Holds a reference to its fragment only between attachView and dettachView, so callbacks must
 * check getView for null. It also reads the language and country of the app's current locale.
 */
package privavo.com.android.vidlike.fragment.celltick.base;

import privavo.com.android.vidlike.MyApp;

public abstract  class CelltickLogic<V extends CelltickFragment> {

    private V view;

    public void attachView(V view){
        this.view = view;
    }

    public void dettachView(){
        this.view = null;
    }

    public V getView() {
        return view;
    }


    public abstract void create();

    public String getLanguage() {
        return MyApp.getInstance().getResources().getConfiguration().locale.getLanguage();
    }

    public String getCountryCode() {
        return MyApp.getInstance().getResources().getConfiguration().locale.getCountry();
    }
}
