// Part of the stand-in for the fleet-tracking server (see FleetServer.java).
package fleetserver;

import org.json.JSONArray;
import org.json.JSONObject;

/** The alarms, narrowed to the types asked for (none asked: all). */
class AlarmRoutes {
    static void register(final FleetServer server) {
        server.route("api/v1/alarm/filter", request -> {
            JSONObject filter = request.body.optJSONObject("filter");
            JSONArray types = filter == null ? null : filter.optJSONArray("types");
            JSONArray names = server.data().getJSONObject("listOptions").getJSONArray("alarm-type");
            JSONArray alarms = server.data().getJSONArray("alarms");
            JSONArray result = new JSONArray();
            for (int i = 0; i < alarms.length(); i++) {
                JSONObject alarm = alarms.getJSONObject(i);
                String type = alarm.getString("type");
                boolean asked = types == null || types.length() == 0;
                for (int j = 0; !asked && j < types.length(); j++) asked = types.getString(j).equals(type);
                if (!asked) continue;
                JSONObject row = new JSONObject(alarm.toString());
                for (int j = 0; j < names.length(); j++)
                    if (names.getJSONObject(j).getString("key").equals(type))
                        row.put("typeName", names.getJSONObject(j).getString("value"));
                row.put("vehicleName", server.find("vehicles", alarm.getString("vehicleId")).getString("plateNo"));
                result.put(row);
            }
            return result;
        });
    }
}
