/*
 * Supplies the lazy initializer for PostbackApi's service. invoke creates the proxy against the
 * postback URL that server info returns at the moment it is first called.
 */
package api;

import offerwall.OfferwallManager;

import network.RetrofitFactory;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class PostbackServiceFactory extends Lambda implements Function0 {
    public static final PostbackServiceFactory INSTANCE = new PostbackServiceFactory();

    PostbackServiceFactory() {
        // Arity 0 matches Function0, which takes no arguments.
        super(0);
    }

    @Override
    public final PostbackService invoke() {
        return RetrofitFactory.INSTANCE.create(PostbackService.class, OfferwallManager.INSTANCE.getServerInfo().getPostbackUrl());
    }
}
