// Stand-in back-end endpoints of e-tax and permits; part of StubServer.
package stubserver;

import java.util.List;

final class TaxArea implements StubServer.Area {

    @Override
    public List<StubServer.Route> routes() {
        return List.of();
    }
}
