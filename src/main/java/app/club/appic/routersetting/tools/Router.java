/*
 * Holds one router's brand, model, default login name and default password as mutable strings.
 * RecyclingAdapter reads them to fill each row and matches the filter text against the brand and
 * the model.
 */
package app.club.appic.routersetting.tools;

public class Router {
    private String brand;
    private String model;
    private String default_userName;
    private String default_password;


    public Router(String brand, String model, String userName, String password) {
        this.brand = brand;
        this.model = model;
        this.default_userName = userName;
        this.default_password = password;
    }

    /**
     * Package-private, like the password getter, so only code in this package reads the defaults.
     */
    String getDefaultUserName() {
        return default_userName;
    }

    String getDefaultPassword() {
        return default_password;
    }

    public String getBrand() {
        return this.brand;
    }


    public void setBrand(String new_brand) {
        this.brand = new_brand;
    }

    public String getModel() {
        return this.model;
    }

    public void setModel(String new_model) {
        this.model = new_model;
    }

    public void setDefault_userName(String new_default_userName) {
        this.default_userName = new_default_userName;
    }

    public void setDefault_password(String new_default_password) {
        this.default_password = new_default_password;
    }

    /**
     * Uses only the brand: "Abc" gives "abcABC", and a null brand throws.
     */
    public String getCombinedString() {
        return this.getBrand().toLowerCase() + this.getBrand().toUpperCase();
    }


}
