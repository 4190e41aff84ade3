/*
 * Weather request bean naming the place by three codes: country, province and city. All are plain
 * strings with no check here, so any code left unset stays null.
 */
package cn.com.broadlink.vt.blvtcontainer.http.service.data.platform;

public class GetWeatherParam {

    private String countrycode;
    private String provincecode;
    private String citycode;

    public String getCountrycode() {
        return countrycode;
    }

    public void setCountrycode(String countrycode) {
        this.countrycode = countrycode;
    }

    public String getProvincecode() {
        return provincecode;
    }

    public void setProvincecode(String provincecode) {
        this.provincecode = provincecode;
    }

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }
}
