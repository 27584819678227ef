// Stand-in for Play services' AppIndex (play-services-appindexing is not served): the API a GoogleApiClient is built with.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

public final class AppIndex {
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("AppIndex.API");

    private AppIndex() {
    }
}
