// Stand-in back-end endpoints of places, tourism, comments and ratings; part of StubServer.
package stubserver;

import java.util.List;

final class PlacesArea implements StubServer.Area {

    @Override
    public List<StubServer.Route> routes() {
        return List.of();
    }
}
