/*
 * Generic wrapper of a query reply: the rows, typed T, under data, which stays null until set.
 */
package cn.com.broadlink.vt.blvtcontainer.http.service.data.platform;

import java.util.List;

public class DataFilterQuery<T> {

    private List<T> data;

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
