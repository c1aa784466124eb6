// Part of the stand-in for the fleet-tracking server (see FleetServer.java).
package fleetserver;

import org.json.JSONArray;
import org.json.JSONObject;

/** The waybills, filtered by the status asked for (all without one), each with its vehicle's plate. */
class WaybillRoutes {
    static void register(final FleetServer server) {
        server.route("api/v1/waybill/filter", request -> {
            JSONObject filter = request.body.optJSONObject("filter");
            String status = filter == null ? null : filter.optString("status", null);
            JSONArray waybills = server.data().getJSONArray("waybills");
            JSONArray result = new JSONArray();
            for (int i = 0; i < waybills.length(); i++) {
                JSONObject waybill = new JSONObject(waybills.getJSONObject(i).toString());
                if (status != null && !status.equals(waybill.getString("status"))) continue;
                JSONObject vehicle = server.find("vehicles", waybill.getString("vehicleId"));
                waybill.put("vehicle", new JSONObject().put("id", vehicle.get("id")).put("name", vehicle.get("plateNo")));
                result.put(waybill);
            }
            return result;
        });
    }
}
