/*
 * OkHttp Dns that delegates to the system resolver. On an UnknownHostException it logs the host
 * and rethrows the same exception, so OkHttp still sees the failure.
 */
package sow.ck;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;
import sow.log.Logger;

/**
 * The system resolver, with failed look-ups logged.
 */
public class ClientDns implements Dns {
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        try {
            return Dns.SYSTEM.lookup(hostname);
        } catch (UnknownHostException e) {
            Logger.w("ClientDns", "lookup failed: " + hostname);
            throw e;
        }
    }
}
