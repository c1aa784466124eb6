// Part of the stand-in for the fleet-tracking server (see FleetServer.java).
package fleetserver;

import org.json.JSONArray;
import org.json.JSONObject;

/** Login and the lists that the app stores after it. */
class CoreRoutes {
    static void register(final FleetServer server) {
        server.route("api/v1/auth/login", request -> {
            JSONArray users = server.data().getJSONArray("users");
            for (int i = 0; i < users.length(); i++) {
                JSONObject user = users.getJSONObject(i);
                if (user.getString("username").equalsIgnoreCase(request.body.optString("username"))
                        && user.getString("password").equals(request.body.optString("password"))) {
                    JSONObject result = new JSONObject(user.toString());
                    result.remove("password");
                    if (!result.isNull("company")) {
                        JSONObject company = result.getJSONObject("company");
                        company.put("imageUrl", server.url(company.getString("imageUrl")));
                    }
                    result.put("authToken", server.newSession(user));
                    return result;
                }
            }
            throw new FleetServer.Failure(401, "Invalid username or password");
        });
        server.route("api/v1/site/list", request -> server.data().getJSONArray("sites"));
        server.route("api/v1/category/list", request -> server.data().getJSONArray("categories"));
        server.route("api/v1/geofence/list", request -> pick(server.data().getJSONArray("geofences"), "id", "name"));
        server.route("api/v1/vehicle/list", request -> pick(server.data().getJSONArray("vehicles"), "id", "plateNo", "siteId", "categoryId"));
        server.route("api/v1/driver/list", request -> pick(server.data().getJSONArray("drivers"), "id", "name"));
        server.route("api/v1/list-options", request -> {
            JSONArray options = server.data().getJSONObject("listOptions").optJSONArray(request.body.getString("type"));
            if (options == null) throw new FleetServer.Failure(400, "Unknown list type");
            return options;
        });
    }

    /** The items with only the named fields. */
    static JSONArray pick(JSONArray items, String... fields) throws Exception {
        JSONArray picked = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = new JSONObject();
            for (String field : fields) item.put(field, items.getJSONObject(i).get(field));
            picked.put(item);
        }
        return picked;
    }
}
