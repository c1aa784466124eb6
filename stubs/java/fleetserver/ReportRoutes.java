// Part of the stand-in for the fleet-tracking server (see FleetServer.java).
package fleetserver;

import org.json.JSONArray;
import org.json.JSONObject;

/** The report endpoints: the definitions, and each report's count and pages computed from its data and argument values. */
class ReportRoutes {
    static void register(final FleetServer server) {
        server.route("api/v1/report/list", request -> server.data().getJSONArray("reports"));
        server.route("api/v1/report/count-result", request -> {
            JSONObject report = report(server, request);
            int count = rows(server, report, request.body).length(), pageSize = report.getInt("pageSize");
            return new JSONObject().put("count", count).put("pageCount", (count + pageSize - 1) / pageSize);
        });
        server.route("api/v1/report/generate", request -> {
            JSONObject report = report(server, request);
            JSONArray rows = rows(server, report, request.body), page = new JSONArray();
            int pageSize = report.getInt("pageSize"), from = (request.body.getInt("pageNo") - 1) * pageSize;
            if (from < 0 || from >= rows.length()) throw new FleetServer.Failure(400, "No such page");
            for (int i = from; i < Math.min(rows.length(), from + pageSize); i++) page.put(rows.get(i));
            return new JSONObject().put("columns", report.get("columns")).put("rows", page);
        });
    }

    static JSONObject report(FleetServer server, FleetServer.Request request) throws Exception {
        JSONObject report = server.find("reports", request.body.optString("reportId"));
        if (report == null) throw new FleetServer.Failure(404, "Unknown report");
        return report;
    }

    /** The column values of each data record that passes every argument given a value. */
    static JSONArray rows(FleetServer server, JSONObject report, JSONObject body) throws Exception {
        JSONObject values = body.optJSONObject("arguments");
        if (values == null) values = new JSONObject();
        JSONArray records = server.data().getJSONArray(report.getString("data"));
        JSONArray arguments = report.getJSONArray("arguments"), columns = report.getJSONArray("columns");
        JSONArray rows = new JSONArray();
        records:
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.getJSONObject(i);
            for (int j = 0; j < arguments.length(); j++) {
                JSONObject argument = arguments.getJSONObject(j);
                String value = values.optString(argument.getString("name"));
                if (!value.isEmpty() && !passes(record, argument.getString("field"), argument.getString("op"), value))
                    continue records;
            }
            JSONArray row = new JSONArray();
            for (int c = 0; c < columns.length(); c++) row.put(String.valueOf(record.opt(columns.getString(c))));
            rows.put(row);
        }
        return rows;
    }

    static boolean passes(JSONObject record, String field, String op, String value) throws Exception {
        switch (op) {
            case "eq": return String.valueOf(record.opt(field)).equals(value);
            case "contains": return record.optString(field).toLowerCase().contains(value.toLowerCase());
            case "min": return record.getDouble(field) >= Double.parseDouble(value);
            // a checked box keeps only records that have the field
            case "set": return !value.equals("true") || !record.isNull(field);
            // time of day of epoch seconds
            case "minTime": return Math.floorMod(record.getLong(field), 86400) >= Math.floorMod(Long.parseLong(value), 86400);
        }
        throw new FleetServer.Failure(500, "Unknown argument operator " + op);
    }
}
