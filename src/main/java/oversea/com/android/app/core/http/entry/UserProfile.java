/*
 * An immutable value of three strings, fixed in the constructor and read back through getters.
 * Nothing checks them, so null or empty values pass through exactly as given.
 */
package oversea.com.android.app.core.http.entry;

/**
 * What the app tells the server about the user's device in each request's headers.
 */
public class UserProfile {

    private final String countryCode;
    private final String language;
    private final String version;

    public UserProfile(String countryCode, String language, String version) {
        this.countryCode = countryCode;
        this.language = language;
        this.version = version;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getLanguage() {
        return language;
    }

    public String getVersion() {
        return version;
    }
}
