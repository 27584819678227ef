// Stand-in back-end endpoints of the photo gallery and the city events; part of StubServer.
package stubserver;

import java.util.List;

final class GalleryArea implements StubServer.Area {

    @Override
    public List<StubServer.Route> routes() {
        return List.of();
    }
}
