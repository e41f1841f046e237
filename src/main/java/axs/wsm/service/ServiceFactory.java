package axs.wsm.service;

import java.util.ServiceLoader;

/** The WSM server's services; the server's implementation is found with {@link ServiceLoader}. */
public final class ServiceFactory {

    private static final XPassService XPASS =
            ServiceLoader.load(XPassService.class, XPassService.class.getClassLoader()).iterator().next();

    private ServiceFactory() {
    }

    public static XPassService xpass() {
        return XPASS;
    }
}
