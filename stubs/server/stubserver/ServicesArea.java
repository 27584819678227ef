// Stand-in back-end endpoints of health, public services, schedules, flights, streams and videos; part of StubServer.
package stubserver;

import java.util.List;

final class ServicesArea implements StubServer.Area {

    @Override
    public List<StubServer.Route> routes() {
        return List.of();
    }
}
