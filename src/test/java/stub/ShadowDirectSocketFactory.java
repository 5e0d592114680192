package stub;

import java.io.IOException;
import java.net.Socket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Smack's socket factory opens its sockets with Proxy.NO_PROXY, past the JVM's SOCKS setting; in the tests its sockets
 * take that setting like every other connection of the app, so XMPP reaches the stub server.
 */
@Implements(className = "org.jivesoftware.smack.proxy.DirectSocketFactory")
public class ShadowDirectSocketFactory {

	@Implementation
	protected Socket createSocket(String host, int port) throws IOException {
		return new Socket(host, port);
	}
}
