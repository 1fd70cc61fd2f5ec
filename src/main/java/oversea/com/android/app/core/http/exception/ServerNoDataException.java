/*
 * Exception raised as an IOException when a response carries no usable data, optionally holding
 * the parsed HttpEntity whose description becomes the message.
 */
package oversea.com.android.app.core.http.exception;

import java.io.IOException;

import oversea.com.android.app.core.http.entry.HttpEntity;

/**
 * 自定义一个服务器无数据/数据不为0的异常
 */

public class ServerNoDataException extends IOException{
    private HttpEntity httpEntity;

    public ServerNoDataException(HttpEntity httpEntity) {
        this.httpEntity = httpEntity;
    }

    public ServerNoDataException() {

    }

    public HttpEntity getHttpEntity() {
        return httpEntity;
    }

    public void setHttpEntity(HttpEntity httpEntity) {
        this.httpEntity = httpEntity;
    }

    @Override
    public String getMessage() {
        if(httpEntity != null){
            // Appending "" turns a null description into the text "null" instead of returning
            // null.
            return httpEntity.getDesc() + "";
        }else{
            return "Response Data Null.";
        }

    }
}
