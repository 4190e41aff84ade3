/*
 * Base of the server replies; subclasses such as ResultUploadFile add their payload next to this
 * shared status code.
 */
package cn.com.broadlink.vt.blvtcontainer.http.service.data;

/**
 * Common reply of the servers; a status of 0 is success.
 */
public class BaseResult {

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isSuccess() {
        return status == CommonErrorCode.SUCCESS;
    }
}
