/*
 * Holds one selectable language: its display name, a key value and whether it is checked.
 */
package privavo.com.android.vidlike.entity;

public class LanguageInfo {
    public String disName;
    public String keyValue;
    public boolean isCheck;

    public LanguageInfo(){

    }

    public LanguageInfo(String disName,String keyValue){
        this.disName = disName;
        this.keyValue = keyValue;
    }
}
