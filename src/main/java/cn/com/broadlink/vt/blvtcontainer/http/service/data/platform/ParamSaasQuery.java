/*
 * Query bean holding a product id, the columns to return and filter clauses as fastjson objects.
 */
package cn.com.broadlink.vt.blvtcontainer.http.service.data.platform;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ParamSaasQuery {

    private String pid;
    /**
     * Both lists start empty rather than null, so callers can add to getColumns() and getFilter()
     * at once; a setter given null undoes that.
     */
    private List<String> columns = new ArrayList<>();
    private List<JSONObject> filter = new ArrayList<>();

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public List<String> getColumns() {
        return columns;
    }

    public void setColumns(List<String> columns) {
        this.columns = columns;
    }

    public List<JSONObject> getFilter() {
        return filter;
    }

    public void setFilter(List<JSONObject> filter) {
        this.filter = filter;
    }
}
