/*
 * Weather reply that adds no field, so binding fills only the status.
 */
package cn.com.broadlink.vt.blvtcontainer.http.service.data.platform;

import cn.com.broadlink.vt.blvtcontainer.http.service.data.BaseResult;

public class GetWeatherResult extends BaseResult {
}
