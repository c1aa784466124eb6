package fleetserver;

/** The fleet-server stand-in's endpoints of one part of the app. */
class WaybillRoutes {
    static void register(FleetServer server) {
    }
}
