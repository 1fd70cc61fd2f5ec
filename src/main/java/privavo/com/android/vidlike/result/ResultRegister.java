/*
 * Typed server reply whose result is the RegisterEntity from user init.
 */
package privavo.com.android.vidlike.result;

import privavo.com.android.vidlike.result.entity.RegisterEntity;

public class ResultRegister extends ResultEntity {
    public RegisterEntity result;
}
