/*
 * Stand-in for the system side of android.net.VpnService.Builder under Robolectric, which runs no
 * VPN manager and whose libcore lacks InetAddress.parseNumericAddress: the string forms of
 * addAddress, addRoute and addDnsServer parse the numeric address on the JVM and hand on to the
 * framework's InetAddress forms (their checks stay), the allowed/disallowed app check asks the
 * package manager, and establish() opens the OS's tun device /dev/net/tun as the VPN interface
 * descriptor.
 */
package stubshadows;

import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

@Implements(VpnService.Builder.class)
public class ShadowVpnServiceBuilder {

    @RealObject
    private VpnService.Builder realObject;

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        return realObject.addAddress(numeric(address), prefixLength);
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        return realObject.addRoute(numeric(address), prefixLength);
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        return realObject.addDnsServer(numeric(address));
    }

    @Implementation
    protected void verifyApp(String packageName) throws PackageManager.NameNotFoundException {
        RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(packageName, 0);
    }

    @Implementation
    protected ParcelFileDescriptor establish() {
        try {
            return ParcelFileDescriptor.open(new File("/dev/net/tun"), ParcelFileDescriptor.MODE_READ_WRITE);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static InetAddress numeric(String address) {
        try {
            return InetAddress.getByName(address);
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException("Not a numeric address: " + address);
        }
    }
}
