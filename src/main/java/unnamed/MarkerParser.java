package unnamed;

import java.util.List;

/**
 * Source of AR markers; a subclass hands out the places it has parsed.
 */
public abstract class MarkerParser {

    public abstract List<TaxObject> getMarkers();
}
