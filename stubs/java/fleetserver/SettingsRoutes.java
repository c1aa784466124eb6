// Part of the stand-in for the fleet-tracking server (see FleetServer.java).
package fleetserver;

import org.json.JSONObject;

/** The languages that the app offers, and logout, which ends the request's token. */
class SettingsRoutes {
    static void register(final FleetServer server) {
        server.route("api/v1/langs", request -> server.data().getJSONArray("langs"));
        server.route("api/v1/auth/logout", request -> {
            server.endSession(request.token);
            return JSONObject.NULL;
        });
    }
}
