/*
 * Generic result wrapping a DataFilterQuery of T in its result field, alongside the BaseResult
 * fields.
 */
package cn.com.broadlink.vt.blvtcontainer.http.service.data.platform;

import cn.com.broadlink.vt.blvtcontainer.http.service.data.BaseResult;

public class ResultFilterQuery<T> extends BaseResult {

    private DataFilterQuery<T> result;

    public DataFilterQuery<T> getResult() {
        return result;
    }

    public void setResult(DataFilterQuery<T> result) {
        this.result = result;
    }
}
