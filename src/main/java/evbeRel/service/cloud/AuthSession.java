package evbeRel.service.cloud;

import evbeRel.model.Settings;

// Anmeldung am Server; das Token kommt aus der Einstellung token, die Anmeldung selbst fehlt hier
public final class AuthSession {

    private static final AuthSession INSTANCE = new AuthSession();

    public static AuthSession getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return Settings.getInstance().getString("token", "");
    }
}
