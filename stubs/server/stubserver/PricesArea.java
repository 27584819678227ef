// Stand-in back-end endpoints of food prices, budget dashboards and city statistics; part of StubServer.
package stubserver;

import java.util.List;

final class PricesArea implements StubServer.Area {

    @Override
    public List<StubServer.Route> routes() {
        return List.of();
    }
}
