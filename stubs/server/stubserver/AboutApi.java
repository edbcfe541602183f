// Stands in for the server's /app/about/detail: the user agreement page shown in a WebView.
package stubserver;

final class AboutApi extends Api {

    @Override
    void routes() {
        on("about/detail", q -> s.seed.getString("about"));
    }
}
