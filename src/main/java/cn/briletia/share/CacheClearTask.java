/*
 * Drops every cached share API of one Activity class by removing the key made of the class's
 * simple name, a dollar sign and each channel id. Any exception is swallowed.
 */
package cn.briletia.share;

class CacheClearTask implements Runnable {
    final ShareAPIFactory factory;
    final String simpleName;

    CacheClearTask(ShareAPIFactory factory, String simpleName) {
        this.factory = factory;
        this.simpleName = simpleName;
    }

    @Override
    public void run() {
        try {
            for (ShareChannel channel : ShareChannel.ALL_CHANNELS) {
                String key = simpleName + "$" + channel.id;
                ShareAPIFactory.apiCache.remove(key);
            }
        } catch (Exception ignored) {
        }
    }
}
