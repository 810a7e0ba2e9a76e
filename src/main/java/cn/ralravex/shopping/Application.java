/*
 * Starts the per-process setup in AppInitializer as soon as the application object is created.
 */
package cn.ralravex.shopping;

public class Application extends android.app.Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.init(this);
    }
}
