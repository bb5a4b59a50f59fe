/*
 * Resolves host names for OkHttp. When NetworkParams reports custom DNS as enabled, its resolver
 * is asked first. The code falls back to Dns.SYSTEM if that resolver is absent, throws, or returns
 * null or an empty list. Otherwise it uses Dns.SYSTEM directly.
 */
package okhttp3.a;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import com.bytedance.frameworks.baselib.network.http.NetworkParams;

import okhttp3.Dns;

// Resolves hosts through the configured resolver, falling back to the system lookup
class CustomDns implements Dns {
    final OkHttpClientProvider provider;

    CustomDns(OkHttpClientProvider provider) {
        this.provider = provider;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        List<InetAddress> list = null;
        if (NetworkParams.isCustomDnsEnabled()) {
            try {
                NetworkParams.DnsResolver resolver = NetworkParams.getDnsResolver();
                if (resolver != null) {
                    list = resolver.lookup(hostname);
                }
            } catch (Exception e) {
                // ignored, the system lookup below is used instead
            }
            if (list == null || list.isEmpty()) {
                // An UnknownHostException from the system lookup goes to the caller.
                list = Dns.SYSTEM.lookup(hostname);
            }
            return list;
        }
        list = Dns.SYSTEM.lookup(hostname);
        return list;
    }
}
