// Stand-in back-end endpoints of citizen complaints and the health Q\&A; part of StubServer.
package stubserver;

import java.util.List;

final class AspirasiArea implements StubServer.Area {

    @Override
    public List<StubServer.Route> routes() {
        return List.of();
    }
}
