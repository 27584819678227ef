// Stand-in back-end endpoints of the home tab, the main screens and the old start; part of StubServer.
package stubserver;

import java.util.List;

final class HomeArea implements StubServer.Area {

    @Override
    public List<StubServer.Route> routes() {
        return List.of();
    }
}
