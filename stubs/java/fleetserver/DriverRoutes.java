// Part of the stand-in for the fleet-tracking server (see FleetServer.java).
package fleetserver;

import org.json.JSONArray;
import org.json.JSONObject;

/** The driver endpoints: the filter, one driver's profile and one driver's events. */
class DriverRoutes {
    static void register(final FleetServer server) {
        server.route("api/v1/driver/filter", request -> {
            JSONObject filter = request.body.optJSONObject("filter");
            if (filter == null) filter = new JSONObject();
            JSONArray drivers = server.data().getJSONArray("drivers");
            JSONArray result = new JSONArray();
            for (int i = 0; i < drivers.length(); i++) {
                JSONObject driver = drivers.getJSONObject(i);
                boolean match = true;
                for (String field : new String[]{"siteId", "categoryId", "status", "residencyStatus", "licenseStatus"})
                    match &= VehicleRoutes.same(filter, field, driver.get(field));
                if (match) result.put(filterRow(server, driver));
            }
            return result;
        });
        server.route("api/v1/driver/profile", request -> {
            JSONObject result = new JSONObject(driver(server, request).toString());
            result.put("imageUrl", server.url(result.getString("imageUrl")));
            return result;
        });
        server.route("api/v1/driver/events", request -> {
            JSONObject driver = driver(server, request);
            JSONArray events = server.data().getJSONArray("driverEvents");
            JSONArray result = new JSONArray();
            for (int i = 0; i < events.length(); i++) {
                JSONObject event = events.getJSONObject(i);
                if (!event.getString("driverId").equals(driver.getString("id"))) continue;
                JSONObject vehicle = server.find("vehicles", event.getString("vehicleId"));
                result.put(new JSONObject().put("id", event.get("id")).put("name", driver.get("name"))
                        .put("date", event.get("date")).put("event", event.get("event"))
                        .put("vehicle", new JSONObject().put("id", vehicle.get("id")).put("name", vehicle.get("plateNo")))
                        .put("position", event.get("position")));
            }
            return result;
        });
    }

    /** The driver whose id the request's body names; 404 for an unknown one. */
    static JSONObject driver(FleetServer server, FleetServer.Request request) throws Exception {
        JSONObject driver = server.find("drivers", request.body.get("id").toString());
        if (driver == null) throw new FleetServer.Failure(404, "Driver not found");
        return driver;
    }

    /** A driver as the filter answers it, with the state of the vehicle that the driver drives. */
    static JSONObject filterRow(FleetServer server, JSONObject driver) throws Exception {
        JSONObject vehicle = null;
        JSONArray vehicles = server.data().getJSONArray("vehicles");
        for (int i = 0; i < vehicles.length(); i++)
            if (vehicles.getJSONObject(i).optString("driverId").equals(driver.getString("id"))) vehicle = vehicles.getJSONObject(i);
        JSONObject row = new JSONObject().put("id", driver.get("id")).put("name", driver.get("name"));
        for (String field : new String[]{"licenseStatus", "residencyStatus", "mileage"}) row.put(field, driver.get(field));
        row.put("date", vehicle == null ? 0 : vehicle.get("date"));
        for (String field : new String[]{"event", "position", "device"}) row.put(field, vehicle == null ? JSONObject.NULL : vehicle.get(field));
        row.put("vehicle", vehicle == null ? JSONObject.NULL : new JSONObject().put("id", vehicle.get("id")).put("name", vehicle.get("plateNo")));
        return row;
    }
}
