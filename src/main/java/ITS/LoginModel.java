/*
 * Plain holder for what the login and change-password screens collect. Each field is public and
 * has a setter that only assigns it, with no checks or trimming, so any value not set stays null.
 */
package ITS;

/**
 * What the login and change-password screens hand to ITSClient.
 */
public class LoginModel {
    /**
     * The fields are public, so callers may read or write them directly as well as through the
     * setters.
     */
    public String IP, username, password, pin, dob, version, newPassword, newPin, oldPassword;

    public void setIP(String IP) {
        this.IP = IP;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setNewPin(String newPin) {
        this.newPin = newPin;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }
}
