// Part of the stand-in for the fleet-tracking server (see FleetServer.java).
package fleetserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The vehicle endpoints: the filter, each vehicle's latest state, and a vehicle's positions, events
 * and trips of the day asked for ("from" and "to" in epoch seconds), and a trip's path. The history
 * data keeps its times as seconds after midnight ("time"), placed on the day that starts at "from".
 */
class VehicleRoutes {
    static void register(final FleetServer server) {
        server.route("api/v1/vehicle/filter", request -> {
            JSONObject filter = request.body.optJSONObject("filter");
            if (filter == null) filter = new JSONObject();
            JSONArray vehicles = server.data().getJSONArray("vehicles");
            JSONArray result = new JSONArray();
            for (int i = 0; i < vehicles.length(); i++) {
                JSONObject vehicle = vehicles.getJSONObject(i);
                if (matches(server, vehicle, filter)) result.put(filterRow(server, vehicle));
            }
            return result;
        });
        server.route("api/v1/vehicle/latest-state", request -> {
            JSONArray ids = request.body.getJSONArray("vehicles");
            JSONArray result = new JSONArray();
            for (int i = 0; i < ids.length(); i++) {
                JSONObject vehicle = server.find("vehicles", ids.getString(i));
                if (vehicle == null) continue;
                JSONObject state = new JSONObject();
                for (String field : new String[]{"id", "plateNo", "date", "speed", "status", "heading", "position", "event"})
                    state.put(field, vehicle.get(field));
                result.put(state);
            }
            return result;
        });
        server.route("api/v1/vehicle/positions", request -> onDay(server, "vehiclePositions", request.body));
        server.route("api/v1/vehicle/events", request -> {
            JSONArray result = onDay(server, "vehicleEvents", request.body);
            JSONObject vehicle = server.find("vehicles", request.body.getString("vehicleId"));
            for (int i = 0; i < result.length(); i++) result.getJSONObject(i).put("plateNo", vehicle.get("plateNo"));
            return result;
        });
        server.route("api/v1/vehicle/trips", request -> {
            JSONArray result = onDay(server, "vehicleTrips", request.body);
            for (int i = 0; i < result.length(); i++)
                result.getJSONObject(i).put("endDate", request.body.getLong("from") + result.getJSONObject(i).getLong("end"));
            return result;
        });
        server.route("api/v1/vehicle/trip/path", request -> {
            JSONObject trip = server.find("vehicleTrips", request.body.getString("tripId"));
            if (trip == null) throw new FleetServer.Failure(404, "No such trip");
            JSONArray positions = server.data().getJSONArray("vehiclePositions");
            JSONArray result = new JSONArray();
            for (int i = 0; i < positions.length(); i++) {
                JSONObject position = positions.getJSONObject(i);
                if (position.get("vehicleId").equals(trip.get("vehicleId")) && position.getLong("time") >= trip.getLong("time")
                        && position.getLong("time") <= trip.getLong("end"))
                    result.put(new JSONObject().put("lat", position.get("lat")).put("lon", position.get("lon")));
            }
            return result;
        });
    }

    /** The vehicle's records of the named history array that fall within from..to, each with its "date". */
    static JSONArray onDay(FleetServer server, String array, JSONObject body) throws Exception {
        JSONArray items = server.data().getJSONArray(array);
        long from = body.getLong("from");
        JSONArray result = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            long date = from + item.getLong("time");
            if (item.getString("vehicleId").equals(body.getString("vehicleId")) && date <= body.getLong("to"))
                result.put(new JSONObject(item.toString()).put("date", date));
        }
        return result;
    }

    /** Whether the vehicle passes every field that the filter sets. */
    static boolean matches(FleetServer server, JSONObject vehicle, JSONObject filter) throws Exception {
        if (!same(filter, "siteId", vehicle.get("siteId")) || !same(filter, "categoryId", vehicle.get("categoryId"))
                || !same(filter, "vehicleId", vehicle.get("id")) || !same(filter, "status", vehicle.get("status"))
                || !same(filter, "loadStatus", vehicle.get("loadStatus")))
            return false;
        double speed = vehicle.getDouble("speed");
        if (filter.has("minSpeed") && speed < filter.getDouble("minSpeed")) return false;
        if (filter.has("maxSpeed") && speed > filter.getDouble("maxSpeed")) return false;
        if (filter.has("geofenceId")) {
            JSONObject geofence = server.find("geofences", filter.getString("geofenceId"));
            JSONObject position = vehicle.optJSONObject("position");
            if (geofence == null || position == null || FleetServer.distance(geofence.getDouble("lat"), geofence.getDouble("lon"),
                    position.getDouble("lat"), position.getDouble("lon")) > geofence.getDouble("radius"))
                return false;
        }
        return true;
    }

    static boolean same(JSONObject filter, String field, Object value) {
        return !filter.has(field) || filter.optString(field).equals(String.valueOf(value));
    }

    /** A vehicle as the filter answers it, with its driver's name. */
    static JSONObject filterRow(FleetServer server, JSONObject vehicle) throws Exception {
        JSONObject row = new JSONObject(vehicle.toString());
        JSONObject driver = vehicle.isNull("driverId") ? null : server.find("drivers", vehicle.getString("driverId"));
        row.put("driver", driver == null ? JSONObject.NULL : new JSONObject().put("id", driver.get("id")).put("name", driver.get("name")));
        row.remove("driverId");
        if (!row.has("device")) row.put("device", JSONObject.NULL);
        return row;
    }
}
