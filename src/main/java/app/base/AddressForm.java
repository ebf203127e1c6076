/*
 * Mutable holder for one address and its contact details (street, city, state, zip code, country,
 * phone, email, website) plus a preferred language, where each getter returns whatever its setter
 * last stored, without validation.
 */
package app.base;

/**
 * Datos de una dirección.
 */
public class AddressForm {
    /**
     * These eight fields start as null and stay null until their setter runs, so callers must
     * handle null from any of these getters.
     */
    private String street, city, state, zipCode, country, phone, email, website;
    /**
     * Cadena con el idioma de preferencia.
     */
    private String language = "es";

    public String getCity() {
        return city;
    }

    public String getStreet() {
        return street;
    }

    public String getWebsite() {
        return website;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Returns "es" until setLanguage is called, and returns null if null was passed to it.
     */
    public String getLanguage() {
        return language;
    }

    public String getPhone() {
        return phone;
    }

    public String getCountry() {
        return country;
    }

    public String getState() {
        return state;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }
}
