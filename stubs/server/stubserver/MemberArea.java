// Stand-in back-end endpoints of membership, notifications, risk check and screening; part of StubServer.
package stubserver;

import java.util.List;

final class MemberArea implements StubServer.Area {

    @Override
    public List<StubServer.Route> routes() {
        return List.of();
    }
}
