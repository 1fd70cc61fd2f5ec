/*
 * Holds one server field, read only through getDesc; nothing in the class sets it.
 */
package oversea.com.android.app.core.http.entry;

/**
 * Answer of the server; desc tells what went wrong when it carries no data.
 */
public class HttpEntity {

    private String desc;

    public String getDesc() {
        return desc;
    }
}
