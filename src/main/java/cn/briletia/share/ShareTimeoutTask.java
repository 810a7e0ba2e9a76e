package cn.briletia.share;

/**
 * Runs once the 30 seconds are up. It removes the pending share first, so a result that arrives
 * later finds nothing and triggers no second callback.
 */
class ShareTimeoutTask implements Runnable {
    final ShareController.PendingShare pending;
    final ShareController controller;
    final ShareChannel channel;
    final String token;

    ShareTimeoutTask(ShareController.PendingShare pending, ShareController controller, ShareChannel channel, String token) {
        this.pending = pending;
        this.controller = controller;
        this.channel = channel;
        this.token = token;
    }

    @Override
    public void run() {
        pending.cancel();
        if (pending.callback != null) {
            // Uses the channel as it was registered, so FRIEND_CIRCLE has already been mapped to
            // WEIXIN.
            pending.callback.onShareCallbackTimeout(channel, token);
        }
    }
}
